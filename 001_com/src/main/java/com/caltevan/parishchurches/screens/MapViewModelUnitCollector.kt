package com.caltevan.parishchurches.screens

import kotlinx.coroutines.flow.FlowCollector

private class MapViewModelUnitCollector(private val viewModel: MapViewModel) : FlowCollector<Unit> {
    /**
     * Each Unit emission is only a signal to recompute the visible markers.
     */
    override suspend fun emit(value: Unit) {
        viewModel.refreshVisibleMarkers()
    }
}
