package com.caltevan.parishchurches.screens

import com.caltevan.parishchurches.model.SearchResults
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Executes the actual query and stores results.
 */
class SearchRunner(private val viewModel: SearchChurchFeatureViewModel) {
    suspend fun run() {
        viewModel.state.searching = true
        viewModel.state.error = null
        try {
            val results: SearchResults = viewModel.executeSearch()
            // Results are stored only on success; a failed search keeps the previous results.
            viewModel.store.current = results
            withContext(Dispatchers.Main) {
                viewModel.state.searchComplete = true
            }
        } catch (e: Exception) {
            withContext(Dispatchers.Main) {
                viewModel.state.error = e.message
            }
        } finally {
            // The finally block clears the searching flag after both success and failure.
            withContext(Dispatchers.Main) {
                viewModel.state.searching = false
            }
        }
    }
}
