package com.caltevan.parishchurches.screens

import kotlinx.coroutines.flow.FlowCollector

private class MapViewModelVisibilityCollector(private val viewModel: MapViewModel) : FlowCollector<Boolean> {
    /**
     * The Boolean is ignored; every emission, true or false, triggers a marker refresh.
     */
    override suspend fun emit(value: Boolean) {
        viewModel.refreshVisibleMarkers()
    }
}
