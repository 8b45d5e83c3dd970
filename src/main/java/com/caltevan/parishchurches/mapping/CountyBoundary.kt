package com.caltevan.parishchurches.mapping

import kotlin.Pair

/**
 * Pre-parsed county boundary: a name, its bounding box and its polygon rings.
 *
 * Each coordinate pair is (longitude, latitude).
 */
data class CountyBoundary(
    val name: String,
    val minLng: Double,
    val minLat: Double,
    val maxLng: Double,
    val maxLat: Double,
    val rings: List<List<Pair<Double, Double>>>
)
