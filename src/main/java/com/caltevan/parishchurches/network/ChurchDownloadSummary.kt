/*
 * Serializable record of one church: id, county, place, dedication, and integer images and
 * features values.
 */
package com.caltevan.parishchurches.network

import kotlinx.serialization.Serializable

@Serializable
data class ChurchDownloadSummary(
    val churchId: Long,
    val countyName: String,
    val placeName: String,
    val dedication: String,
    val images: Int,
    val features: Int
)
