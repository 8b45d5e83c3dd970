/*
 * Orders map entries by Int key, ascending, so an entry keyed 3 sorts before one keyed 7.
 */
package com.caltevan.parishchurches.screens

import kotlin.comparisons.compareValues

class DetailsViewModelLoadPeopleComparator<T> : java.util.Comparator<T> {
    override fun compare(a: T, b: T): Int = compareValues((a as Map.Entry<Int, *>).key, (b as Map.Entry<Int, *>).key)
}
