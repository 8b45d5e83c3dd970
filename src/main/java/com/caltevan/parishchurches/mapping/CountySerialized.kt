/*
 * Serializable record of a name, a BoundingBoxData and a list of LatLngData points.
 */
package com.caltevan.parishchurches.mapping

import kotlinx.serialization.Serializable

@Serializable
data class CountySerialized(
    val name: String,
    val boundingBox: BoundingBoxData,
    val coordinates: List<LatLngData>
)
