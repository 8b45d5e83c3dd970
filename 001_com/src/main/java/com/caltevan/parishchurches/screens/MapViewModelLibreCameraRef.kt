package com.caltevan.parishchurches.screens

import kotlin.jvm.internal.FunctionReferenceImpl

private class MapViewModelLibreCameraRef(receiver: Any) : FunctionReferenceImpl(
    5,
    receiver,
    MapViewModel::class.java,
    "libreCameraChanged",
    "libreCameraChanged(DDDDD)V",
    0
), Function5<Double, Double, Double, Double, Double, Unit> {
    /**
     * Order is lon, lat, zoom, bearing, tilt; all are Double, so swapping two compiles but moves
     * the camera wrongly.
     */
    override fun invoke(lon: Double, lat: Double, zoom: Double, bearing: Double, tilt: Double) {
        (receiver as MapViewModel).libreCameraChanged(lon, lat, zoom, bearing, tilt)
    }
}
