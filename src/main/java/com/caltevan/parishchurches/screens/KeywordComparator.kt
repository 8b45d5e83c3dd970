package com.caltevan.parishchurches.screens

import com.caltevan.parishchurches.database.entities.Keyword

/**
 * Orders keywords by their keyword text.
 */
class KeywordComparator : Comparator<Keyword> {
    /**
     * compareValues puts a null keyword before any non-null one.
     */
    override fun compare(a: Keyword, b: Keyword) = compareValues(a.keyword, b.keyword)
}
