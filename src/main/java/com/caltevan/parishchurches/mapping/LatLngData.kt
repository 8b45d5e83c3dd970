/*
 * Serializable pair of Double values, named first and second, with no other logic.
 */
package com.caltevan.parishchurches.mapping

import kotlinx.serialization.Serializable

@Serializable
data class LatLngData(
    val first: Double,
    val second: Double
)
