/*
 * Tests the map view model, the HTML map export and tile fetching against five churches inserted
 * into the database that Koin builds under a temporary home. setUp gives each test a fresh Koin
 * context, database and home, and tearDown removes them. Marker tests call the view model's
 * commands on Dispatchers.Main and poll its state, because markers and the county name arrive
 * later. The camera test reads the clamped camera straight after the call.
 */
package com.caltevan.parishchurches.screens

import com.caltevan.parishchurches.database.ParishChurchesDatabase
import com.caltevan.parishchurches.database.entities.Church
import com.caltevan.parishchurches.di.appModule
import com.caltevan.parishchurches.di.platformModule
import com.caltevan.parishchurches.export.BoundaryStrength
import com.caltevan.parishchurches.export.DotOpacity
import com.caltevan.parishchurches.export.DotSize
import com.caltevan.parishchurches.export.MapExportScope
import com.caltevan.parishchurches.export.MapExporter
import com.caltevan.parishchurches.kcoord.latLngToNgr
import com.caltevan.parishchurches.mapping.MapCamera
import com.caltevan.parishchurches.mapping.MarkerType
import com.caltevan.parishchurches.mapping.TileCoord
import com.caltevan.parishchurches.mapping.addChurchNGRCell
import com.caltevan.parishchurches.mapping.fetchTiles
import com.caltevan.parishchurches.model.SearchResults
import com.caltevan.parishchurches.model.SearchResultsStore
import com.caltevan.parishchurches.stubs.startStubServer
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeout
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.koin.mp.KoinPlatform.getKoin
import java.nio.file.Files
import kotlin.math.roundToInt

class MapTest {
    private lateinit var db: ParishChurchesDatabase

    // Oakham, Uppingham and Empingham lie in Rutland, Stamford just over the edge in Lincolnshire,
    // Lincoln far to the north.
    private val churches = listOf(
        church(1, "Oakham", "Rutland", 52.670, -0.727, exterior = 2, interior = 2),
        church(2, "Uppingham", "Rutland", 52.587, -0.723, photos = true),
        church(3, "Empingham", "Rutland", 52.667, -0.590),
        church(4, "Stamford", "Lincolnshire", 52.652, -0.480, photos = true),
        church(5, "Lincoln", "Lincolnshire", 53.234, -0.538)
    )

    /**
     * JUnit 4 makes a new instance for every test method, so each test gets its own temporary
     * home.
     */
    private val oldHome = System.getProperty("user.home")
    private val home = Files.createTempDirectory("pc-map").toFile()

    @Before
    fun setUp() = runBlocking {
        // This is set before startKoin, so whatever the modules place under user.home goes to the
        // temporary folder.
        System.setProperty("user.home", home.toString())
        startKoin { modules(appModule, platformModule) }
        db = getKoin().get()
        db.churchDao().insertAll(churches)
        // addChurchNGRCell runs after the insert, once per church; the marker test finds churches
        // through the cells around the camera.
        churches.forEach { addChurchNGRCell(it, db) }
    }

    @After
    fun tearDown() {
        // JUnit runs this even after a failed test: the database closes before Koin stops, then
        // the real home is restored.
        db.close()
        stopKoin()
        System.setProperty("user.home", oldHome)
        home.deleteRecursively()
    }

    @Test
    fun markersComeFromTheCellsAroundTheCamera() = runBlocking {
        // This is set before the view model is made, so church 3 counts as a search result and
        // gets MARKER_RESULT instead of its plain type.
        getKoin().get<SearchResultsStore>().current = SearchResults(matchingChurchIds = setOf(3L))
        val vm = getKoin().get<MapViewModel>()
        withContext(Dispatchers.Main) { vm.commands.onMapLoaded(1000f, 700f, 0.0, 0.0, 0.0) }
        // Only churches 1 to 4 are expected at the starting view. The loop polls every 50 ms and
        // fails after 10 s.
        withTimeout(10_000) { while (vm.state.markers.size < 4 || vm.state.currentCountyName == null) delay(50) }

        // Marker titles are church ids as text, so "2" is Uppingham.
        val types = vm.state.markers.associate { it.title to it.markerType }
        assertEquals(
            mapOf(
                "1" to MarkerType.MARKER_RECORDED_FULL,
                "2" to MarkerType.MARKER_SUBSCRIBED_PHOTO,
                "3" to MarkerType.MARKER_RESULT,
                "4" to MarkerType.MARKER_STANDARD_PHOTO
            ),
            types
        )
        assertEquals("Rutland", vm.state.currentCountyName)

        // Tapping a marker sets navigateTo to that church's id.
        withContext(Dispatchers.Main) { vm.commands.onMarkerClick(vm.state.markers.first { it.title == "2" }) }
        assertEquals(2L, vm.state.navigateTo)

        // A move made while the previous one is still fetching is the one that counts.
        withContext(Dispatchers.Main) {
            vm.commands.onCameraChanged(MapCamera(52.3, -0.6, 11.0))
            vm.commands.onCameraChanged(MapCamera(53.234, -0.538, 11.0))
        }
        // The check waits for Lincoln's marker and then expects Lincolnshire, so a late result
        // from the first move must not overwrite the second.
        withTimeout(10_000) { while (vm.state.markers.none { it.title == "5" }) delay(50) }
        assertEquals("Lincolnshire", vm.state.currentCountyName)
    }

