/*
 * Builds the local church database from bundled resources and hands server downloads off to
 * FullDatabaseDownload. initialise marks the database as absent, wipes the tables and the stored
 * download times, and reads one zip entry through a single shared line reader. The EntityReader
 * section readers consume that reader in a fixed order. It then adds stub churches from a second
 * zip, builds preference lists and only at the end marks the sample database as present. Stub
 * churches are decoded as one JSON object per line, inserted in batches and grouped into NGR cells
 * whose church ID lists are inserted or extended.
 */
package com.caltevan.parishchurches.database

import com.caltevan.parishchurches.database.entities.Church
import com.caltevan.parishchurches.database.entities.NGRCell
import com.caltevan.parishchurches.entities.StubChurch
import com.caltevan.parishchurches.kv.KVStore
import com.caltevan.parishchurches.mapping.getNGRCellRef
import com.caltevan.parishchurches.network.FirebaseTokenProvider
import com.caltevan.parishchurches.screens.MapViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.serialization.json.Json
import no.synth.kmpzip.zip.ZipInputStream
import pelvitix.composeapp.generated.resources.Res

private const val ZIP_PASSWORD = "ZIP_PASSWORD_PLACEHOLDER"
/**
 * Private to this file; EntityReader.kt's BATCH_SIZE is a separate constant.
 */
private const val BATCH_SIZE = 400
private const val ASSET_ZIP = "files/rutland.zip"
private const val STUBS_ZIP = "files/stubs.zip"

