/*
 * Exercises first-time database set-up through the program's own Koin definitions. Each test
 * starts Koin on a fresh temporary home. startApp waits for the initialise view model to finish
 * and then checks the sample data, encrypted fields, grid cells and key-value lists. Further tests
 * drive the line-based entity reader with hand-written sections and feed a replacement stubs
 * archive through the class path.
 */
package com.caltevan.parishchurches.database

import com.caltevan.parishchurches.database.entities.PCAUserComment
import com.caltevan.parishchurches.di.appModule
import com.caltevan.parishchurches.di.platformModule
import com.caltevan.parishchurches.kv.KVDatabase
import com.caltevan.parishchurches.kv.KVStore
import com.caltevan.parishchurches.mapping.getNGRCellRef
import com.caltevan.parishchurches.screens.InitialiseState
import com.caltevan.parishchurches.screens.InitialiseViewModel
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.koin.core.Koin
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import java.io.ByteArrayOutputStream
import java.io.File
import java.nio.file.Files
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

/** Runs on a temporary home folder, with the program's own Koin definitions. */
class DatabaseInitialiserTest {
    /**
     * A new temporary home is made for every test instance, and setUp and tearDown run around each
     * test, so no data carries over between tests.
     */
    private val oldHome = System.getProperty("user.home")
    private val home = Files.createTempDirectory("pc-home").toFile()
    private lateinit var koin: Koin
    private val db get() = koin.get<ParishChurchesDatabase>()
    private val kvStore get() = koin.get<KVStore>()

    @Before
    fun setUp() {
        System.setProperty("user.home", home.absolutePath)
        koin = startKoin { modules(appModule, platformModule) }.koin
    }

    @After
    fun tearDown() {
        // Both databases are closed before Koin stops and the folder holding them is deleted.
        db.close()
        koin.get<KVDatabase>().close()
        stopKoin()
        System.setProperty("user.home", oldHome)
        home.deleteRecursively()
    }

    /**
     * Taking InitialiseViewModel from Koin starts the initialisation. This waits up to 60 s for
     * either Done or Error and returns it, so an Error is reported by the caller's assertion
     * instead of a timeout.
     */
    private fun startApp(): InitialiseState = runBlocking {
        val viewModel = koin.get<InitialiseViewModel>()
        withTimeout(60_000) {
            viewModel.state.first { it == InitialiseState.Done || it is InitialiseState.Error }
        }
    }

    @Test
    fun firstStartLoadsTheSampleAndSecondStartSkipsIt() = runBlocking {
        assertEquals(InitialiseState.Done, startApp())
        // db_state is 1 once the sample has been loaded.
        assertEquals(1, kvStore.getInt("db_state", 0))
        // Five Rutland churches from rutland.zip, four stubs numbered from 100000.
        assertEquals(9, db.churchDao().count())
        // Stub ids start at 100000, so 100_003 is the fourth stub.
        assertEquals("Salle", db.churchDao().getChurch(100_003L)?.placeName)
        assertEquals(3, db.personDao().count())
        assertEquals(3, db.personDao().getPersons().size)
        assertEquals(5, db.targetDateDao().count())
        assertEquals(2, db.pcaUserCommentDao().count())
        assertEquals(listOf("Medieval church", "Spire"), db.targetKeywordDao().getKeywordsForTarget(1, 1))
        assertEquals("Rutland 2019", db.fieldTripDao().getFieldTripByName("Rutland 2019")?.name)
        assertEquals(listOf(11L, 12L), db.featureDao().getFeaturesForChurch(3).map { it.featureId })
        // Feature titles are stored encrypted and only read back through
        // DbEncryption.decryptField.
        assertEquals("Font", DbEncryption.decryptField(db.featureDao().getFeature(13)!!.title))
        // Every church, stubs included, stands in the NGR cell of its grid reference.
        for (church in db.churchDao().getAll()) {
            val cell = db.ngrCellDao().getNGRCell(getNGRCellRef(church.ngrE, church.ngrN))
            assertTrue(church.placeName, cell!!.churchIds.contains(church.churchId))
        }
        assertTrue(kvStore.getString("countyList").contains("Norfolk"))
        assertTrue(kvStore.getString("churchKeywords").contains("Low-side window"))
        // The latest comments are the newest twenty, newest first.
        val comments = db.pcaUserCommentDao()
        // The twenty added comments have creation times newest+1 to newest+20. They are all newer
        // than the sample's comments, so they alone make up the latest twenty, in descending
        // order.
        val newest = comments.getAll().maxOf { it.creationTime }
        comments.insertAll((1..20).map {
            PCAUserComment(
                parentPcaUserCommentId = 0, targetId = 1, targetType = 1, title = "", comment = "",
                firebaseUid = "", displayName = "", creationTime = newest + it, lastUpdateTime = 0, editedTime = 0
            )
        })
        assertEquals((20 downTo 1).map { newest + it }, comments.getLatestComments().map { it.creationTime })

        // After the churches are cleared, a second start must not reload the sample, so the count
        // stays at 0.
        db.clearDao().clearChurches()
        assertEquals(InitialiseState.Done, startApp())
        assertEquals(0, db.churchDao().count())
    }

