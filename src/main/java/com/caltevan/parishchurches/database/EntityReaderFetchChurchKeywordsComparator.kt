package com.caltevan.parishchurches.database

import com.caltevan.parishchurches.database.entities.Keyword
import kotlin.comparisons.compareValues

/**
 * Sort Keyword entries by keyword (name) asc
 */
class EntityReaderFetchChurchKeywordsComparator : Comparator<Keyword> {
    /**
     * compareValues puts null first; otherwise the order is natural and case-sensitive.
     */
    override fun compare(a: Keyword, b: Keyword): Int = compareValues(a.keyword, b.keyword)
}
