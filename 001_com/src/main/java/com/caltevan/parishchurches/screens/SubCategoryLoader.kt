package com.caltevan.parishchurches.screens

import com.caltevan.parishchurches.database.entities.Keyword
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class SubCategoryLoader(
    private val viewModel: SearchChurchFeatureViewModel,
    private val selected: Keyword,
) {
    suspend fun load() {
        // The database query runs on the IO dispatcher, off the caller's thread.
        val subs = withContext(Dispatchers.IO) {
            viewModel.db.keywordDao().getAllForCategory(selected.keywordCategory)
        }
        viewModel.state.subCategories = subs
        // indexOfFirst gives -1 when the keyword is absent, so the first entry (index 0) is
        // selected, including on an empty list.
        viewModel.state.selectedSubCategoryIndex = subs.indexOfFirst { it.keywordId == selected.keywordId }.coerceAtLeast(0)
    }
}
