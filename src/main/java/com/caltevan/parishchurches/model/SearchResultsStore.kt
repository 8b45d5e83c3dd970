/*
 * A mutable holder for the latest search results and the currently selected target.
 */
package com.caltevan.parishchurches.model

class SearchResultsStore {
    var current: SearchResults = SearchResults()
    var selectedId: Long = 0
    var selectedType: Int = Target.TARGET_CHURCH
}
