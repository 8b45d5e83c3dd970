package com.caltevan.parishchurches.screens

import com.caltevan.parishchurches.database.DatabaseInitialiser
import com.caltevan.parishchurches.database.EntityReader
import com.caltevan.parishchurches.database.ParishChurchesDatabase
import com.caltevan.parishchurches.database.ServerDownload
import com.caltevan.parishchurches.database.buildParishChurchesDatabase
import com.caltevan.parishchurches.export.CsvExporter
import com.caltevan.parishchurches.kv.KVDatabase
import com.caltevan.parishchurches.kv.KVStore
import com.caltevan.parishchurches.kv.RoomKVStore
import com.caltevan.parishchurches.kv.buildKVDatabase
import com.caltevan.parishchurches.model.PlaceAndCounty
import com.caltevan.parishchurches.model.SearchResults
import com.caltevan.parishchurches.model.SearchResultsStore
import com.caltevan.parishchurches.network.FirebaseTokenProvider
import com.caltevan.parishchurches.network.PCServerApi
import com.caltevan.parishchurches.network.SyncManager
import com.caltevan.parishchurches.purchase.DesktopPurchaseManager
import com.caltevan.parishchurches.utils.AppStateValidator
import io.ktor.client.HttpClient
import io.ktor.client.engine.okhttp.OkHttp
import io.ktor.client.plugins.compression.ContentEncoding
import io.ktor.client.plugins.contentnegotiation.ContentNegotiation
import io.ktor.serialization.kotlinx.json.json
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import java.nio.file.Files

/**
 * The search and results jobs on the bundled Rutland sample, with the objects built as
 * di/AppModule.kt and di/PlatformModule.kt build them (appModule does not compile yet).
 */
class SearchResultsTest {
    private val oldHome = System.getProperty("user.home")
    private lateinit var kvDatabase: KVDatabase
    private lateinit var db: ParishChurchesDatabase
    private lateinit var kvStore: KVStore
    private lateinit var httpClient: HttpClient
    private lateinit var tokenProvider: FirebaseTokenProvider
    private lateinit var purchaseManager: DesktopPurchaseManager
    private lateinit var syncManager: SyncManager
    private val store = SearchResultsStore()

    @Before
    fun setUp() {
        System.setProperty("user.home", Files.createTempDirectory("i6-home").toString())
        kvDatabase = buildKVDatabase()
        db = buildParishChurchesDatabase()
        kvStore = RoomKVStore(kvDatabase.kvDao())
        httpClient = HttpClient(OkHttp) {
            install(ContentNegotiation) { json() }
            install(ContentEncoding) { gzip() }
        }
        tokenProvider = FirebaseTokenProvider(kvStore = kvStore, httpClient = httpClient)
        val serverApi = PCServerApi(httpClient = httpClient)
        val entityReader = EntityReader(db, kvStore)
        val serverDownload = ServerDownload(db, kvStore, serverApi, entityReader)
        purchaseManager = DesktopPurchaseManager(kvStore, serverApi, tokenProvider)
        syncManager = SyncManager(kvStore, serverApi, serverDownload, purchaseManager, tokenProvider)
        runBlocking { DatabaseInitialiser(db, kvStore, entityReader, serverDownload).initialise() }
    }

    @After
    fun tearDown() {
        db.close()
        kvDatabase.close()
        httpClient.close()
        System.setProperty("user.home", oldHome)
    }

    private fun waitUntil(what: String, cond: () -> Boolean) = runBlocking {
        repeat(200) { if (cond()) return@runBlocking; delay(50) }
        throw AssertionError("timed out waiting for $what")
    }

    private fun churchFeatureVm(): SearchChurchFeatureViewModel {
        val vm = SearchChurchFeatureViewModel(db, kvStore, store, purchaseManager)
        waitUntil("categories") { vm.state.categories.isNotEmpty() && vm.state.selectedCounties.isNotEmpty() }
        return vm
    }

    private fun search(vm: SearchChurchFeatureViewModel): List<Pair<Long, Int>> {
        vm.commands.performSearch()
        waitUntil("search") { vm.state.searchComplete }
        vm.commands.clearSearchComplete()
        assertFalse(vm.state.isSearching)
        return store.current.listIds
    }

