/*
 * Camera position by lat, lng and zoom, defaulting to 0.0, 0.0 at zoom 10.0.
 */
package com.caltevan.parishchurches.mapping

data class MapCamera(
    val lat: Double = 0.0,
    val lng: Double = 0.0,
    val zoom: Double = 10.0
)