class DatabaseInitialiser(
    private val db: ParishChurchesDatabase,
    internal val kvStore: KVStore,
    private val entityReader: EntityReader,
    internal val serverDownload: ServerDownload
) {
    /**
     * Used only to decode stub lines: ignoreUnknownKeys lets extra fields in a line pass, and
     * coerceInputValues turns a null or unknown value for a non-null property with a default into
     * that default instead of failing the line.
     */
    private val json = Json {
        ignoreUnknownKeys = true
        encodeDefaults = true
        coerceInputValues = true
    }

    /**
     * Runs the whole load on Dispatchers.IO. Before each section it calls updateState with a zero
     * count, and it passes updateState to each reader as its progress callback. The default is a
     * no-op, so callers that don't track progress can omit it.
     */
    suspend fun initialise(updateState: (ReadingEntityState) -> Unit = {}) {
        withContext(Dispatchers.IO) {
            println("DatabaseInitialiser: Loading database...")

            // Stays NO_DATABASE while loading and is set to SAMPLE_DATABASE only after every step
            // succeeds, so a failed or interrupted load leaves it at NO_DATABASE.
            kvStore.putInt("db_state", DbState.NO_DATABASE)

            // Clear the database
            clearDatabase()

            //Remove the last download times
            kvStore.remove("lastServerDownloadSuccessTime")
            kvStore.remove("lastServerDownloadTime")

            val assetBytes = Res.readBytes("files/rutland.zip")
            try {
                // Opens the bundled archive from the in-memory bytes with its password. The stream
                // is closed only on the success path further down.
                val zis = ZipInputStream(assetBytes, "montysaidthesummerwaslong")

                // Only the first entry is read
                val entry = zis.nextEntry ?: error("No entry in zip")
                println("DatabaseInitialiser: Reading entry: ${entry.name}")

                // Reads the whole entry into memory and decodes it as UTF-8 before splitting it
                // into lines.
                val content = zis.readBytes()
                // One reader is shared by every section call below, so each reader starts where
                // the previous one stopped. Reordering or removing a call would make the next
                // reader start inside the wrong section.
                val lines =
                    IteratorLineReader(content.decodeToString().lineSequence().iterator())

                // Read churches
                updateState(ReadingEntityState.Churches(0))
                // Churches are read first. The stub step later adds its own rows to the same
                // church table, and the count logged there includes both sets.
                entityReader.readChurches(
                    reader = lines,
                    isFullDownload = true,
                    fromZip = true,
                    onProgress = updateState
                )

                // Read map features
                updateState(ReadingEntityState.Features(0))
                entityReader.readFeatures(lines, true, onProgress = updateState)

                updateState(ReadingEntityState.Persons(0))
                entityReader.readPersons(reader = lines, fromZip = true, updateState)

                updateState(ReadingEntityState.Keywords(0))
                entityReader.readKeywords(lines, updateState)

                updateState(ReadingEntityState.PcaImages(0))
                entityReader.readPCAImages(lines, updateState)

                updateState(ReadingEntityState.TargetImages(0))
                entityReader.readTargetImages(
                    reader = lines,
                    onProgress = updateState
                )

                updateState(ReadingEntityState.TargetKeywords(0))
                entityReader.readTargetKeywords(lines, updateState)

                updateState(ReadingEntityState.TargetPersons(0))
                entityReader.readTargetPersons(lines, updateState)

                updateState(ReadingEntityState.TargetDates(0))
                entityReader.readTargetDates(lines, updateState)

                // Read trips
                updateState(ReadingEntityState.FieldTrips(0))
                entityReader.readFieldTrips(lines, updateState)

                updateState(ReadingEntityState.ChurchTrips(0))
                entityReader.readChurchTrips(lines, updateState)

                updateState(ReadingEntityState.PcaUserComments(0))
                entityReader.readPCAUserComments(lines, updateState)

                // Skip the two remaining sections
                entityReader.skipSection(lines) // database info
                entityReader.skipSection(lines) // deletions

                zis.closeEntry()
                zis.close()

                // Runs after the main archive is closed. Stub IDs start from
                // Church.CHURCH_STUB_BASE_ID.
                readStubs()

                // Build preference lists
                updateState(ReadingEntityState.BuildingPrefs)
                entityReader.buildPreferenceLists()

                // Reached only when every section, the stubs and the preference lists have
                // completed without throwing.
                kvStore.putInt("db_state", DbState.SAMPLE_DATABASE)
                println("DatabaseInitialiser: Complete")
            } catch (e: Exception) {
                println("DatabaseInitialiser: Failed: ${e.message}")
                // Rethrows after logging, so the caller's coroutine sees the failure. Rows
                // inserted before the failure are not removed here.
                throw e
            }
        }
    }

    /**
     * Builds a FullDatabaseDownload around this initialiser and invokes it on Dispatchers.IO,
     * returning its Boolean result unchanged.
     */
    suspend fun downloadFullDatabase(
        firebaseTokenProvider: FirebaseTokenProvider,
        updateState: (ReadingEntityState) -> Unit = {}
    ): Boolean {
        return withContext(Dispatchers.IO) {
            FullDatabaseDownload(
                firebaseTokenProvider = firebaseTokenProvider,
                initialiser = this@DatabaseInitialiser,
                updateState = updateState
            )()
        }
    }

    /**
     * Reads stubs.zip from resources and inserts minimal Church rows + NGR cells.
     */
    private suspend fun readStubs() {
        // Opens the stub archive with the same password as the main archive, and only its first
        // entry is used.
        val assetBytes = Res.readBytes("files/stubs.zip")
        val zis = ZipInputStream(assetBytes, "montysaidthesummerwaslong")

        // Only the first entry is read
        val entry = zis.nextEntry ?: error("No entry in stubs zip")
        println("DatabaseInitialiser: Reading stub entry: ${entry.name}")

        val content = zis.readBytes()
        val lines = content.decodeToString().lineSequence()

        // IDs are handed out consecutively from the base, one per line that decodes and converts.
        // A line that fails before the Church is built does not consume an ID.
        var stubId = Church.CHURCH_STUB_BASE_ID
        val batch = mutableListOf<Church>()
        val allChurches = mutableListOf<Church>()

        for (line in lines) {
            // Skips blank lines, such as the empty last element lineSequence yields when the file
            // ends with a newline.
            if (line.isBlank()) continue
            // A line that fails to decode or convert is logged and skipped, and the remaining
            // lines are still processed.
            try {
                val stub = json.decodeFromString(StubChurch.serializer(), line)
                // Converts the stub's latitude and longitude into an easting/northing pair, which
                // is stored multiplied by ten.
                val pair = MapViewModel.latLngToNgr(stub.lat, stub.lng)
                val ngrE = pair.first
                val ngrN = pair.second

                // Latitude and longitude are stored as integers scaled by
                // Church.DB_LATLONG_MULTIPLIER, with the fraction truncated toward zero. Rating,
                // status and user fields start at zero.
                batch += Church(
                    churchId = stubId++,
                    lastUpdateTime = 0L,
                    dedication = stub.dedication,
                    placeName = stub.placeName,
                    countyName = stub.countyName,
                    diocese = "",
                    ngrE = ngrE * 10,
                    ngrN = ngrN * 10,
                    lat = (stub.lat * Church.DB_LATLONG_MULTIPLIER).toInt(),
                    lng = (stub.lng * Church.DB_LATLONG_MULTIPLIER).toInt(),
                    averageLockingStatus = 0,
                    averageStarRating = 0,
                    averageGlassStarRating = 0,
                    averageMonumentStarRating = 0,
                    exterior = 0,
                    interior = 0,
                    imageLocation = null,
                    insertedUserId = 0,
                    listedBuildingId = stub.listedBuildingId,
                    lastModifiedByUserId = 0,
                    acnyUrl = stub.acnyUrl,
                    cvmaUrl = stub.cvmaUrl,
                    crsbiUrl = stub.crsbiUrl,
                    cctUrl = stub.cctUrl,
                    skNorfolkUrl = stub.skNorfolkUrl,
                    skSuffolkUrl = stub.skSuffolkUrl,
                    nottsUrl = stub.nottsUrl,
                    fofcUrl = stub.fofcUrl,
                    bhUrl = stub.bhUrl,
                    exploreChurchesUrl = stub.exploreChurchesUrl,
                    essexUrl = stub.essexUrl,
                    hasPhotos = false,
                    hasPcpaImages = stub.hasPcpaImages,
                    description = ""
                )

                // Flushes a full batch and keeps its rows for the cell step. For example, 1000
                // good lines give inserts of 400 and 400 here, then 200 after the loop.
                if (batch.size == BATCH_SIZE) {
                    db.churchDao().insertAll(batch)
                    allChurches.addAll(batch)
                    batch.clear()
                }
            } catch (e: Exception) {
                println("readStubs: bad line: ${e.message}")
            }
        }

        // Inserts the final partial batch. Adding an empty batch to allChurches on the next line
        // changes nothing.
        if (batch.isNotEmpty()) db.churchDao().insertAll(batch)
        allChurches.addAll(batch)

        // Runs only after all stub rows are inserted, using the in-memory copies instead of
        // re-reading the table.
        buildNGRCellsBatch(allChurches)

        val count = db.churchDao().count()
        println("Stubs inserted, total churches: $count")

        zis.closeEntry()
        zis.close()
    }

    /**
     * Groups church IDs by the cell reference derived from each church's stored NGR values. A new
     * cell is inserted with all its IDs, and a stored cell has the IDs appended to its list and is
     * written back. An empty list leads to no DAO writes.
     */
    private suspend fun buildNGRCellsBatch(churches: List<Church>) {
        val cellMap = HashMap<Int, ArrayList<Long>>()

        // Group church IDs by cell ref
        for (church in churches) {
            val ref = getNGRCellRef(church.ngrE, church.ngrN)
            cellMap.getOrPut(ref) { ArrayList() }.add(church.churchId)
        }

        // Fetch any cells already in the DB
        val existingCells = cellMap.keys.toList()
            .chunked(900)
            .flatMap { db.ngrCellDao().getNGRCells(it) }
            .associateBy { it.cellRef }

        val toInsert = mutableListOf<NGRCell>()
        val toUpdate = mutableListOf<NGRCell>()

        for ((ref, ids) in cellMap) {
            val existing = existingCells[ref]
            if (existing == null) {
                toInsert.add(NGRCell(id = 0L, cellRef = ref, churchIds = ids))
            } else {
                // Mutates the fetched cell's list in place, so the object passed to updateAll
                // carries both the old IDs and the new ones.
                existing.churchIds.addAll(ids)
                toUpdate.add(existing)
            }
        }

        if (toInsert.isNotEmpty()) db.ngrCellDao().insertAll(toInsert)
        if (toUpdate.isNotEmpty()) db.ngrCellDao().updateAll(toUpdate)
    }

    /**
     * Empties every table that clearDao exposes, including NGR cells and user comments. It is
     * internal, so other classes in the module can call it as well as initialise.
     */
    internal suspend fun clearDatabase() {
        println("DatabaseInitialiser: Clearing database...")
        val dao = db.clearDao()
        dao.clearChurches()
        dao.clearFeatures()
        dao.clearPersons()
        dao.clearKeywords()
        dao.clearPCAImages()
        dao.clearTargetImages()
        dao.clearTargetKeywords()
        dao.clearTargetPersons()
        dao.clearTargetDates()
        dao.clearFieldTrips()
        dao.clearChurchTrips()
        dao.clearDatabaseInfo()
        dao.clearDeletions()
        dao.clearNGRCells()
        dao.clearPCAUserComments()

        println("DatabaseInitialiser: Database cleared")
    }
}
