/*
 * Orders DetailsViewModel.PersonEntry values by displayName through compareValues; T is cast
 * unchecked, so any other value throws ClassCastException.
 */
package com.caltevan.parishchurches.screens

import kotlin.comparisons.compareValues

class DetailsViewModelLoadPeopleNameComparator<T> : java.util.Comparator<T> {
    /**
     * Sorts people by displayName in natural order; null names come first.
     */
    override fun compare(a: T, b: T): Int = compareValues((a as DetailsViewModel.PersonEntry).displayName, (b as DetailsViewModel.PersonEntry).displayName)
}
