/*
 * Swapping the arguments to compareValues reverses the Int key order, so a 1900 entry sorts before
 * an 1850 entry.
 */
package com.caltevan.parishchurches.screens

import kotlin.comparisons.compareValues

// Orders entries by key, highest first
class DetailsViewModelLoadImagesYearDescendingComparator<T> : java.util.Comparator<T> {
    override fun compare(a: T, b: T): Int = compareValues((b as Map.Entry<Int, *>).key, (a as Map.Entry<Int, *>).key)
}
