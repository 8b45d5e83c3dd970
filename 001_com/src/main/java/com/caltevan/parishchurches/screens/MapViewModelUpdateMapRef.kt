package com.caltevan.parishchurches.screens

import kotlin.jvm.internal.FunctionReferenceImpl

private class MapViewModelUpdateMapRef(receiver: Any) : FunctionReferenceImpl(
    0,
    receiver,
    MapViewModel::class.java,
    "updateAndRedrawMap",
    "updateAndRedrawMap()V",
    0
), Function0<Unit> {
    /**
     * Calls always go to the receiver captured at construction.
     */
    override fun invoke() {
        (receiver as MapViewModel).updateAndRedrawMap()
    }
}
