/*
 * Orders map entries by their String key, ascending; any element that is not a Map.Entry throws
 * ClassCastException.
 */
package com.caltevan.parishchurches.screens

import kotlin.comparisons.compareValues

class DetailsViewModelLoadImagesComparator<T> : java.util.Comparator<T> {
    override fun compare(a: T, b: T): Int = compareValues((a as Map.Entry<String, *>).key, (b as Map.Entry<String, *>).key)
}
