/*
 * Downloads a line-based text stream from the server, applies deletions to the local database and
 * returns counts and summaries as a ServerDownloadResult. After checking the header line, one
 * ChannelLineReader is passed to EntityReader for each entity section in a fixed order. The
 * deletions and server-time sections that follow are handled here. For incremental downloads,
 * callbacks gather affected church IDs, feature-to-church pairs and image targets, which
 * buildChurchSummaries resolves against the local database once the stream is read. A successful
 * full download also records the full-database state in the key-value store.
 */
package com.caltevan.parishchurches.database

import com.caltevan.parishchurches.database.entities.Deletion
import com.caltevan.parishchurches.kv.KVStore
import com.caltevan.parishchurches.model.Target
import com.caltevan.parishchurches.network.ChurchDownloadSummary
import com.caltevan.parishchurches.network.PCServerApi
import com.caltevan.parishchurches.network.ServerDownloadResult
import io.ktor.client.statement.HttpResponse
import io.ktor.client.statement.bodyAsChannel
import io.ktor.utils.io.readUTF8Line
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.serialization.json.Json

/**
 * Each call to downloadFromServer uses the injected database, key-value store, server API and
 * entity reader; the only field created here is the Json configuration.
 */
class ServerDownload(
    private val db: ParishChurchesDatabase,
    private val kvStore: KVStore,
    private val serverApi: PCServerApi,
    private val entityReader: EntityReader
) {

    /**
     * Used only to decode deletion lines, so fields the server adds are ignored rather than
     * failing the line, and coerceInputValues lets unusable values fall back to defaults where the
     * Deletion class declares them.
     */
    private val json = Json {
        ignoreUnknownKeys = true
        encodeDefaults = true
        coerceInputValues = true
    }

    /**
     * Runs the whole download on the IO dispatcher, so updateState is invoked from that context;
     * it defaults to a no-op when no progress reporting is needed.
     */
    suspend fun downloadFromServer(token: String, timeMarker: Long, isFullDownload: Boolean, updateState: (state: ReadingEntityState) -> Unit = {}): ServerDownloadResult {
        return withContext(Dispatchers.IO) {
            downloadFromServerBlock(token, timeMarker, updateState, isFullDownload)
        }
    }

    /**
     * Downloads the data from the server, reads each entity section in order, processes deletions
     * (incremental downloads only) and the server time, then returns a [ServerDownloadResult].
     *
     * The response starts with a "SUCCESS" line; anything else is reported as a failure. All
     * section parsing lives in [EntityReader].
     *
     * For incremental downloads the church, feature and target image callbacks collect the data
     * needed to build the affected church summaries in [buildChurchSummaries].
     */
    private suspend fun downloadFromServerBlock(
        token: String,
        timeMarker: Long,
        updateState: (ReadingEntityState) -> Unit,
        isFullDownload: Boolean,
    ): ServerDownloadResult {
        // Any exception from the request, the stream or the database writes is caught below and
        // turned into a Failure carrying its message.
        try {
            val response: HttpResponse = serverApi.downloadWithToken(token, timeMarker)
            val channel = response.bodyAsChannel()

            // Header: "SUCCESS" or error starting with "ERROR:"
            val firstLine = channel.readUTF8Line() ?: ""
            // Trimming tolerates trailing whitespace such as a carriage return; an empty body
            // reads as "" and is reported as an unexpected response.
            if (firstLine.trim() != "SUCCESS") {
                val errorMsg = when {
                    // Server error lines are passed through unchanged, while anything else is
                    // shown with only its first 80 characters, so an HTML error page does not
                    // flood the message.
                    firstLine.startsWith("ERROR:") -> firstLine
                    else -> "Unexpected response from server: '${firstLine.take(80)}'"
                }
                return ServerDownloadResult.Failure(errorMsg)
            }
            // Every section reader consumes lines from this single reader, so the calls below must
            // stay in the same order as the sections in the server stream.
            val reader = ChannelLineReader(channel)

            // These three collectors are filled only by the incremental-download callbacks and
            // stay empty for a full download.
            val affectedChurchIds = mutableSetOf<Long>()
            val featureIdsWithChurchId = mutableMapOf<Long, Long>()
            val imageTargets = mutableListOf<Triple<Long, Int, Long>>()

            // Churches
            updateState(ReadingEntityState.Churches(0))
            // In incremental mode a church is marked as affected only when its update times report
            // an archiver edit.
            val churches = entityReader.readChurches(
                reader = reader,
                isFullDownload = isFullDownload,
                fromZip = false,
                onEachTimes = if (!isFullDownload) { { updateTimes ->
                    if (updateTimes.isArchiverEdit()) affectedChurchIds.add(updateTimes.churchId)
                } } else null,
                onProgress = updateState,
            )

            // Features
            updateState(ReadingEntityState.Features(0))
            // The map is keyed by feature ID, so a repeated feature keeps the church ID of its
            // last occurrence.
            val features = entityReader.readFeatures(
                reader = reader,
                fromZip = false,
                onEach = if (!isFullDownload) { { feature ->
                    featureIdsWithChurchId[feature.featureId] = feature.churchId
                } } else null,
                onProgress = updateState,
            )

            // Persons
            updateState(ReadingEntityState.Persons(0))
            val persons = entityReader.readPersons(
                reader = reader,
                fromZip = false,
                onProgress = updateState,
            )

            // Keywords
            updateState(ReadingEntityState.Keywords(0))
            val keywords = entityReader.readKeywords(reader, updateState)

            // PCAImages
            updateState(ReadingEntityState.PcaImages(0))
            val pcaImages = entityReader.readPCAImages(reader, updateState)

            // TargetImages — image/target triples are only collected for incremental downloads
            updateState(ReadingEntityState.TargetImages(0))
            // The triple order (imageId, targetType, targetId) must match the destructuring in
            // buildChurchSummaries.
            val targetImages = entityReader.readTargetImages(
                reader = reader,
                onEach = if (!isFullDownload) { { targetImage ->
                    imageTargets.add(Triple(targetImage.imageId, targetImage.targetType, targetImage.targetId))
                } } else null,
                onProgress = updateState,
            )

            // TargetKeywords
            updateState(ReadingEntityState.TargetKeywords(0))
            val targetKeywords = entityReader.readTargetKeywords(reader, updateState)

            // TargetPersons
            updateState(ReadingEntityState.TargetPersons(0))
            val targetPersons = entityReader.readTargetPersons(reader, updateState)

            // TargetDates
            updateState(ReadingEntityState.TargetDates(0))
            val targetDates = entityReader.readTargetDates(reader, updateState)

            // FieldTrips
            updateState(ReadingEntityState.FieldTrips(0))
            val fieldTrips = entityReader.readFieldTrips(reader, updateState)

            // ChurchTrips
            updateState(ReadingEntityState.ChurchTrips(0))
            val churchTrips = entityReader.readChurchTrips(reader, updateState)

            // PCAUserComments
            updateState(ReadingEntityState.PcaUserComments(0))
            val pcaUserComments = entityReader.readPCAUserComments(reader, updateState)

            // Deletions — only processed for incremental downloads
            var deletionsProcessed = 0
            // A full download still has to read past the deletions section, otherwise
            // processServerTime would start inside it.
            if (!isFullDownload) {
                deletionsProcessed = processDeletions(reader)
            } else {
                entityReader.skipSection(reader) // skip the deletions section
            }

            // Server time
            val newTimeMarker = processServerTime(reader)

            // A missing or unparsable time section leaves the value at 0, which is treated as a
            // truncated stream, so everything read so far is reported as a failure.
            if (newTimeMarker <= 0L) {
                return ServerDownloadResult.Failure("Incomplete download - no server time received")
            }

            // Build preference lists
            updateState(ReadingEntityState.BuildingPrefs)
            // Runs only after every section has been read and the server time has been validated.
            entityReader.buildPreferenceLists()

            val churchSummaries = if (isFullDownload) emptyList<ChurchDownloadSummary>()
            else buildChurchSummaries(affectedChurchIds, featureIdsWithChurchId, imageTargets)

            // The full-database state is stored only on this success path, after the server time
            // check has passed.
            if (isFullDownload) kvStore.putInt("db_state", DbState.FULL_DATABASE)

            return ServerDownloadResult.Success(
                isFull = isFullDownload,
                churches = churches,
                features = features,
                persons = persons,
                keywords = keywords,
                pcaImages = pcaImages,
                targetImages = targetImages,
                targetKeywords = targetKeywords,
                targetPersons = targetPersons,
                targetDates = targetDates,
                fieldTrips = fieldTrips,
                churchTrips = churchTrips,
                pcaUserComments = pcaUserComments,
                deletions = deletionsProcessed,
                serverTime = newTimeMarker,
                churchSummaries = churchSummaries,
            )
        } catch (e: Exception) {
            // The error is logged with println, and a Failure is returned even when the exception
            // has no message.
            println("ServerDownload: Download failed: ${e.message}")
            return ServerDownloadResult.Failure(e.message ?: "Unknown error")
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
    private suspend fun buildChurchSummaries(
        churchIds: Set<Long>,
        featureChurch: Map<Long, Long>,
        imageTargets: List<Triple<Long, Int, Long>>
    ): List<ChurchDownloadSummary> {

        // Sets of image IDs mean an image linked both to a church and to one of its features
        // counts once; for example, image 5 on church 3 and on a feature of church 3 gives church
        // 3 one image.
        val imagesByChurch = mutableMapOf<Long, MutableSet<Long>>()
        // Counts only the features that came in this download, one per distinct feature ID,
        // grouped by their church.
        val featuresByChurch = featureChurch.entries.groupingBy { it.value }
            .eachCount()
        // Features missing from featureChurch are looked up in the local DB and cached here.
        val featureChurchCache = featureChurch.toMutableMap()

        // An image on a feature that is neither in the download nor in the database gets no church
        // and is left out. The cache stops repeated database lookups when several images share a
        // feature.
        imageTargets.forEach { (imageId, targetType, targetId) ->
            val churchId: Long? = when (targetType) {
                Target.TARGET_CHURCH -> targetId
                Target.TARGET_FEATURE -> featureChurchCache[targetId]
                    ?: db.featureDao().getFeature(targetId)?.churchId
                        ?.also { featureChurchCache[targetId] = it }
                else -> null
            }
            if (churchId != null) imagesByChurch.getOrPut(churchId) { mutableSetOf() }.add(imageId)
        }

        // The union means a church with only new images, or only new features, still gets a
        // summary row.
        val allChurchIds = churchIds + featuresByChurch.keys + imagesByChurch.keys
        if (allChurchIds.isEmpty()) return emptyList()

        // Only churches returned by the DAO produce a row, so IDs with no local church drop out;
        // missing counts default to 0.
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

    /**
     * Reads the count line first, then applies each deletion line straight away until STOPSECTION
     * or the end of the stream, skipping blank lines.
     */
    private suspend fun processDeletions(reader: LineReader): Int {
        var deletions = 0
        var line: String?
        var num = 0
        line = reader.readLine()
        if (line != null) {
            num = line.toIntOrNull() ?: 0
        }

        // The also block assigns the line read to line before the null check, so the body always
        // sees the current line.
        while (reader.readLine().also { line = it } != null) {
            if (line!!.startsWith("STOPSECTION")) break
            if (line!!.isBlank()) continue

            try {
                // A line that fails to decode or delete is logged and skipped and does not add to
                // the count.
                val deletion = json.decodeFromString<Deletion>(line!!)

                when (deletion.targetType) {
                    // Comment deletions are counted but need no database change; unknown types are
                    // logged and are also counted, since the increment follows the when.
                    Deletion.COMMENT_DELETION -> {}
                    Deletion.CHURCH_DELETION -> db.churchDao().delete(deletion.targetId)
                    Deletion.FEATURE_DELETION -> db.featureDao().delete(deletion.targetId)
                    Deletion.CHURCHTRIP_DELETION -> db.churchTripDao().delete(deletion.targetId)
                    Deletion.FIELDTRIP_DELETION -> db.fieldTripDao().delete(deletion.targetId)
                    Deletion.KEYWORD_DELETION -> db.keywordDao().delete(deletion.targetId)
                    Deletion.PCAIMAGE_DELETION -> db.pcaImageDao().delete(deletion.targetId)
                    Deletion.PERSON_DELETION -> db.personDao().delete(deletion.targetId)
                    Deletion.TARGETDATE_DELETION -> db.targetDateDao().delete(deletion.targetId)
                    Deletion.TARGETIMAGE_DELETION -> db.targetImageDao().delete(deletion.targetId)
                    Deletion.TARGETKEYWORD_DELETION -> db.targetKeywordDao()
                        .delete(deletion.targetId)
                    Deletion.TARGETPERSON_DELETION -> db.targetPersonDao()
                        .delete(deletion.targetId)

                    Deletion.PCAUSERCOMMENT_DELETION -> db.pcaUserCommentDao()
                        .delete(deletion.targetId)

                    else -> println("ServerDownload: Unknown deletion type ${deletion.targetType}")
                }
                deletions++
            } catch (e: Exception) {
                println("ServerDownload: processDeletions bad line: ${e.message}")
            }
        }

        println("ServerDownload: Deletions processed: $deletions")
        return deletions
    }

    /**
     * Reads numeric lines until STOPSECTION or the end of the stream, and the last valid one wins;
     * for example, "123" followed by "abc" returns 123, and no valid line returns 0.
     */
    private suspend fun processServerTime(reader: LineReader): Long {
        var line: String?
        var serverTime = 0L
        while (reader.readLine().also { line = it } != null) {
            if (line!!.startsWith("STOPSECTION")) break
            if (line!!.isBlank()) continue
            try {
                serverTime = line!!.toLong()
            } catch (e: Exception) {
                println("ServerDownload: processServerTime bad line: ${e.message}")
            }
        }
        println("ServerDownload: ServerTime is: $serverTime")
        return serverTime
    }

}
