package com.caltevan.parishchurches.screens

import kotlin.jvm.internal.FunctionReferenceImpl

/**
 * Arity 0 and "exportMap()V" must match the referenced MapViewModel method.
 */
private class MapViewModelExportMapRef(receiver: Any) : FunctionReferenceImpl(
    0,
    receiver,
    MapViewModel::class.java,
    "exportMap",
    "exportMap()V",
    0
), Function0<Unit> {
    override fun invoke() {
        (receiver as MapViewModel).exportMap()
    }
}
