package com.caltevan.parishchurches.screens

import kotlin.jvm.internal.FunctionReferenceImpl

private class MapViewModelMapLoadedRef(receiver: Any) : FunctionReferenceImpl(
    5,
    receiver,
    MapViewModel::class.java,
    "mapLoaded",
    "mapLoaded(FFDDD)V",
    0
), Function5<Float, Float, Double, Double, Double, Unit> {
    /**
     * Unlike libreCameraChanged, lon and lat are Float here, matching "(FFDDD)V"; zoom, bearing
     * and tilt stay Double.
     */
    override fun invoke(lon: Float, lat: Float, zoom: Double, bearing: Double, tilt: Double) {
        (receiver as MapViewModel).mapLoaded(lon, lat, zoom, bearing, tilt)
    }
}