    @Test
    fun keywordSearchReturnsTheChurchesWithTheKeyword() {
        val vm = churchFeatureVm()
        // Unsubscribed: Rutland only, whatever was saved.
        assertEquals(setOf("Rutland"), vm.state.selectedCounties)
        vm.commands.setCategory(vm.state.categories.indexOfFirst { it.keyword == "Medieval church" })
        vm.commands.addKeyword()
        // Ordered by place: Exton, Oakham.
        assertEquals(listOf(3L to 1, 1L to 1), search(vm))

        // Medieval church but not Spire leaves Exton.
        vm.commands.setCategory(vm.state.categories.indexOfFirst { it.keyword == "Spire" })
        vm.commands.addKeyword()
        vm.commands.toggleKeywordNegative(vm.state.churchKeywords.last())
        assertEquals(listOf(3L to 1), search(vm))
        assertEquals(setOf(3L), store.current.matchingChurchIds)
    }

    @Test
    fun emptySearchListsTheCountysChurchesWithImages() {
        val vm = churchFeatureVm()
        assertTrue(vm.state.canSearch)
        // No keyword: every Rutland church that has photographs (Ketton and Tickencote have none).
        assertEquals(listOf(3L to 1, 1L to 1, 2L to 1), search(vm))
        // All counties with no keyword cannot be searched.
        vm.commands.setAllCounties(true)
        assertFalse(vm.state.canSearch)
        assertEquals("You need to select a Keyword to search All counties.", vm.state.searchDisabledReason)
    }

    @Test
    fun placeSearchGivesTheChurchPosition() {
        val vm = SearchPlaceViewModel(db, kvStore, purchaseManager)
        // A first place is chosen at start; the pick below comes after it.
        waitUntil("first place") { vm.state.allDedicationsForPlace.isNotEmpty() }
        vm.commands.setPlaceSelection(PlaceAndCounty("Uppingham", "Rutland"))
        waitUntil("dedication") { vm.state.placeDedication == "St Peter and St Paul" }
        vm.commands.performPlaceSearch()
        waitUntil("place search") { vm.state.placeSearchComplete }
        assertEquals(52.5892 to -0.722, vm.state.placeCentreChurchLatLng)
    }

    @Test
    fun peopleSearchFindsAPersonAndListsTheirChurches() {
        val vm = SearchPeopleViewModel(db, store, syncManager)
        // Started on Main, the index build raises isLoading at once; names typed before it is
        // built find nothing.
        runBlocking(Dispatchers.Main) { vm.ensureIndexLoaded() }
        waitUntil("index") { !vm.state.isLoading }
        vm.commands.setLastName("john")
        waitUntil("people") { vm.state.results.isNotEmpty() }
        val person = vm.state.results.single()
        assertEquals("Robert", person.firstnames)
        vm.commands.performSearch(person)
        waitUntil("targets") { vm.state.searchComplete }
        assertEquals(listOf(1L to 1), store.current.listIds)
    }

    @Test
    fun resultsLoadWithThumbnailsAndExportCsvRows() {
        store.current = SearchResults(listOf(3L to 1, 11L to 2, 4L to 1))
        val appStateValidator = AppStateValidator(
            syncManager, purchaseManager, kvStore, tokenProvider, CoroutineScope(SupervisorJob() + Dispatchers.IO)
        )
        val vm = ResultsViewModel(store, db, appStateValidator, purchaseManager)
        vm.load()
        waitUntil("results") { vm.state.items.size == 3 && !vm.state.isLoading }
        val exton = vm.state.churchItems.first()
        assertEquals("s3://pcpa/index/2019/a/Rutland 2019/exton_ext.jpg?redacted=false", exton.imagePath.toString())
        assertEquals(-90f, exton.imageRotation)
        assertNull(vm.state.churchItems[1].imagePath)
        assertEquals("Noel monument", vm.state.featureItems.single().description)

        val csv = runBlocking { CsvExporter.build(db, vm.state.fullResultIds) }.decodeToString()
        assertEquals(listOf(
            "\uFEFFType,County,Place,Dedication,Title,Earliest Date,Latest Date,NGR",
            "Church,Rutland,Exton,St Peter and St Paul,,,,SK 922 109",
            "Monument,Rutland,Exton,St Peter and St Paul,Noel monument,1686,1686,SK 922 109",
            "Church,Rutland,Ketton,St Mary,,Early 14th century,Early 14th century,SK 979 043",
        ), csv.trimEnd().split("\r\n"))
    }
}
