/*
 * Map marker at lat and lng with a MarkerType and optional title, null by default.
 */
package com.caltevan.parishchurches.mapping

data class MapMarker(val lat: Double, val lng: Double, val markerType: MarkerType, val title: String? = null)
