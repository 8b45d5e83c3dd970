/*
 * Runs the search, results and details flows against sample data loaded into a database under a
 * temporary home. Commands start work that finishes later, so every check first waits through
 * waitUntil on the view model's state. Searches write their output to the shared
 * SearchResultsStore, and the results view model loads what was set there.
 */
package com.caltevan.parishchurches.screens

import androidx.lifecycle.viewModelScope
import com.caltevan.parishchurches.database.DatabaseInitialiser
import com.caltevan.parishchurches.database.ParishChurchesDatabase
import com.caltevan.parishchurches.di.appModule
import com.caltevan.parishchurches.di.platformModule
import com.caltevan.parishchurches.database.entities.TargetPerson
import com.caltevan.parishchurches.export.CsvExporter
import com.caltevan.parishchurches.model.PlaceAndCounty
import com.caltevan.parishchurches.model.SearchResults
import com.caltevan.parishchurches.model.SearchResultsStore
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.job
import kotlinx.coroutines.joinAll
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.koin.core.Koin
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import java.nio.file.Files

/**
 * The search, results, details and image viewer jobs on the bundled Rutland sample, through the
 * view models as Koin builds them from appModule and platformModule.
 */
class SearchResultsTest {
    private val oldHome = System.getProperty("user.home")
    private val home = Files.createTempDirectory("pc-home").toFile()
    private lateinit var koin: Koin
    private lateinit var db: ParishChurchesDatabase
    private lateinit var store: SearchResultsStore

    @Before
    fun setUp() {
        System.setProperty("user.home", home.toString())
        koin = startKoin { modules(appModule, platformModule) }.koin
        db = koin.get()
        store = koin.get()
        // Blocks until the sample data is loaded, so every test starts with it in place.
        runBlocking { koin.get<DatabaseInitialiser>().initialise() }
    }

    @After
    fun tearDown() {
        db.close()
        stopKoin()
        System.setProperty("user.home", oldHome)
        home.deleteRecursively()
    }

    /**
     * Polls up to 200 times at 50 ms, about 10 s in all. It returns as soon as cond holds and
     * otherwise fails naming what it waited for.
     */
    private fun waitUntil(what: String, cond: () -> Boolean) = runBlocking {
        repeat(200) { if (cond()) return@runBlocking; delay(50) }
        throw AssertionError("timed out waiting for $what")
    }

    private fun churchFeatureVm(): SearchChurchFeatureViewModel {
        val vm = koin.get<SearchChurchFeatureViewModel>()
        // Categories and counties load after the view model is built, and keyword indices are
        // looked up only once both are there.
        waitUntil("categories") { vm.state.categories.isNotEmpty() && vm.state.selectedCounties.isNotEmpty() }
        return vm
    }

    /**
     * Returns pairs of id and target type. In the results test, 3 and 4 with type 1 are churches
     * and 11 with type 2 is a monument.
     */
    private fun search(vm: SearchChurchFeatureViewModel): List<Pair<Long, Int>> {
        vm.commands.performSearch()
        waitUntil("search") { vm.state.searchComplete && !vm.state.isSearching }
        // Clearing the flag makes the next call wait for its own completion instead of passing on
        // this one.
        vm.commands.clearSearchComplete()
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
        // The keyword just added is the last in churchKeywords, so toggling it makes Spire the
        // negative term.
        vm.commands.toggleKeywordNegative(vm.state.churchKeywords.last())
        assertEquals(listOf(3L to 1), search(vm))
        // Here matchingChurchIds holds the same ids as the list, as a set.
        assertEquals(setOf(3L), store.current.matchingChurchIds)
    }

    @Test
    fun emptySearchListsTheCountysChurchesWithImages() {
        val vm = churchFeatureVm()
        // One county with no keyword is enough to search.
        assertTrue(vm.state.canSearch)
        // No keyword: every Rutland church that has photographs (Ketton and Tickencote have none).
        assertEquals(listOf(3L to 1, 1L to 1, 2L to 1), search(vm))
        // All counties with no keyword cannot be searched.
        vm.commands.setAllCounties(true)
        assertFalse(vm.state.canSearch)
        assertEquals("You need to select a Keyword to search All counties.", vm.state.searchDisabledReason)
    }

    @Test
    fun failedSearchReportsTheErrorAndStopsSearching() {
        val vm = churchFeatureVm()
        // With the database closed the query fails. The test waits for the error and then for
        // isSearching to drop, and searchComplete must stay false.
        db.close()
        vm.commands.performSearch()
        waitUntil("error") { vm.state.error != null }
        waitUntil("search stopped") { !vm.state.isSearching }
        assertFalse(vm.state.searchComplete)
    }

    @Test
    fun placeSearchGivesTheChurchPosition() {
        val vm = koin.get<SearchPlaceViewModel>()
        // A first place is chosen at start; the pick below comes after it.
        waitUntil("first place") { vm.state.allDedicationsForPlace.isNotEmpty() }
        vm.commands.setPlaceSelection(PlaceAndCounty("Uppingham", "Rutland"))
        // Waiting for Uppingham's dedication shows the selection has taken effect before the
        // search runs; the position is then checked as latitude to longitude.
        waitUntil("dedication") { vm.state.placeDedication == "St Peter and St Paul" }
        vm.commands.performPlaceSearch()
        waitUntil("place search") { vm.state.placeSearchComplete }
        assertEquals(52.5892 to -0.722, vm.state.placeCentreChurchLatLng)
    }

