package com.caltevan.parishchurches.screens

internal class FeatureKeywordIndexLoader(
    private val viewModel: SearchChurchFeatureViewModel,
) {
    /**
     * Delegates wholly to the view model; this class holds no state.
     */
    suspend fun load() {
        viewModel.ensureFeatureKeywordIndexLoaded()
    }
}
