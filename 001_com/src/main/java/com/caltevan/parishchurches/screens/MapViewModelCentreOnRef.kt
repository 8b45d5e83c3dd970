package com.caltevan.parishchurches.screens

import kotlin.Pair
import kotlin.jvm.internal.FunctionReferenceImpl

private class MapViewModelCentreOnRef(receiver: Any) : FunctionReferenceImpl(
    1,
    receiver,
    MapViewModel::class.java,
    "centreOn",
    "centreOn(Lkotlin/Pair;)V",
    0
), Function1<Pair<Double, Double>, Unit> {
    /**
     * The signature names only the erased Pair type, so the Double element types are not checked.
     */
    override fun invoke(centre: Pair<Double, Double>) {
        (receiver as MapViewModel).centreOn(centre)
    }
}
