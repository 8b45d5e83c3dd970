package com.caltevan.parishchurches.screens

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.ViewModel

/**
 * Remembers the current search type between searches.
 */
class SearchViewModel : ViewModel() {
    /**
     * Compose state, so readers recompose when it changes; starts as CHURCH.
     */
    var searchType by mutableStateOf(SearchType.CHURCH)
}
