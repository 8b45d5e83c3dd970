package com.caltevan.parishchurches.database

import com.caltevan.parishchurches.database.entities.Deletion
import com.caltevan.parishchurches.kv.KVStore
import com.caltevan.parishchurches.network.ChurchDownloadSummary
import com.caltevan.parishchurches.network.PCServerApi
import com.caltevan.parishchurches.network.ServerDownloadResult
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.serialization.json.Json

class ServerDownload(
    private val db: ParishChurchesDatabase,
    internal val kvStore: KVStore,
    internal val serverApi: PCServerApi,
    internal val entityReader: EntityReader
) {

    private val json = Json {
        // ignoreUnknownKeys lets newer server fields pass, and coerceInputValues maps nulls or
        // unknown values onto defaults.
        ignoreUnknownKeys = true
        encodeDefaults = true
        coerceInputValues = true
    }

    suspend fun downloadFromServer(token: String, timeMarker: Long, isFullDownload: Boolean, updateState: (state: ReadingEntityState) -> Unit = {}): ServerDownloadResult {
        return withContext(Dispatchers.IO) {
            downloadFromServerBody(token, timeMarker, updateState, isFullDownload)
        }
    }

    /**
     * Builds a per-church summary of image and feature counts, sorted by county, place
     * and dedication.  Each image's church is derived from its target: a church target
     * (type 1) maps straight to its church, and a feature target (type 2) is resolved
     * through [featureChurch] or, failing that, the local database.
     *
     * @param churchIds church IDs to include in the summary.
     * @param featureChurch feature ID -> church ID.
     * @param imageTargets (imageId, targetType, targetId) triples.
     */
    internal suspend fun buildChurchSummaries(
        churchIds: Set<Long>,
        featureChurch: Map<Long, Long>,
        imageTargets: List<Triple<Long, Int, Long>>
    ): List<ChurchDownloadSummary> {

        // A set counts each image once per church. For example, image 5 targeting church 1 and
        // also feature 9 (in church 1) adds 1, not 2.
        val imagesByChurch = mutableMapOf<Long, MutableSet<Long>>()
        // Feature counts come only from featureChurch. Features found through the database lookup
        // affect image counts but not these.
        val featuresByChurch = featureChurch.entries.groupingBy { it.value }
            .eachCount()
        // Features missing from featureChurch are looked up in the local DB and cached here.
        val featureChurchCache = featureChurch.toMutableMap()

        imageTargets.forEach { (imageId, targetType, targetId) ->
            val churchId: Long? = when (targetType) {
                1 -> targetId
                2 -> featureChurchCache[targetId]
                    ?: db.featureDao().getFeature(targetId)?.churchId
                        ?.also { featureChurchCache[targetId] = it }
                else -> null
            }
            // Images are dropped if their target type is unknown or their feature resolves to no
            // church.
            if (churchId != null) imagesByChurch.getOrPut(churchId) { mutableSetOf() }.add(imageId)
        }

        // This union keeps churches that have only images, only features, or neither.
        val allChurchIds = churchIds + featuresByChurch.keys + imagesByChurch.keys
        if (allChurchIds.isEmpty()) return emptyList()

        // Only churches the DAO returns get a summary entry.
        return db.churchDao().getChurches(allChurchIds.toList()).map { c ->
            ChurchDownloadSummary(
                churchId = c.churchId,
                countyName = c.countyName,
                placeName = c.placeName,
                dedication = c.dedication,
                images = imagesByChurch[c.churchId]?.size ?: 0,
                features = featuresByChurch[c.churchId] ?: 0
            )
        }.sortedWith(compareBy({it.countyName}, {it.placeName}, {it.dedication}))
    }

    internal suspend fun processDeletions(reader: LineReader): Int {
        var deletions = 0
        var line: String?
        var num = 0
        // The first line of the section is a count header and is consumed before the loop. A
        // non-numeric header gives 0.
        line = reader.readLine()
        if (line != null) {
            num = line.toIntOrNull() ?: 0
        }

        while (reader.readLine().also { line = it } != null) {
            // The section ends at a STOPSECTION line or at end of stream, whichever comes first.
            if (line!!.startsWith("STOPSECTION")) break
            if (line!!.isBlank()) continue

            try {
                val deletion = json.decodeFromString<Deletion>(line!!)

                when (deletion.targetType) {
                    0 -> {}
                    1 -> db.churchDao().delete(deletion.targetId)
                    2 -> db.featureDao().delete(deletion.targetId)
                    3 -> db.churchTripDao().delete(deletion.targetId)
                    4 -> db.fieldTripDao().delete(deletion.targetId)
                    5 -> db.keywordDao().delete(deletion.targetId)
                    6 -> db.pcaImageDao().delete(deletion.targetId)
                    7 -> db.personDao().delete(deletion.targetId)
                    8 -> db.targetDateDao().delete(deletion.targetId)
                    9 -> db.targetImageDao().delete(deletion.targetId)
                    10 -> db.targetKeywordDao()
                        .delete(deletion.targetId)
                    11 -> db.targetPersonDao()
                        .delete(deletion.targetId)

                    12 -> db.pcaUserCommentDao()
                        .delete(deletion.targetId)

                    else -> println("ServerDownload: Unknown deletion type ${deletion.targetType}")
                }
                // Every line that decodes is counted, including type 0 and unknown types. Only
                // lines that fail to decode are excluded.
                deletions++
            } catch (e: Exception) {
                val errorLog = "ServerDownload: processDeletions bad line: ${e.message}"
                println(errorLog)
            }
        }

        println("ServerDownload: Deletions processed: $deletions")
        return deletions
    }

    internal suspend fun processServerTime(reader: LineReader): Long {
        var line: String?
        var serverTime = 0L
        while (reader.readLine().also { line = it } != null) {
            if (line!!.startsWith("STOPSECTION")) break
            if (line!!.isBlank()) continue
            try {
                // If several numeric lines appear, the last valid one wins. Bad lines are logged
                // and skipped, and 0 is returned if none parse.
                serverTime = line!!.toLong()
            } catch (e: Exception) {
                val errorLog = "ServerDownload: processServerTime bad line: ${e.message}"
                println(errorLog)
            }
        }
        println("ServerDownload: ServerTime is: $serverTime")
        return serverTime
    }

}
