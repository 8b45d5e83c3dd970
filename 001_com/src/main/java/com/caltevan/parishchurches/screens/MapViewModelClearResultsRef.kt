package com.caltevan.parishchurches.screens

import kotlin.jvm.internal.FunctionReferenceImpl

/**
 * Two such references are equal when receiver, name and signature all match.
 */
private class MapViewModelClearResultsRef(receiver: Any) : FunctionReferenceImpl(
    0,
    receiver,
    MapViewModel::class.java,
    "clearResults",
    "clearResults()V",
    0
), Function0<Unit> {
    override fun invoke() {
        (receiver as MapViewModel).clearResults()
    }
}
