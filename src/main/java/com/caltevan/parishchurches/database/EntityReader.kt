/*
 * Loads sections of a line-based export into the Room-style DAOs of ParishChurchesDatabase, then
 * derives search preference lists into a KVStore. Every read method follows the same pattern: read
 * one count line for progress, decode each following line as JSON into one entity, buffer up to
 * CHUNK_SIZE entities, insert them through the matching DAO, and stop at end of input or at a line
 * starting with "STOPSECTION". The caller controls the order: the sections must be read in the
 * order the input lays them out, using skipSection for any section not wanted. Church, feature and
 * person text fields go through DbEncryption unless the input came from the zip.
 * buildPreferenceLists reads the church and keyword tables, so it only gives full lists after
 * those sections have been loaded.
 */
package com.caltevan.parishchurches.database

import com.caltevan.parishchurches.database.entities.Church
import com.caltevan.parishchurches.database.entities.ChurchTrip
import com.caltevan.parishchurches.database.entities.ChurchUpdateTimes
import com.caltevan.parishchurches.database.entities.Feature
import com.caltevan.parishchurches.database.entities.FieldTrip
import com.caltevan.parishchurches.database.entities.Keyword
import com.caltevan.parishchurches.database.entities.NGRCell
import com.caltevan.parishchurches.database.entities.PCAImage
import com.caltevan.parishchurches.database.entities.PCAUserComment
import com.caltevan.parishchurches.database.entities.Person
import com.caltevan.parishchurches.database.entities.TargetDate
import com.caltevan.parishchurches.database.entities.TargetImage
import com.caltevan.parishchurches.database.entities.TargetKeyword
import com.caltevan.parishchurches.database.entities.TargetPerson
import com.caltevan.parishchurches.kv.KVStore
import com.caltevan.parishchurches.mapping.getNGRCellRef
import com.caltevan.parishchurches.mapping.updateChurchNGRCell
import kotlinx.serialization.json.Json

const val STOP_SECTION: String = "STOPSECTION"
/**
 * Private to this file and separate from DatabaseInitialiser.kt's BATCH_SIZE.
 */
private const val BATCH_SIZE = 400

/**
 * Reads entity sections of JSON lines, each section starting with a count line
 * and ending with a STOPSECTION line, and inserts the entities in chunks of [CHUNK_SIZE].
 */
