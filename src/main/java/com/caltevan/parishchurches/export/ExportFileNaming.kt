package com.caltevan.parishchurches.export

import kotlin.time.Clock
import kotlinx.datetime.TimeZone
import kotlinx.datetime.number
import kotlinx.datetime.toLocalDateTime

/**
 * ExportFileNaming — shared filename and timestamp helpers.
 */

/**
 * Returns a timestamp in the format YYYY-MM-DD-hh-mm-ss (e.g. 2026-07-14-09-30-00),
 * using the system default time zone.
 */
fun exportTimestamp(): String {
    // Uses the device's zone, so the same instant gives different names in different zones.
    val now = Clock.System.now()
        .toLocalDateTime(TimeZone.currentSystemDefault())
    // The year is not padded, so only years of four digits give the fixed-width form.
    return "${now.year}-${now.month.number.pad2()}-${now.day.pad2()}-" +
           "${now.hour.pad2()}-${now.minute.pad2()}-${now.second.pad2()}"
}

/**
 * Pads to at least two digits: 7 becomes "07"; values of two or more digits pass unchanged.
 */
private fun Int.pad2() = toString().padStart(2, '0')

/**
 * Sanitises a string for use in a filename:
 *   - Replaces runs of whitespace with hyphens
 *   - Removes everything except letters, digits, dots, underscores and hyphens
 *   - Collapses multiple hyphens to one
 *   - Trims leading/trailing hyphens and dots
 *   - Falls back to "Unnamed" if nothing is left
 */
fun sanitizeForFilename(text: String): String =
    text.trim()
        .replace(Regex("\\s+"), "-")           // spaces → hyphens
        .replace(Regex("[^A-Za-z0-9._-]"), "") // remove invalid chars
        .replace(Regex("-+"), "-")              // collapse multiple hyphens
        .trim('-', '.')                         // trim leading/trailing
        .ifEmpty { "Unnamed" }
