/*
 * Turns date records into display labels in three groups, appended in this order: named periods,
 * one "Unknown" marker, then plain years. Each group is deduplicated and sorted before consecutive
 * runs are merged, so empty input gives an empty list.
 */
package com.caltevan.parishchurches.model

import com.caltevan.parishchurches.database.entities.TargetDate

/**
 * Converts a list of TargetDate entities to display strings,
 * collapsing consecutive date entries and consecutive years into ranges.
 *
 * e.g. [1994,1995,1996,1997,1998] -> ["1994-1998"]
 */
fun List<TargetDate>.toDisplayStrings(): List<String> {
    val results = mutableListOf<String>()

    // Values of 10000 and above are offset indices into DATE_ENTRIES_THIRDS;
    // collapse consecutive indices into ranges
    val centuryEntries = filter { it.date >= TargetDate.BASE_DATE_RANGE }
        .map { it.date - TargetDate.BASE_DATE_RANGE }
        .filter { it < TargetDate.DATE_ENTRIES_THIRDS.size }
        .distinct()
        .sorted()

    if (centuryEntries.isNotEmpty()) {
        val ranges = mutableListOf<Pair<Int, Int>>()
        var rangeStart = centuryEntries[0]
        var rangeEnd = centuryEntries[0]

        // Extends the current run while each index is exactly one past the previous; a gap closes
        // the run, so indices 2, 3, 4, 7 give runs (2,4) and (7,7).
        for (i in 1 until centuryEntries.size) {
            if (centuryEntries[i] == rangeEnd + 1) {
                rangeEnd = centuryEntries[i]
            } else {
                ranges.add(Pair(rangeStart, rangeEnd))
                rangeStart = centuryEntries[i]
                rangeEnd = centuryEntries[i]
            }
        }
        // The last run is never closed inside the loop, so it is added here.
        ranges.add(Pair(rangeStart, rangeEnd))

        // A single-index run shows one period name; a longer run joins its two end names with " to
        // ".
        for ((start, end) in ranges) {
            val startName = TargetDate.DATE_ENTRIES_THIRDS[start].dateName
            if (start == end) {
                results.add(startName)
            } else {
                val endName = TargetDate.DATE_ENTRIES_THIRDS[end].dateName
                results.add("$startName to $endName")
            }
        }
    }

    // Add Unknown if any entry index is out of range
    val hasUnknown = any { it.date >= TargetDate.BASE_DATE_RANGE && it.date - TargetDate.BASE_DATE_RANGE >= TargetDate.DATE_ENTRIES_THIRDS.size }
    // Only one "Unknown" is added, however many entries are out of range.
    if (hasUnknown) {
        results.add("Unknown")
    }

    // Collapse consecutive year values into ranges
    val yearEntries = filter { it.date < TargetDate.BASE_DATE_RANGE }
        .map { it.date }
        .distinct()
        .sorted()

    if (yearEntries.isNotEmpty()) {
        var rangeStart = yearEntries[0]
        var rangeEnd = yearEntries[0]

        // Uses the same run merging as above but on raw years, formatting each run as it closes;
        // 1066, 1067, 1200 give "1066-1067" and "1200".
        for (i in 1 until yearEntries.size) {
            if (yearEntries[i] == rangeEnd + 1) {
                rangeEnd = yearEntries[i]
            } else {
                if (rangeStart == rangeEnd) {
                    results.add("$rangeStart")
                } else {
                    results.add("$rangeStart-$rangeEnd")
                }
                rangeStart = yearEntries[i]
                rangeEnd = yearEntries[i]
            }
        }

        // Flushes the final year run, which the loop leaves open.
        if (rangeStart == rangeEnd) {
            results.add("$rangeStart")
        } else {
            results.add("$rangeStart-$rangeEnd")
        }
    }

    return results
}