    @Test
    fun peopleSearchFindsAPersonAndListsTheirChurches() {
        val vm = koin.get<SearchPeopleViewModel>()
        // Started on Main, the index build raises isLoading at once; names typed before it is
        // built find nothing.
        runBlocking(Dispatchers.Main) { vm.ensureIndexLoaded() }
        waitUntil("index") { !vm.state.isLoading }
        // Lower-case "john" finds Robert, who is Robert Johnson in the details test, so the match
        // ignores case and accepts part of a name.
        vm.commands.setLastName("john")
        waitUntil("people") { vm.state.results.isNotEmpty() }
        val person = vm.state.results.single()
        assertEquals("Robert", person.firstnames)
        // A second role at the same church still lists the church once.
        runBlocking {
            db.targetPersonDao().insertAll(listOf(TargetPerson(personId = 23, targetType = 1, targetId = 1, role = 2, lastUpdateTime = 0, creationTime = 0)))
        }
        // performSearch takes the person found above and writes their churches to the store as one
        // list.
        vm.commands.performSearch(person)
        waitUntil("targets") { vm.state.searchComplete }
        assertEquals(listOf(1L to 1), store.current.listIds)
    }

    @Test
    fun resultsLoadWithThumbnailsAndExportCsvRows() {
        // The list holds Exton church, the Noel monument (type 2) and Ketton church, in that
        // order.
        store.current = SearchResults(listOf(3L to 1, 11L to 2, 4L to 1))
        val vm = koin.get<ResultsViewModel>()
        vm.load()
        waitUntil("results") { vm.state.items.size == 3 && !vm.state.isLoading }
        val exton = vm.state.churchItems.first()
        assertEquals("s3://pcpa/index/2019/a/Rutland 2019/exton_ext.jpg?redacted=false", exton.imagePath.toString())
        assertEquals(-90f, exton.imageRotation)
        // Ketton, the second church item, has no photographs and so no thumbnail path.
        assertNull(vm.state.churchItems[1].imagePath)
        assertEquals("Noel monument", vm.state.featureItems.single().description)

        // Rows follow the order of fullResultIds. The text starts with a UTF-8 byte order mark and
        // ends every row with CRLF, so trimEnd drops the last break before the split. Churches
        // leave Title empty, Ketton's dates are text and the monument's dates are a year.
        val csv = runBlocking { CsvExporter.build(db, vm.state.fullResultIds) }.decodeToString()
        assertEquals(listOf(
            "\uFEFFType,County,Place,Dedication,Title,Earliest Date,Latest Date,NGR",
            "Church,Rutland,Exton,St Peter and St Paul,,,,SK 922 109",
            "Monument,Rutland,Exton,St Peter and St Paul,Noel monument,1686,1686,SK 922 109",
            "Church,Rutland,Ketton,St Mary,,Early 14th century,Early 14th century,SK 979 043",
        ), csv.trimEnd().split("\r\n"))
    }

    @Test
    fun detailsShowTheChurchAndTheViewerStepsAndCloses() {
        val vm = koin.get<DetailsViewModel>()
        // s is one object that the commands update, so it is read again after every wait.
        val s = vm.state
        vm.commands.loadTarget(1, 1)
        waitUntil("Oakham") { s.featureGroups.isNotEmpty() && !s.isLoading }
        assertEquals("All Saints", s.title)
        assertEquals("Oakham", s.placeName)
        assertEquals(listOf("Exterior"), s.imageGroups.map { it.label })
        assertEquals(listOf("Other"), s.peopleGroups.map { it.roleLabel })
        assertEquals("Robert Johnson", s.peopleGroups[0].people.single().displayName)
        assertEquals(listOf(10005), s.dates.map { it.date })
        assertEquals(listOf("Fittings"), s.featureGroups.map { it.categoryName })
        assertEquals("Font", s.featureGroups[0].features.single().title)
        assertEquals(listOf("Medieval church", "Spire"), s.keywords)

        // A feature, then back to its church.
        vm.commands.onFeatureTap(13)
        waitUntil("Font") { s.title == "Font" && !s.isLoading }
        assertEquals(1L, s.parentChurchId)
        assertTrue(vm.commands.canGoBack())
        vm.commands.goBack()
        waitUntil("back") { s.title == "All Saints" && !s.isLoading }

        // The sample's two exterior photographs of Oakham, newest year first.
        val photos = s.imageGroups[0].yearGroups.flatMap { it.images }
        // Worked: 35 is the 2021 south view and 31 the 2019 exterior, as the viewer URIs below
        // show, so 2021 comes first.
        assertEquals(listOf(35L, 31L), photos.map { it.pcaImageId })

        // The viewer opens at index 1, the last image. hasNextImage is false, onNextImage leaves
        // the index at 1, and onPreviousImage moves it to 0.
        vm.commands.onImageTap(photos[1])
        assertTrue(s.showImageViewer)
        assertEquals(1, s.viewerIndex)
        assertEquals("s3://pcpa/full/2019/a/Rutland 2019/oakham_ext.jpg", s.imageUri)
        assertFalse(s.hasNextImage)
        vm.commands.onNextImage()
        assertEquals(1, s.viewerIndex)
        vm.commands.onPreviousImage()
        assertEquals(0, s.viewerIndex)
        assertEquals("s3://pcpa/full/2021/a/Rutland 2021/oakham_south.jpg", s.imageUri)
        vm.commands.closeImageViewer()
        assertFalse(s.showImageViewer)
        // The viewer's camera lookups run on IO; they end before tearDown closes the database.
        runBlocking { vm.viewModelScope.coroutineContext.job.children.toList().joinAll() }
    }
}
