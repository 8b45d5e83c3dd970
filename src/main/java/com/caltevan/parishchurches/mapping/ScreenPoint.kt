package com.caltevan.parishchurches.mapping

/**
 * A position on the map canvas in pixels, measured from its top-left corner.
 */
data class ScreenPoint(
    val x: Double,
    val y: Double
)
