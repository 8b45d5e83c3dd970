package com.caltevan.parishchurches.model

import com.eygraber.uri.Uri

/**
 * Holds the data for a single church or feature result item
 */
data class ResultItemHolder (
    val targetId: Long,
    val targetType: Int,
    val churchId: Long,
    val countyName: String,
    val placeName: String,
    val dedication: String,
    val description: String,
    val imagePath: Uri?,
    val imageRotation: Float,
    val lat: Double,
    val lng: Double
)
