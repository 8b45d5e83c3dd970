/*
 * Holds ordered result id and type pairs plus the set of matching church ids.
 */
package com.caltevan.parishchurches.model

data class SearchResults(
    val listIds: List<Pair<Long, Int>> = emptyList(),
    val matchingChurchIds: Set<Long> = emptySet()
)
