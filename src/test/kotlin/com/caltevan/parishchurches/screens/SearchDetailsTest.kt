package com.caltevan.parishchurches.screens

import com.caltevan.parishchurches.database.DbEncryption
import com.caltevan.parishchurches.database.ParishChurchesDatabase
import com.caltevan.parishchurches.database.entities.Church
import com.caltevan.parishchurches.database.entities.Feature
import com.caltevan.parishchurches.database.entities.Keyword
import com.caltevan.parishchurches.database.entities.PCAImage
import com.caltevan.parishchurches.database.entities.Person
import com.caltevan.parishchurches.database.entities.TargetDate
import com.caltevan.parishchurches.database.entities.TargetImage
import com.caltevan.parishchurches.database.entities.TargetKeyword
import com.caltevan.parishchurches.database.entities.TargetPerson
import com.caltevan.parishchurches.export.CsvExporter
import com.caltevan.parishchurches.kv.KVStore
import com.caltevan.parishchurches.model.PlaceAndCounty
import com.caltevan.parishchurches.model.SearchResults
import com.caltevan.parishchurches.model.SearchResultsStore
import kotlinx.coroutines.delay
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import com.caltevan.parishchurches.database.buildParishChurchesDatabase
import com.caltevan.parishchurches.kv.RoomKVStore
import com.caltevan.parishchurches.kv.buildKVDatabase
import com.caltevan.parishchurches.network.FirebaseTokenProvider
import com.caltevan.parishchurches.network.PCServerApi
import com.caltevan.parishchurches.purchase.DesktopPurchaseManager
import com.caltevan.parishchurches.purchase.PurchaseManager
import io.ktor.client.HttpClient
import io.ktor.client.engine.okhttp.OkHttp
import java.nio.file.Files

/**
 * The search jobs on a small Rutland data set written through the DAOs, with the view models
 * built as appModule and platformModule build them.
 */
class SearchDetailsTest {
    private lateinit var db: ParishChurchesDatabase
    private lateinit var kv: KVStore
    private lateinit var purchaseManager: PurchaseManager
    private val store = SearchResultsStore()
    private val savedHome = System.getProperty("user.home")

    @Before
    fun setUp() {
        System.setProperty("user.home", Files.createTempDirectory("i6home").toString())
        db = buildParishChurchesDatabase()
        kv = RoomKVStore(buildKVDatabase().kvDao())
        val httpClient = HttpClient(OkHttp)
        purchaseManager = DesktopPurchaseManager(kv, PCServerApi(httpClient), FirebaseTokenProvider(kv, httpClient))
        runBlocking { seed() }
    }

    @After
    fun tearDown() {
        db.close()
        System.setProperty("user.home", savedHome)
    }

    private fun waitUntil(what: String, cond: () -> Boolean) = runBlocking {
        repeat(200) { if (cond()) return@runBlocking; delay(50) }
        throw AssertionError("timed out waiting for $what")
    }

    private fun church(id: Long, place: String, county: String, dedication: String, images: Boolean) = Church(
        churchId = id, lastUpdateTime = 0, dedication = dedication, placeName = place,
        countyName = county, diocese = "Peterborough", ngrE = 4_860_120, ngrN = 3_088_760,
        lat = 52_670_000, lng = -725_000, averageLockingStatus = 0, averageStarRating = 0,
        averageGlassStarRating = 0, averageMonumentStarRating = 0, exterior = 0, interior = 0,
        insertedUserId = 0, listedBuildingId = 0, lastModifiedByUserId = 0, hasPhotos = images,
        hasPcpaImages = images, description = DbEncryption.ecF("Church of $place")
    )

    private fun image(id: Long, year: Int) = PCAImage(id, year, "c$id", "img$id.jpg", 0, false, 0, "q1", "trip$year", 0)

