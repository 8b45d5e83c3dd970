package com.caltevan.parishchurches.screens

import kotlinx.coroutines.flow.FlowCollector

internal class IndexChangeCollector(
    private val viewModel: SearchPeopleViewModel
) : FlowCollector<Unit> {
    override suspend fun emit(value: Unit) {
        // Emissions that arrive before the index has first loaded are dropped without a rebuild.
        if (viewModel.indexLoaded) {
            viewModel.rebuildIndex()
            viewModel.findPeople()          // reruns search against the rebuilt index
        }
    }
}
