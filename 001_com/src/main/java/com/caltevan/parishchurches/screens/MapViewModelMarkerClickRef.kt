package com.caltevan.parishchurches.screens

import com.caltevan.parishchurches.mapping.MapMarker
import kotlin.jvm.internal.FunctionReferenceImpl

private class MapViewModelMarkerClickRef(receiver: Any) : FunctionReferenceImpl(
    1,
    receiver,
    MapViewModel::class.java,
    "onMarkerClick",
    "onMarkerClick(Lcom/caltevan/parishchurches/mapping/MapMarker;)V",
    0
), Function1<MapMarker, Unit> {
    /**
     * The cast expects the bound receiver to be a MapViewModel; any other receiver throws
     * ClassCastException.
     */
    override fun invoke(marker: MapMarker) {
        (receiver as MapViewModel).onMarkerClick(marker)
    }
}