    private suspend fun seed() {
        db.churchDao().insertAll(listOf(
            church(1, "Oakham", "Rutland", "All Saints", true),
            church(2, "Uppingham", "Rutland", "St Peter and St Paul", true),
            church(3, "Exton", "Rutland", "St Peter", false),
        ))
        db.featureDao().insertAll(listOf(
            Feature(10, 1, DbEncryption.ecF("Font"), DbEncryption.ecF("Norman font"), 0, 16100, 0, false)
        ))
        db.keywordDao().insertAll(listOf(
            Keyword(1000, "Tower", 10, 0, 0),
            Keyword(1100, "Spire", 11, 0, 0),
            Keyword(16100, "Font", 161, 0, 0),
        ))
        db.targetKeywordDao().insertAll(listOf(
            TargetKeyword(keywordId = 1000, targetType = 1, targetId = 1, lastUpdateTime = 0, creationTime = 0),
            TargetKeyword(keywordId = 1000, targetType = 1, targetId = 2, lastUpdateTime = 0, creationTime = 0),
            TargetKeyword(keywordId = 1100, targetType = 1, targetId = 1, lastUpdateTime = 0, creationTime = 0),
        ))
        db.pcaImageDao().insertAll(listOf(image(100, 2004), image(101, 2004), image(102, 2010)))
        db.targetImageDao().insertAll(listOf(
            TargetImage(imageId = 100, targetType = 1, targetId = 1, imageDescriptionId = 5, lastUpdateTime = 0, creationTime = 0),
            TargetImage(imageId = 101, targetType = 1, targetId = 1, imageDescriptionId = 0, lastUpdateTime = 0, creationTime = 0),
            TargetImage(imageId = 102, targetType = 1, targetId = 1, imageDescriptionId = 0, lastUpdateTime = 0, creationTime = 0),
        ))
        db.personDao().insertAll(listOf(
            Person(50, DbEncryption.ecF("Smith"), DbEncryption.ecF("John"), 1600, 0, 1660, 0, "", "", 0, 0)
        ))
        db.targetPersonDao().insertAll(listOf(
            TargetPerson(personId = 50, targetType = 1, targetId = 1, role = 1, lastUpdateTime = 0, creationTime = 0),
            TargetPerson(personId = 50, targetType = 1, targetId = 1, role = 2, lastUpdateTime = 0, creationTime = 0),
            TargetPerson(personId = 50, targetType = 2, targetId = 10, role = 2, lastUpdateTime = 0, creationTime = 0),
        ))
        db.targetDateDao().insertAll(listOf(
            TargetDate(date = 1350, targetType = 1, targetId = 1, lastUpdateTime = 0, creationTime = 0),
            TargetDate(date = 1450, targetType = 1, targetId = 2, lastUpdateTime = 0, creationTime = 0),
        ))
        kv.putString("countyList", "[\"Rutland\",\"Leicestershire\"]")
        kv.putString("churchKeywords", "[" + listOf("1000|Tower|10", "1100|Spire|11").joinToString(",") {
            val (id, kw, cat) = it.split("|")
            "{\"keywordId\":$id,\"keyword\":\"$kw\",\"keywordCategory\":$cat,\"lastUpdateTime\":0,\"creationTime\":0}"
        } + "]")
    }

    private fun churchFeatureVm(): SearchChurchFeatureViewModel {
        val vm = SearchChurchFeatureViewModel(db, kv, store, purchaseManager)
        waitUntil("categories") { vm.state.categories.size == 2 && vm.state.selectedCounties == setOf("Rutland") }
        return vm
    }

    private fun search(vm: SearchChurchFeatureViewModel): List<Pair<Long, Int>> {
        vm.commands.performSearch()
        waitUntil("search") { vm.state.searchComplete }
        assertFalse(vm.state.isSearching)
        return store.current.listIds
    }

    @Test
    fun keywordSearchReturnsTheChurchesWithThatKeyword() {
        val vm = churchFeatureVm()
        vm.commands.setCategory(0) // Tower
        vm.commands.addKeyword()
        assertEquals(listOf(1L to 1, 2L to 1), search(vm))

        // Tower but NOT Spire leaves Uppingham.
        vm.commands.clearSearchComplete()
        vm.commands.setCategory(1)
        vm.commands.addKeyword()
        vm.commands.toggleKeywordNegative(vm.state.churchKeywords[1])
        assertEquals(listOf(2L to 1), search(vm))
    }

    @Test
    fun emptySearchListsTheCountysChurchesWithImages() {
        val vm = churchFeatureVm()
        // Unsubscribed: Rutland is the selection, so no keyword is needed to search.
        assertTrue(vm.state.canSearch)
        assertEquals(listOf(1L to 1, 2L to 1), search(vm))
        // With no county and no keyword a church search cannot run.
        vm.commands.setAllCounties(true)
        assertFalse(vm.state.canSearch)
        assertEquals("You need to select a Keyword to search All counties.", vm.state.searchDisabledReason)
    }

    @Test
    fun placeSearchGivesTheChurchPosition() {
        val vm = SearchPlaceViewModel(db, kv, purchaseManager)
        // The first place is chosen at start; the pick below must come after it.
        waitUntil("first place") { vm.state.allDedicationsForPlace.isNotEmpty() }
        vm.commands.setPlaceSelection(PlaceAndCounty("Uppingham", "Rutland"))
        waitUntil("dedications") { vm.state.placeDedication == "St Peter and St Paul" }
        vm.commands.performPlaceSearch()
        waitUntil("place search") { vm.state.placeSearchComplete }
        assertEquals(52.67 to -0.725, vm.state.placeCentreChurchLatLng)
    }
}
