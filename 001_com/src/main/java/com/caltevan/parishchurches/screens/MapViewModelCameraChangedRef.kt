package com.caltevan.parishchurches.screens

import com.caltevan.parishchurches.mapping.MapCamera
import kotlin.jvm.internal.FunctionReferenceImpl

/**
 * Bound reference to MapViewModel.onCameraChanged; the name and signature string must match that
 * method exactly.
 */
private class MapViewModelCameraChangedRef(receiver: Any) : FunctionReferenceImpl(
    1,
    receiver,
    MapViewModel::class.java,
    "onCameraChanged",
    "onCameraChanged(Lcom/caltevan/parishchurches/mapping/MapCamera;)V",
    0
), Function1<MapCamera, Unit> {
    override fun invoke(camera: MapCamera) {
        (receiver as MapViewModel).onCameraChanged(camera)
    }
}
