package com.caltevan.parishchurches.database

import com.caltevan.parishchurches.network.ChurchDownloadSummary
import com.caltevan.parishchurches.network.ServerDownloadResult
import io.ktor.client.statement.HttpResponse
import io.ktor.client.statement.bodyAsChannel
import io.ktor.utils.io.readUTF8Line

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
internal suspend fun ServerDownload.downloadFromServerBody(
    token: String,
    timeMarker: Long,
    updateState: (ReadingEntityState) -> Unit,
    isFullDownload: Boolean,
): ServerDownloadResult {
    try {
        val response: HttpResponse = serverApi.downloadWithToken(token, timeMarker)
        val channel = response.bodyAsChannel()

        // Header: "SUCCESS" or error starting with "ERROR:"
        val firstLine = channel.readUTF8Line() ?: ""
        // A null first line becomes "" and is reported as an unexpected response. An "ERROR:" line
        // is passed through untrimmed, and any other text is cut to 80 characters.
        if (firstLine.trim() != "SUCCESS") {
            val errorMsg = when {
                firstLine.startsWith("ERROR:") -> firstLine
                else -> "Unexpected response from server: '${firstLine.take(80)}'"
            }
            return ServerDownloadResult.Failure(errorMsg)
        }
        val reader = ChannelLineReader(channel)

        val affectedChurchIds = mutableSetOf<Long>()
        val featureIdsWithChurchId = mutableMapOf<Long, Long>()
        // Each entry holds imageId, targetType and targetId, in that order.
        val imageIdTypeIdPairs = mutableListOf<Triple<Long, Int, Long>>()

        // Churches
        updateState(ReadingEntityState.Churches(0))
        // The order of these reads must match the section order in the response, because every
        // reader consumes lines from the shared reader.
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
        val targetImages = entityReader.readTargetImages(
            reader = reader,
            onEach = if (!isFullDownload) { { targetImage ->
                imageIdTypeIdPairs.add(Triple(targetImage.imageId, targetImage.targetType, targetImage.targetId))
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
        if (!isFullDownload) {
            deletionsProcessed = processDeletions(reader)
        } else {
            // Sections are read one after another from the same stream, so a full download must
            // still consume the deletions section before the server time can be reached.
            entityReader.skipSection(reader) // skip the deletions section
        }

        // Server time
        val newTimeMarker = processServerTime(reader)

        // The server time comes last, so a missing or non-positive value means the stream ended
        // early. Returning a failure keeps partially read data from being reported as a success.
        if (newTimeMarker <= 0L) {
            return ServerDownloadResult.Failure("Incomplete download - no server time received")
        }

        // Build preference lists
        updateState(ReadingEntityState.BuildingPrefs)
        entityReader.buildPreferenceLists()

        // Full downloads build no summaries, so they return an empty list.
        val churchSummaries = if (isFullDownload) emptyList<ChurchDownloadSummary>()
        else buildChurchSummaries(affectedChurchIds, featureIdsWithChurchId, imageIdTypeIdPairs)

        // This is written only after every section and the server time have been read, and only
        // for full downloads.
        if (isFullDownload) kvStore.putInt("db_state", 2)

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
        println("ServerDownload: Download failed: ${e.message}")
        // Network and parse exceptions also end as a failure. A null message becomes "Unknown
        // error".
        return ServerDownloadResult.Failure(e.message ?: "Unknown error")
    }
}
