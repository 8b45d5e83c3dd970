/*
 * Builds a CSV export of search results as UTF-8 bytes on the IO dispatcher. build loads keyword
 * names once, writes a byte order mark and a header, then asks buildRow for each (id, type) pair.
 * buildRow reads the record, its church and its dates. It reduces the dates to earliest and latest
 * labels through comparableBounds and formatTargetDate. Every field passes through csvField for
 * quoting.
 */
package com.caltevan.parishchurches.export

import com.caltevan.parishchurches.database.DbEncryption
import com.caltevan.parishchurches.database.ParishChurchesDatabase
import com.caltevan.parishchurches.database.entities.TargetDate
import com.caltevan.parishchurches.kcoord.ngrToString
import com.caltevan.parishchurches.model.Target
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

object CsvExporter {

    private val HEADER = listOf(
        "Type", "County", "Place", "Dedication", "Title",
        "Earliest Date", "Latest Date", "NGR",
    )

    suspend fun build(
        db: ParishChurchesDatabase,
        resultIds: List<Pair<Long, Int>>,
    ): ByteArray = withContext(Dispatchers.IO) {
        // Loaded once so each feature row maps its type number to a keyword name without a query
        // per row.
        val keywordNames = db.keywordDao().getAll().associate { it.keywordId to it.keyword }

        val sb = StringBuilder()
        sb.append('\uFEFF') // UTF-8 byte order mark
        sb.append(HEADER.joinToString(",") { csvField(it) }).append("\r\n")

        for ((id, targetType) in resultIds) {
            // A null row means the church, feature or parent church was not found, so that id is
            // dropped rather than written as a blank line.
            val row = buildRow(db, id, targetType, keywordNames) ?: continue
            sb.append(row.joinToString(",") { csvField(it) }).append("\r\n")
        }

        sb.toString().encodeToByteArray()
    }

    // targetType 1 is a church; anything else is a feature
    private suspend fun buildRow(
        db: ParishChurchesDatabase,
        id: Long,
        targetType: Int,
        keywordNames: Map<Long, String>,
    ): List<String>? {
        // Feature rows take county, place, dedication and NGR from their parent church, and church
        // rows leave Title empty.
        return if (targetType == Target.TARGET_CHURCH) {
            val church = db.churchDao().getChurch(id) ?: return null
            val dates = db.targetDateDao().getDates(Target.TARGET_CHURCH, id)
            val (earliest, latest) = earliestAndLatest(dates)
            listOf(
                "Church",
                church.countyName,
                church.placeName,
                church.dedication,
                "",
                earliest,
                latest,
                ngrToString(church.ngrE, church.ngrN),
            )
        } else {
            val feature = db.featureDao().getFeature(id) ?: return null
            val church = db.churchDao().getChurch(feature.churchId) ?: return null
            val dates = db.targetDateDao().getDates(Target.TARGET_FEATURE, id)
            val (earliest, latest) = earliestAndLatest(dates)
            listOf(
                keywordNames[feature.featureType.toLong()] ?: "",
                church.countyName,
                church.placeName,
                church.dedication,
                DbEncryption.decryptField(feature.title),
                earliest,
                latest,
                ngrToString(church.ngrE, church.ngrN),
            )
        }
    }

    private fun earliestAndLatest(dates: List<TargetDate>): Pair<String, String> {
        if (dates.isEmpty()) return "" to ""
        // A single date fills both columns, so a range entry shows its name twice.
        if (dates.size == 1) return formatTargetDate(dates.first().date).let { it to it }

        val comparable = dates.mapNotNull { td ->
            comparableBounds(td.date)?.let { Triple(td.date, it.first, it.second) }
        }
        // If no date has known bounds, the first date is shown in both columns.
        if (comparable.isEmpty())
            return formatTargetDate(dates.first().date).let { it to it }

        // Earliest is chosen by lower bound and latest by upper bound. For example, 1200 and a
        // range spanning 1150–1250 put the range's name in both columns.
        val earliestRaw = comparable.minBy { it.second }.first
        val latestRaw   = comparable.maxBy { it.third }.first
        return formatTargetDate(earliestRaw) to formatTargetDate(latestRaw)
    }

    // Values from 10000 upwards are indices (offset by 10000) into DATE_ENTRIES_THIRDS
    private fun comparableBounds(date: Int): Pair<Int, Int>? {
        if (date < TargetDate.BASE_DATE_RANGE) return date to date
        val idx = date - TargetDate.BASE_DATE_RANGE
        // An index past the table gives null, so that date is left out of the comparison.
        val de = TargetDate.DATE_ENTRIES_THIRDS.getOrNull(idx) ?: return null
        return de.lowerYear to de.upperYear
    }

    private fun formatTargetDate(date: Int): String {
        if (date < TargetDate.BASE_DATE_RANGE) return date.toString()
        val idx = date - TargetDate.BASE_DATE_RANGE
        // An index past the table prints "Unknown" instead of failing.
        return TargetDate.DATE_ENTRIES_THIRDS.getOrNull(idx)?.dateName ?: "Unknown"
    }

    private fun csvField(value: String): String {
        // Only commas, quotes, CR and LF force quoting, and inner quotes are doubled: a "b"
        // becomes "a ""b""".
        val needsQuotes = value.any { it == ',' || it == '"' || it == '\n' || it == '\r' }
        return if (needsQuotes) "\"${value.replace("\"", "\"\"")}\"" else value
    }
}