    @Test
    fun cameraStaysOverGreatBritain() = runBlocking {
        val vm = getKoin().get<MapViewModel>()
        withContext(Dispatchers.Main) {
            // Worked: (60.0, 5.0) is clamped to latitude 55.8 and longitude 1.8, and zoomIn from
            // 15 leaves the zoom at 15.
            vm.commands.onCameraChanged(MapCamera(60.0, 5.0, 15.0))
            vm.commands.zoomIn()
        }
        assertEquals(MapCamera(55.8, 1.8, 15.0), vm.state.camera)
        // The lower bounds: (40.0, -10.0) becomes (49.8, -5.8), and zoom 9 is kept.
        withContext(Dispatchers.Main) { vm.commands.onCameraChanged(MapCamera(40.0, -10.0, 9.0)) }
        assertEquals(MapCamera(49.8, -5.8, 9.0), vm.state.camera)
    }

    @Test
    fun countyExportHasOneDotPerChurchOfTheCounty() = runBlocking {
        val html = MapExporter.build(
            db = db,
            scope = MapExportScope.County("Rutland"),
            boundaryStrength = BoundaryStrength.BLACK,
            dotSize = DotSize.MEDIUM,
            dotOpacity = DotOpacity.HALF,
            isSubscribed = false,
            resultIds = setOf(3L)
        ).decodeToString()

        // Three of the five churches are in Rutland, hence three circles; only church 3 is in
        // resultIds, hence exactly one circle with that fill.
        assertEquals(3, Regex("<circle ").findAll(html).count())
        assertEquals(1, Regex("fill=\"#E84B1A\"").findAll(html).count())
        assertTrue(html.contains("<h1>Rutland</h1>"))
        // BoundaryStrength.BLACK shows up as an outline path with a black stroke.
        assertTrue(html.contains("<path d=\"M") && html.contains("stroke=\"#000000\""))
    }

    @Test
    fun tilesComeFromTheTileServerAndFailedOnesAreLeftOut() = runBlocking {
        val stub = startStubServer()
        try {
            stub.pointAppHere()
            // Tile keys read zoom/x/y. At zoom 11 there are 2^11 = 2048 columns, so x 5000 is out
            // of range; that tile fails and is left out of the map.
            val good = TileCoord(1016, 673, 11)
            val tiles = fetchTiles(listOf(good, TileCoord(5000, 1, 11)))
            assertEquals(setOf("11/1016/673"), tiles.keys)
            // The good tile decodes to an image 256 pixels wide.
            assertEquals(256, tiles.getValue("11/1016/673").width)
        } finally {
            stub.stop()
        }
    }

    /**
     * Builds a Church with a fixed dedication and diocese. The NGR easting and northing come from
     * latLngToNgr times 10, and lat and lng are stored as whole numbers after scaling by
     * Church.DB_LATLONG_MULTIPLIER and rounding.
     */
    private fun church(
        id: Long, place: String, county: String, lat: Double, lng: Double,
        photos: Boolean = false, exterior: Int = 0, interior: Int = 0
    ): Church {
        val (e, n) = latLngToNgr(lat, lng)
        return Church(
            churchId = id, lastUpdateTime = 0, dedication = "St Peter", placeName = place,
            countyName = county, diocese = "Peterborough", ngrE = e * 10, ngrN = n * 10,
            lat = (lat * Church.DB_LATLONG_MULTIPLIER).roundToInt(),
            lng = (lng * Church.DB_LATLONG_MULTIPLIER).roundToInt(),
            averageLockingStatus = 0, averageStarRating = 0, averageGlassStarRating = 0,
            averageMonumentStarRating = 0, exterior = exterior, interior = interior, insertedUserId = 0,
            listedBuildingId = 0, lastModifiedByUserId = 0, hasPhotos = photos, hasPcpaImages = photos,
            description = ""
        )
    }
}
