package com.caltevan.parishchurches.screens

import kotlin.jvm.internal.FunctionReferenceImpl

/**
 * Arity 2 and "(FF)V" must stay in step with onCanvasSizeChanged's two Float parameters.
 */
private class MapViewModelCanvasSizeRef(receiver: Any) : FunctionReferenceImpl(
    2,
    receiver,
    MapViewModel::class.java,
    "onCanvasSizeChanged",
    "onCanvasSizeChanged(FF)V",
    0
), Function2<Float, Float, Unit> {
    override fun invoke(width: Float, height: Float) {
        (receiver as MapViewModel).onCanvasSizeChanged(width, height)
    }
}
