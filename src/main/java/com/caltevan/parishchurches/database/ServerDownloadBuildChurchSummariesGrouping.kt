package com.caltevan.parishchurches.database

import kotlin.collections.Grouping

/**
 * Groups entries by their value when building church summaries
 */
class ServerDownloadBuildChurchSummariesGrouping(private val source: Iterable<Map.Entry<Long, Long>>): Grouping<Map.Entry<Long, Long>, Long> {
    /**
     * Entries are keyed by their value, so entries with the same value share a group. For example,
     * {1→7, 2→7, 3→9} groups as 7:[1,2] and 9:[3].
     */
    override fun keyOf(element: Map.Entry<Long, Long>): Long = element.value
    override fun sourceIterator(): Iterator<Map.Entry<Long, Long>> = source.iterator()
}
