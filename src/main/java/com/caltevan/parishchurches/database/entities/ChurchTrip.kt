/*
 * Room row, also serializable, for one church visit within a field trip, placed by sequenceNumber.
 */
package com.caltevan.parishchurches.database.entities

import androidx.room.Entity
import androidx.room.PrimaryKey
import kotlinx.serialization.Serializable

@Entity(tableName = "churchtrip")
@Serializable
data class ChurchTrip(
    @PrimaryKey(autoGenerate = true)
    val id: Long = 0,
    val churchId : Long,
    val fieldTripId: Long,
    val sequenceNumber: Int,
    val exterior: Int,
    val interior: Int,
    val lastUpdateTime: Long,
    val creationTime: Long
) {
    companion object {
        const val NONE = 0
        const val PART = 1
        const val FULL = 2
        const val NOT_APPLICABLE = 3
        /**
         * Each code indexes its label, so RESULT[FULL] is "full" and RESULT[NOT_APPLICABLE] is
         * "n/a".
         */
        val RESULT = arrayOf("none", "part", "full", "n/a")
    }
}
