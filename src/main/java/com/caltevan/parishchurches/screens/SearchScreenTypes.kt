/*
 * Builds two era option lists for search, each starting with matching Any and Specific entries
 * ahead of the thirds or periods entries from TargetDate.
 */
package com.caltevan.parishchurches.screens

import com.caltevan.parishchurches.database.entities.TargetDate
import com.caltevan.parishchurches.model.DateEntry

val ERA_ENTRIES_THIRDS = listOf(
    DateEntry(DateIds.ANY, "Any", -5000, 3000),
    DateEntry(DateIds.SPECIFIC, "Specific", -5000, 3000)
) + TargetDate.DATE_ENTRIES_THIRDS

val ERA_ENTRIES_PERIODS = listOf(
    DateEntry(DateIds.ANY, "Any", -5000, 3000),
    DateEntry(DateIds.SPECIFIC, "Specific", -5000, 3000)
) + TargetDate.DATE_ENTRIES_PERIODS