    @Test
    fun sectionsEndAtStopSectionAndBadLinesAreSkipped() = runBlocking {
        val church = """{"churchId":7,"lastUpdateTime":1,"dedication":"St Mary","placeName":"Ketton",""" +
            """"countyName":"Rutland","diocese":"","ngrE":4982000,"ngrN":3043000,"lat":0,"lng":0,""" +
            """"averageLockingStatus":0,"averageStarRating":0,"averageGlassStarRating":0,""" +
            """"averageMonumentStarRating":0,"exterior":0,"interior":0,"insertedUserId":0,""" +
            """"listedBuildingId":0,"lastModifiedByUserId":0,"hasPhotos":false,"hasPcpaImages":false,"description":""}"""
        val feature = """{"featureId":70,"churchId":7,"title":"","description":"","lastUpdateTime":1,""" +
            """"featureType":500,"creationTime":1,"hasAdditionalImages":false}"""
        val keyword = """{"keywordId":500,"keyword":"Fittings","keywordCategory":5,"lastUpdateTime":1,"creationTime":1}"""
        val entityReader = koin.get<EntityReader>()
        // Each section opens with a number line and ends at STOPSECTION. The first section holds
        // one valid church, a blank line and a malformed line.
        val lines = IteratorLineReader(
            listOf(
                "2", church, "", "{not json", "STOPSECTION",
                "1", feature, "STOPSECTION",
                "1", feature.replace("70", "71"), "STOPSECTION",
                "1", keyword
            ).iterator()
        )
        // Only the valid church is counted; the blank and malformed lines are skipped, and reading
        // stops at STOPSECTION.
        assertEquals(1, entityReader.readChurches(lines, isFullDownload = true, fromZip = true) {})
        assertEquals(1, entityReader.readFeatures(lines, fromZip = true) {})
        // The third section is consumed without being stored, so feature 71 never reaches the
        // database.
        entityReader.skipSection(lines)
        // The last section has no STOPSECTION: the end of input ends it.
        assertEquals(1, entityReader.readKeywords(lines) {})
        assertEquals(7L, db.featureDao().getFeature(70)?.churchId)
        assertNull(db.featureDao().getFeature(71))
    }

    @Test
    fun badStubLineIsSkippedWithoutTakingAnId() = runBlocking {
        // This is a stub record template with the place name filled in by format; the middle line
        // below lacks most of its fields.
        val stub = """{"lat":52.65,"lng":-0.48,"placeName":"%s","countyName":"Lincolnshire",""" +
            """"dedication":"All Saints","hasPcpaImages":false,"listedBuildingId":0}"""
        val text = listOf(stub.format("Stamford"), """{"lat":52.6}""", stub.format("Barnack")).joinToString("\n")
        val zip = ByteArrayOutputStream().also { out ->
            ZipOutputStream(out).use { it.putNextEntry(ZipEntry("stubs.txt")); it.write(text.toByteArray()) }
        }.toByteArray()
        // Res reads from the class path, where the test classes come first: shadow the bundled stubs.zip.
        val shadow = File(
            File(DatabaseInitialiserTest::class.java.protectionDomain.codeSource.location.toURI()),
            "composeResources/pelvitix.composeapp.generated.resources/files/stubs.zip"
        )
        // The shadow archive is deleted in finally, so later tests see the bundled stubs.zip again
        // even if initialise throws.
        shadow.parentFile.mkdirs()
        shadow.writeBytes(zip)
        try {
            koin.get<DatabaseInitialiser>().initialise()
        } finally {
            shadow.delete()
        }
        // Because the bad line takes no id, Barnack gets 100_001 right after Stamford.
        assertEquals("Stamford", db.churchDao().getChurch(100_000L)?.placeName)
        assertEquals("Barnack", db.churchDao().getChurch(100_001L)?.placeName)
        // The count of 7 is the five sample churches plus the two valid stubs.
        assertEquals(7, db.churchDao().count())
    }
}
