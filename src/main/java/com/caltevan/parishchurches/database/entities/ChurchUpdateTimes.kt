/*
 * Serializable record of a church's update timestamps, with a check for whether the two times
 * disagree.
 */
package com.caltevan.parishchurches.database.entities

import kotlinx.serialization.Serializable

@Serializable
data class ChurchUpdateTimes(
    val churchId : Long,

    val lastUpdateTime : Long,

    val pcpaLastUpdateTime: Long? = null
) {

    /**
     * True when pcpaLastUpdateTime is null or differs from lastUpdateTime; equal values, e.g. 500
     * and 500, give false.
     */
    fun isArchiverEdit() =
        pcpaLastUpdateTime == null || pcpaLastUpdateTime != lastUpdateTime
}
