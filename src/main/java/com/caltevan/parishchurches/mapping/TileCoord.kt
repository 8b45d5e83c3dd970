package com.caltevan.parishchurches.mapping

/**
 * A map tile address: column x and row y at zoom level z.
 */
data class TileCoord(
    val x: Int,
    val y: Int,
    val z: Int
)