class EntityReader(
    private val db: ParishChurchesDatabase,
    private val kvStore: KVStore
) {
    /**
     * Shared decoder for every section. ignoreUnknownKeys lets one church line decode as both
     * Church and ChurchUpdateTimes, each taking only its own fields. coerceInputValues turns a
     * null or unknown enum value for a non-null field with a default into that default instead of
     * failing the line.
     */
    private val json = Json {
        ignoreUnknownKeys  = true
        encodeDefaults     = true
        coerceInputValues  = true
    }

    /**
     * Returns how many lines decoded and were buffered for insertion, not the header's count.
     * onEach and onEachTimes see each church as decoded, before any field is passed through
     * DbEncryption. isFullDownload chooses between a bulk insert that builds NGR cells from
     * scratch and a per-church cell update against the stored row.
     */
    suspend fun readChurches(
        reader: LineReader,
        isFullDownload: Boolean,
        fromZip: Boolean,
        onEach: ((Church) -> Unit)? = null,
        onEachTimes: ((ChurchUpdateTimes) -> Unit)? = null,
        onProgress: (ReadingEntityState) -> Unit
    ): Int {
        // The first line is always consumed as the header. A missing or non-numeric header gives a
        // total of 0, and a JSON line in that position is lost rather than parsed.
        val totalCount = reader.readLine()?.toIntOrNull() ?: 0
        onProgress(ReadingEntityState.Churches(0, totalCount))

        var chunk = mutableListOf<Church>()
        // Maps each cell reference to the ids of the churches in it, across all chunks. It is only
        // filled when isFullDownload is true.
        val ngrCellsForNewChurches = hashMapOf<Int, MutableList<Long>>()
        var count = 0

        while (true) {
            val line = reader.readLine() ?: break
            // Either end of input or a line starting with the marker ends the section. The marker
            // line itself is consumed, so the reader is left at the next section's count line.
            if (line.startsWith("STOPSECTION")) break
            if (line.isBlank()) continue
            try {
                var church = json.decodeFromString<Church>(line)
                // onEach runs inside the try, so an exception it throws is reported as a bad line
                // and that church is not stored.
                onEach?.invoke(church)

                // Decoding the update times has its own try, so a line without valid times still
                // yields a stored church.
                onEachTimes?.let {
                    try {
                        it(json.decodeFromString<ChurchUpdateTimes>(line))
                    } catch (e: Exception) {
                        println("readChurches: update times not read: ${e.message}")
                    }
                }

                // Encode fields unless the data was read from the zip
                if (!fromZip) {
                    // Zip data goes in unchanged. Other sources have these text fields passed
                    // through DbEncryption.encryptField and listedBuildingId through rocksInt. Null URLs
                    // stay null.
                    church = church.copy(
                        description = DbEncryption.encryptField(church.description),
                        listedBuildingId = DbEncryption.rocksInt(church.listedBuildingId),
                        acnyUrl = church.acnyUrl?.let { DbEncryption.encryptField(it) },
                        cvmaUrl = church.cvmaUrl?.let { DbEncryption.encryptField(it) },
                        crsbiUrl = church.crsbiUrl?.let { DbEncryption.encryptField(it) },
                        cctUrl = church.cctUrl?.let { DbEncryption.encryptField(it) },
                        skNorfolkUrl = church.skNorfolkUrl?.let { DbEncryption.encryptField(it) },
                        skSuffolkUrl = church.skSuffolkUrl?.let { DbEncryption.encryptField(it) },
                        nottsUrl = church.nottsUrl?.let { DbEncryption.encryptField(it) },
                        fofcUrl = church.fofcUrl?.let { DbEncryption.encryptField(it) },
                        bhUrl = church.bhUrl?.let { DbEncryption.encryptField(it) },
                        exploreChurchesUrl = church.exploreChurchesUrl?.let { DbEncryption.encryptField(it) },
                        essexUrl = church.essexUrl?.let { DbEncryption.encryptField(it) }
                    )
                }

                // A line counts only once it has decoded and passed onEach. A line that fails is
                // logged and skipped, and reading carries on with the next line.
                chunk.add(church)
                count++
            } catch (e: Exception) {
                println("readChurches: bad line: ${e.message}")
            }
            // Stored outside the try, so a failed insert ends the read instead of passing as a
            // bad line.
            if (chunk.size == CHUNK_SIZE) {
                flushChurchChunk(chunk, isFullDownload, ngrCellsForNewChurches)
                chunk = mutableListOf()
                onProgress(ReadingEntityState.Churches(count, totalCount))
            }
        }
        // Writes the last partial chunk. For example, 1000 churches give flushes at 400 and 800
        // with progress reports, then this flush of 200 with no further progress call.
        if (chunk.isNotEmpty()) flushChurchChunk(chunk, isFullDownload, ngrCellsForNewChurches)

        // The cells are written once, after every chunk has been flushed, so each cell carries the
        // church ids from all chunks rather than from a single chunk.
        if (isFullDownload) {
            val cells = ngrCellsForNewChurches.map { (ref, ids) -> NGRCell(cellRef = ref, churchIds = ids) }
            db.ngrCellDao().insertAll(cells)
            println("NGR cells: ${cells.size}")
        }

        // The logged and returned count can differ from totalCount when lines are skipped or the
        // header is wrong.
        println("Churches: $count")
        return count
    }

    /**
     * Same flow as readChurches without the NGR handling. onEach receives the feature before title
     * and description are passed through DbEncryption.
     */
    suspend fun readFeatures(
        reader: LineReader,
        fromZip: Boolean,
        onEach: ((Feature) -> Unit)? = null,
        onProgress: (ReadingEntityState) -> Unit
    ): Int {
        val totalCount = reader.readLine()?.toIntOrNull() ?: 0
        onProgress(ReadingEntityState.Features(0, totalCount))
        var chunk = mutableListOf<Feature>(); var count = 0

        while (true) {
            val line = reader.readLine() ?: break
            if (line.startsWith("STOPSECTION")) break
            if (line.isBlank()) continue
            try {
                var feature = json.decodeFromString<Feature>(line)
                onEach?.invoke(feature)

                // Encode fields unless the data was read from the zip
                if (!fromZip) {
                    // Only title and description change. All other fields are stored as decoded.
                    feature = feature.copy(
                        title = DbEncryption.encryptField(feature.title),
                        description = DbEncryption.encryptField(feature.description),
                    )
                }

                chunk.add(feature); count++
            } catch (e: Exception) { println("readFeatures: bad line: ${e.message}") }
            if (chunk.size == CHUNK_SIZE) {
                db.featureDao().insertAll(chunk); chunk = mutableListOf()
                onProgress(ReadingEntityState.Features(count, totalCount))
            }
        }
        // Any remainder under CHUNK_SIZE is inserted here without a final progress report.
        if (chunk.isNotEmpty()) db.featureDao().insertAll(chunk)
        println("Features: $count")
        return count
    }

    /**
     * Has no per-item callback. Persons are only stored.
     */
    suspend fun readPersons(
        reader: LineReader,
        fromZip: Boolean,
        onProgress: (ReadingEntityState) -> Unit
    ): Int {
        val totalCount = reader.readLine()?.toIntOrNull() ?: 0
        onProgress(ReadingEntityState.Persons(0, totalCount))
        var chunk = mutableListOf<Person>(); var count = 0

        while (true) {
            val line = reader.readLine() ?: break
            if (line.startsWith("STOPSECTION")) break
            if (line.isBlank()) continue
            try {
                var person = json.decodeFromString<Person>(line)

                // Encode fields unless the data was read from the zip
                if (!fromZip) {
                    // Exactly these four text fields go through DbEncryption.encryptField when the
                    // input is not from the zip.
                    person = person.copy(
                        name = DbEncryption.encryptField(person.name),
                        firstnames = DbEncryption.encryptField(person.firstnames),
                        alternativeName = DbEncryption.encryptField(person.alternativeName),
                        additionalInfo = DbEncryption.encryptField(person.additionalInfo),
                    )
                }

                chunk.add(person); count++
            } catch (e: Exception) { println("readPersons: bad line: ${e.message}") }
            if (chunk.size == CHUNK_SIZE) {
                db.personDao().insertAll(chunk); chunk = mutableListOf()
                onProgress(ReadingEntityState.Persons(count, totalCount))
            }
        }
        if (chunk.isNotEmpty()) db.personDao().insertAll(chunk)
        println("Persons: $count")
        return count
    }

    /**
     * Keywords are stored as decoded, whatever the source, since there is no fromZip parameter.
     * buildPreferenceLists depends on this table.
     */
    suspend fun readKeywords(reader: LineReader, onProgress: (ReadingEntityState) -> Unit): Int {
        val totalCount = reader.readLine()?.toIntOrNull() ?: 0
        onProgress(ReadingEntityState.Keywords(0, totalCount))
        var chunk = mutableListOf<Keyword>(); var count = 0
        while (true) {
            val line = reader.readLine() ?: break
            if (line.startsWith("STOPSECTION")) break
            if (line.isBlank()) continue
            try {
                chunk.add(json.decodeFromString<Keyword>(line)); count++
            } catch (e: Exception) { println("readKeywords: bad line: ${e.message}") }
            if (chunk.size == CHUNK_SIZE) {
                db.keywordDao().insertAll(chunk); chunk = mutableListOf()
                onProgress(ReadingEntityState.Keywords(count, totalCount))
            }
        }
        if (chunk.isNotEmpty()) db.keywordDao().insertAll(chunk)
        println("Keywords: $count")
        return count
    }

    /**
     * Image rows are stored exactly as decoded, with no field changes.
     */
    suspend fun readPCAImages(reader: LineReader, onProgress: (ReadingEntityState) -> Unit): Int {
        val totalCount = reader.readLine()?.toIntOrNull() ?: 0
        onProgress(ReadingEntityState.PcaImages(0, totalCount))
        var chunk = mutableListOf<PCAImage>(); var count = 0
        while (true) {
            val line = reader.readLine() ?: break
            if (line.startsWith("STOPSECTION")) break
            if (line.isBlank()) continue
            try {
                chunk.add(json.decodeFromString<PCAImage>(line)); count++
            } catch (e: Exception) { println("readPCAImages: bad line: ${e.message}") }
            if (chunk.size == CHUNK_SIZE) {
                db.pcaImageDao().insertAll(chunk); chunk = mutableListOf()
                onProgress(ReadingEntityState.PcaImages(count, totalCount))
            }
        }
        if (chunk.isNotEmpty()) db.pcaImageDao().insertAll(chunk)
        println("PCA Images: $count")
        return count
    }

    /**
     * onEach sees each image before it is buffered. An exception from it drops that image as a bad
     * line.
     */
    suspend fun readTargetImages(reader: LineReader,
                                 onEach: ((TargetImage) -> Unit)? = null,
                                 onProgress: (ReadingEntityState) -> Unit): Int {
        val totalCount = reader.readLine()?.toIntOrNull() ?: 0
        onProgress(ReadingEntityState.TargetImages(0, totalCount))
        var chunk = mutableListOf<TargetImage>(); var count = 0
        while (true) {
            val line = reader.readLine() ?: break
            if (line.startsWith("STOPSECTION")) break
            if (line.isBlank()) continue
            try {
                val targetImage = json.decodeFromString<TargetImage>(line)
                onEach?.invoke(targetImage)
                chunk.add(targetImage); count++
            } catch (e: Exception) { println("readTargetImages: bad line: ${e.message}") }
            if (chunk.size == CHUNK_SIZE) {
                db.targetImageDao().insertAll(chunk)
                chunk = mutableListOf(); onProgress(ReadingEntityState.TargetImages(count, totalCount))
            }
        }
        if (chunk.isNotEmpty()) db.targetImageDao().insertAll(chunk)
        println("Target Images: $count")
        return count
    }

    /**
     * The same chunked loop as readKeywords, writing to the target keyword DAO.
     */
    suspend fun readTargetKeywords(reader: LineReader,
                                   onProgress: (ReadingEntityState) -> Unit): Int {
        val totalCount = reader.readLine()?.toIntOrNull() ?: 0
        onProgress(ReadingEntityState.TargetKeywords(0, totalCount))
        var chunk = mutableListOf<TargetKeyword>(); var count = 0
        while (true) {
            val line = reader.readLine() ?: break
            if (line.startsWith("STOPSECTION")) break
            if (line.isBlank()) continue
            try {
                chunk.add(json.decodeFromString<TargetKeyword>(line)); count++
            } catch (e: Exception) { println("readTargetKeywords: bad line: ${e.message}") }
            if (chunk.size == CHUNK_SIZE) {
                db.targetKeywordDao().insertAll(chunk); chunk = mutableListOf()
                onProgress(ReadingEntityState.TargetKeywords(count, totalCount))
            }
        }
        if (chunk.isNotEmpty()) db.targetKeywordDao().insertAll(chunk)
        println("Target Keywords: $count")
        return count
    }

    /**
     * The same chunked loop, writing to the target person DAO.
     */
    suspend fun readTargetPersons(reader: LineReader,
                                  onProgress: (ReadingEntityState) -> Unit): Int {
        val totalCount = reader.readLine()?.toIntOrNull() ?: 0
        onProgress(ReadingEntityState.TargetPersons(0, totalCount))
        var chunk = mutableListOf<TargetPerson>(); var count = 0
        while (true) {
            val line = reader.readLine() ?: break
            if (line.startsWith("STOPSECTION")) break
            if (line.isBlank()) continue
            try {
                chunk.add(json.decodeFromString<TargetPerson>(line)); count++
            } catch (e: Exception) { println("readTargetPersons: bad line: ${e.message}") }
            if (chunk.size == CHUNK_SIZE) {
                db.targetPersonDao().insertAll(chunk); chunk = mutableListOf()
                onProgress(ReadingEntityState.TargetPersons(count, totalCount))
            }
        }
        if (chunk.isNotEmpty()) db.targetPersonDao().insertAll(chunk)
        println("Target Persons: $count")
        return count
    }

    /**
     * The same chunked loop, writing to the target date DAO.
     */
    suspend fun readTargetDates(reader: LineReader,
                                onProgress: (ReadingEntityState) -> Unit): Int {
        val totalCount = reader.readLine()?.toIntOrNull() ?: 0
        onProgress(ReadingEntityState.TargetDates(0, totalCount))
        var chunk = mutableListOf<TargetDate>(); var count = 0
        while (true) {
            val line = reader.readLine() ?: break
            if (line.startsWith("STOPSECTION")) break
            if (line.isBlank()) continue
            try {
                chunk.add(json.decodeFromString<TargetDate>(line)); count++
            } catch (e: Exception) { println("readTargetDates: bad line: ${e.message}") }
            if (chunk.size == CHUNK_SIZE) {
                db.targetDateDao().insertAll(chunk); chunk = mutableListOf()
                onProgress(ReadingEntityState.TargetDates(count, totalCount))
            }
        }
        if (chunk.isNotEmpty()) db.targetDateDao().insertAll(chunk)
        println("Target Dates: $count")
        return count
    }

    /**
     * The same chunked loop, writing to the field trip DAO.
     */
    suspend fun readFieldTrips(reader: LineReader,
                               onProgress: (ReadingEntityState) -> Unit): Int {
        val totalCount = reader.readLine()?.toIntOrNull() ?: 0
        onProgress(ReadingEntityState.FieldTrips(0, totalCount))
        var chunk = mutableListOf<FieldTrip>(); var count = 0
        while (true) {
            val line = reader.readLine() ?: break
            if (line.startsWith("STOPSECTION")) break
            if (line.isBlank()) continue
            try {
                chunk.add(json.decodeFromString<FieldTrip>(line)); count++
            } catch (e: Exception) { println("readFieldTrips: bad line: ${e.message}") }
            if (chunk.size == CHUNK_SIZE) {
                db.fieldTripDao().insertAll(chunk); chunk = mutableListOf()
                onProgress(ReadingEntityState.FieldTrips(count, totalCount))
            }
        }
        if (chunk.isNotEmpty()) db.fieldTripDao().insertAll(chunk)
        println("Field Trips: $count")
        return count
    }

    /**
     * The same chunked loop, writing to the church trip DAO.
     */
    suspend fun readChurchTrips(reader: LineReader,
                                onProgress: (ReadingEntityState) -> Unit): Int {
        val totalCount = reader.readLine()?.toIntOrNull() ?: 0
        onProgress(ReadingEntityState.ChurchTrips(0, totalCount))
        var chunk = mutableListOf<ChurchTrip>(); var count = 0
        while (true) {
            val line = reader.readLine() ?: break
            if (line.startsWith("STOPSECTION")) break
            if (line.isBlank()) continue
            try {
                chunk.add(json.decodeFromString<ChurchTrip>(line)); count++
            } catch (e: Exception) { println("readChurchTrips: bad line: ${e.message}") }
            if (chunk.size == CHUNK_SIZE) {
                db.churchTripDao().insertAll(chunk); chunk = mutableListOf()
                onProgress(ReadingEntityState.ChurchTrips(count, totalCount))
            }
        }
        if (chunk.isNotEmpty()) db.churchTripDao().insertAll(chunk)
        println("Church Trips: $count")
        return count
    }

    /**
     * The same chunked loop, writing to the user comment DAO. The log label reads "User Comments".
     */
    suspend fun readPCAUserComments(reader: LineReader,
                                    onProgress: (ReadingEntityState) -> Unit): Int {
        val totalCount = reader.readLine()?.toIntOrNull() ?: 0
        onProgress(ReadingEntityState.PcaUserComments(0, totalCount))
        var chunk = mutableListOf<PCAUserComment>(); var count = 0
        while (true) {
            val line = reader.readLine() ?: break
            if (line.startsWith("STOPSECTION")) break
            if (line.isBlank()) continue
            try {
                chunk.add(json.decodeFromString<PCAUserComment>(line)); count++
            } catch (e: Exception) { println("readPCAUserComments: bad line: ${e.message}") }
            if (chunk.size == CHUNK_SIZE) {
                db.pcaUserCommentDao().insertAll(chunk); chunk = mutableListOf()
                onProgress(ReadingEntityState.PcaUserComments(count, totalCount))
            }
        }
        if (chunk.isNotEmpty()) db.pcaUserCommentDao().insertAll(chunk)
        println("User Comments: $count")
        return count
    }

    /**
     * Skip the count line, then consume all lines up to and including the next STOPSECTION without parsing.
     */
    suspend fun skipSection(reader: LineReader) {
        // The header is dropped unchecked, so a section that lacks a count line loses its first
        // data line here instead.
        reader.readLine()
        while (true) {
            // End of input also ends the skip, so skipping past the last section does not throw.
            val line = reader.readLine() ?: break
            if (line.startsWith("STOPSECTION")) break
        }
    }

    /**
     * Build the search preference lists from the local DB tables and store them in the key-value store.
     * Counties come from the church table; keyword lists come from the keyword table.
     */
    suspend fun buildPreferenceLists() {
        // Uses the default Json, not the lenient decoder above, to store each list as a JSON
        // string under its own key. Lists built before the church and keyword sections are loaded
        // reflect whatever those tables already hold.
        val counties = db.churchDao().getCountyNames()
        kvStore.putString("countyList", Json.encodeToString(counties))
        val churchKeywords = fetchChurchKeywords()
        kvStore.putString("churchKeywords", Json.encodeToString(churchKeywords))
        val featureCategories = fetchFeatureCategories()
        kvStore.putString("featureCategories", Json.encodeToString(featureCategories))
        println("Search prefs built: ${counties.size} counties, ${churchKeywords.size} church keywords, ${featureCategories.size} feature categories")
    }

    /**
     * Combines keyword categories 10 and 160, drops the entry whose keyword is exactly "Church",
     * then appends "Ruin" and "Low-side window" when those keywords exist.
     */
    private suspend fun fetchChurchKeywords(): List<Keyword> {
        val keywords = buildList {
            addAll(db.keywordDao().getAllForCategory(10))
            addAll(db.keywordDao().getAllForCategory(160))
        }.filter { it.keyword != "Church" }.toMutableList()
        // getKeyword may return nothing, and then that entry is left out with no error.
        db.keywordDao().getKeyword("Ruin")?.let { keywords.add(it) }
        db.keywordDao().getKeyword("Low-side window")?.let { keywords.add(it) }
        // Sorting by keywordId puts the appended keywords among the category entries instead of at
        // the end.
        return keywords.sortedBy { it.keywordId }
    }

    /**
     * Keeps only keywords whose id is their category times 100. For example, category 3 keeps id
     * 300 but not 301, and category 10 is excluded even though id 1000 would match.
     */
    private suspend fun fetchFeatureCategories(): List<Keyword> {
        return db.keywordDao().getAll()
            .filter { kw ->
                kw.keywordId == kw.keywordCategory * 100L
                    && kw.keywordCategory != 10
            }
            .sortedBy { it.keywordId }
    }

    /**
     * Writes one chunk of churches and maintains NGR cell membership in the way isFullDownload
     * selects.
     */
    private suspend fun flushChurchChunk(
        chunk: List<Church>,
        isFullDownload: Boolean,
        ngrCellsForNewChurches: MutableMap<Int, MutableList<Long>>
    ) {
        val dao = db.churchDao()
        // On a full download the DAO rows are written first, then each church id is added under
        // the cell reference computed from its ngrE and ngrN. The cells themselves are written
        // later by readChurches.
        if (isFullDownload) {
            dao.insertAll(chunk)
            chunk.forEach { church ->
                ngrCellsForNewChurches
                    .getOrPut(getNGRCellRef(church.ngrE, church.ngrN)) { mutableListOf() }
                    .add(church.churchId)
            }
        } else {
            // Each stored row is fetched before the chunk is written, so updateChurchNGRCell
            // compares the incoming church with the row as it was. Writing the chunk first would
            // make the lookup return the new data.
            for (church in chunk) {
                val existing = dao.getChurch(church.churchId)
                updateChurchNGRCell(church, existing, db)
            }
            dao.insertAll(chunk)
        }
    }

    companion object {
        /**
         * The flush threshold shared by all read methods. Each DAO insert gets at most this many
         * entities.
         */
        private const val CHUNK_SIZE = 400
    }
}
