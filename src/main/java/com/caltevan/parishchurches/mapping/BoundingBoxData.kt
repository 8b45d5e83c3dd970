package com.caltevan.parishchurches.mapping

import kotlinx.serialization.Serializable

/**
 * A serializable bounding box; each corner is a (longitude, latitude) pair.
 */
@Serializable
data class BoundingBoxData(
    val southWest: LatLngData,
    val northEast: LatLngData
)
