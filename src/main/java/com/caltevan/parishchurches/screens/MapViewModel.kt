/*
 * Keeps the map screen's state and handles its user actions for two map backends: a desktop tile
 * map, where the visible box comes from tile maths, and a mobile map, where the visible box comes
 * from degrees-per-pixel scales the map reports. Every camera change is converted to a
 * south-west/north-east latitude/longitude box. That box is projected to National Grid metres and
 * split into 10 km cells. Cells not yet cached are loaded from the database into an LRU cache, and
 * the markers are rebuilt from that cache. The saved camera position in the key-value store lets
 * the map reopen where it was left. Map export builds an HTML file from the chosen export options
 * and either shares it or saves it.
 */
package com.caltevan.parishchurches.screens

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.caltevan.parishchurches.database.ParishChurchesDatabase
import com.caltevan.parishchurches.database.entities.Church
import com.caltevan.parishchurches.export.BoundaryStrength
import com.caltevan.parishchurches.export.DotOpacity
import com.caltevan.parishchurches.export.DotSize
import com.caltevan.parishchurches.export.MapExportScope
import com.caltevan.parishchurches.export.MapExporter
import com.caltevan.parishchurches.export.exportTimestamp
import com.caltevan.parishchurches.export.sanitizeForFilename
import com.caltevan.parishchurches.export.shareExportFile
import com.caltevan.parishchurches.kv.KVStore
import com.caltevan.parishchurches.mapping.GEO_LIMIT_EAST
import com.caltevan.parishchurches.mapping.GEO_LIMIT_NORTH
import com.caltevan.parishchurches.mapping.GEO_LIMIT_SOUTH
import com.caltevan.parishchurches.mapping.GEO_LIMIT_WEST
import com.caltevan.parishchurches.mapping.MapCamera
import com.caltevan.parishchurches.mapping.MapMarker
import com.caltevan.parishchurches.mapping.MarkerType
import com.caltevan.parishchurches.mapping.TILE_SIZE
import com.caltevan.parishchurches.mapping.countyAt
import com.caltevan.parishchurches.mapping.loadCountyBoundaries
import com.caltevan.parishchurches.mapping.recordedMarkerType
import com.caltevan.parishchurches.model.SearchResults
import com.caltevan.parishchurches.model.SearchResultsStore
import com.caltevan.parishchurches.network.SyncManager
import com.caltevan.parishchurches.purchase.PurchaseManager
import com.caltevan.parishchurches.utils.LruCache
import com.caltevan.parishchurches.utils.isDesktop
import com.caltevan.parishchurches.utils.isIOS
import io.github.vinceglb.filekit.FileKit
import io.github.vinceglb.filekit.PlatformFile
import io.github.vinceglb.filekit.cacheDir
import io.github.vinceglb.filekit.dialogs.openFileSaver
import io.github.vinceglb.filekit.write
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlin.math.PI
import kotlin.math.abs
import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.pow
import kotlin.math.sin
import kotlin.math.sqrt
import kotlin.math.tan

/**
 * The UI reads `state` and calls `commands`. The wiring in init connects those commands to the
 * private handlers below.
 */
class MapViewModel (
    internal val db: ParishChurchesDatabase,
    private val store: SearchResultsStore,
    private val kvStore: KVStore,
    private val purchaseManager: PurchaseManager,
    private val syncManager: SyncManager
): ViewModel() {

    companion object {

        /**
         * Default camera used when no saved position exists in the key-value store.
         */
        const val  RUTLAND_LONGITUDE: Double = -0.635
        const val  RUTLAND_LATITUDE: Double = 52.669
        const val RUTLAND_ZOOM: Double = 11.0
        /**
         * Step applied by the zoom in and zoom out commands, which clamp the result to 8.0..15.0.
         */
        const val ZOOM_AMOUNT: Double = 0.5

        /**
         * Capacity of the cell cache. Calibration picks a minimum marker zoom whose visible cell
         * count fits within one less than this value.
         */
        private var CACHE_SIZE: Int = if(isDesktop()) 400 else 90

        const val PREFS_MAP_LAT = "map_lat"
        const val PREFS_MAP_LNG = "map_lng"
        const val PREFS_MAP_ZOOM = "map_zoom"

        /**
         * Fixed point around which calibration measures how many 10 km cells a screen-sized box
         * covers.
         */
        private const val CALIBRATION_LAT = 53.00
        private const val CALIBRATION_LNG = -0.60
        /**
         * Degrees per pixel last reported by the mobile map. mapLoaded and libreCameraChanged set
         * these, and centreOn, refreshVisibleMarkers and mobile calibration read them. Being in
         * the companion object, they are shared by all instances.
         */
        private var scaleLat: Double = 0.0
        private var scaleLng: Double = 0.0

        /**
         * Steps zoom from 8.0 to 18.0 in 0.1 increments and returns the first zoom at which the
         * box around the calibration point covers at most CACHE_SIZE - 1 cells, or 18.0 if none
         * does. On desktop, the box reaches three tiles beyond the half-canvas on each side. On
         * mobile, it uses the stored scales, which were measured at comparisonZoomLevel. For
         * example, with comparisonZoomLevel 11 and zoom 12, the factor is 2^-1, so the spans
         * halve.
         */
        fun calibrateMarkerMinZoom(canvasWidth: Float, canvasHeight: Float,comparisonZoomLevel: Double = 1.0): Double {
            if (isDesktop()) {
                val tileSize = TILE_SIZE.toDouble()
                for (lzoom in 80..180) {
                    val zoom = lzoom / 10.0
                    // Whole-world longitude divided across 2^zoom tiles. At zoom 10 this gives 360
                    // / 1024 ≈ 0.352 degrees per tile, and the same figure is used for latitude.
                    val degreesPerTile = 360.0 / 2.0.pow(zoom)
                    val deltaLng = degreesPerTile * (canvasWidth / tileSize / 2 + 3.0)
                    val deltaLat = degreesPerTile * (canvasHeight / tileSize / 2 + 3.0)
                    val (swE, swN) = latLngToNgr(CALIBRATION_LAT - deltaLat, CALIBRATION_LNG - deltaLng)
                    val (neE, neN) = latLngToNgr(CALIBRATION_LAT + deltaLat, CALIBRATION_LNG + deltaLng)
                    val count = getBoundingBoxNGRRefs(swE, swN, neE, neN).size
                    println("calibrate: zoom=$zoom count=$count target=${CACHE_SIZE - 1}")
                    if (count <= (CACHE_SIZE - 1)) return zoom
                }
            } else {
                println("scaleLat = $scaleLat, scaleLng = $scaleLng  comparisonZoomLevel = $comparisonZoomLevel")
                for (lzoom in 80..180) {
                    val zoom = lzoom / 10.0
                    val scalingFactor = 2.0.pow(comparisonZoomLevel-zoom)
                    val mapScaleLng = scaleLng * scalingFactor
                    val mapScaleLat = scaleLat * scalingFactor
                    // The box is 1.8 canvas widths and heights across, that is 0.9 of the canvas
                    // on each side of the centre, which matches libreCameraChanged.
                    val deltaLng = mapScaleLng * (canvasWidth * 1.8) / 2
                    val deltaLat = mapScaleLat * (canvasHeight * 1.8) / 2
                    val (swE, swN) = latLngToNgr(CALIBRATION_LAT - deltaLat, CALIBRATION_LNG - deltaLng)
                    val (neE, neN) = latLngToNgr(CALIBRATION_LAT + deltaLat, CALIBRATION_LNG + deltaLng)
                    val count = getBoundingBoxNGRRefs(swE, swN, neE, neN).size
                    if (count <= (CACHE_SIZE - 1)) return zoom
                }
            }
            return 18.0  // fallback to maximum
        }

        // Returns at least all squares entirely within the bounding box, plus possibly partial ones around the edge.
        // May include some that are outside the box
        fun getBoundingBoxNGRRefs(swE: Int, swN: Int, neE: Int, neN: Int): List<Int> {
            // Integer division by 10,000 gives 10 km cell indices. For example, easting 452,300
            // becomes 45 and northing 318,900 becomes 31.
            val sw10E = swE / 10_000
            val sw10N = swN / 10_000
            val ne10E = neE / 10_000
            val ne10N = neN / 10_000

            // The midpoints split the index ranges into four quadrants. Their loops together visit
            // every x from sw10E to ne10E and every y from sw10N to ne10N exactly once. For
            // example, 45..49 splits at 47 into 45..47 and 48..49.
            val halfE = (sw10E + ne10E) / 2
            val halfN = (sw10N + ne10N) / 2

            val refs = mutableListOf<Int>()

            // NE (includes boundary inward)
            for (x in halfE + 1..ne10E)
                for (y in halfN + 1..ne10N)
                    refs.add(getCellRef(x, y))

            // SE
            for (x in halfE + 1..ne10E)
                for (y in sw10N..halfN)
                    refs.add(getCellRef(x, y))

            // NW
            for (x in sw10E..halfE)
                for (y in halfN + 1..ne10N)
                    refs.add(getCellRef(x, y))

            // SW
            for (x in sw10E..halfE)
                for (y in sw10N..halfN)
                    refs.add(getCellRef(x, y))

            return refs
        }

        /**
         * Packs the cell indices into one key. For example, x 45 and y 31 give 45031. The key
         * stays unique while y is between 0 and 999.
         */
        fun getCellRef(x: Int, y: Int): Int {
            return x * 1000 + y
        }

        // Convert WGS84 latitude/longitude to OSGB36 National Grid easting and northing
        fun latLngToNgr(lat: Double, lng: Double): Pair<Int, Int> {
            // Convert lat/lng to radians
            val latR = lat * PI / 180.0
            // The first stage places the point on the WGS84 ellipsoid at zero height as
            // Earth-centred x, y and z coordinates.
            val lngR = lng * PI / 180.0

            // WGS84 ellipsoid parameters
            val wgsA = 6378137.0
            val wgsE2 = 0.00669437999014

            val sinLatR = sin(latR)
            val cosLatR = cos(latR)

            // Radius of curvature in the prime vertical
            val nu = wgsA / sqrt(1 - wgsE2 * sinLatR * sinLatR)

            // The `+ 0` stands for an ellipsoidal height of zero.
            val x = (nu + 0) * cosLatR * cos(lngR)
            val y = (nu + 0) * cosLatR * sin(lngR)
            val z = nu * (1 - wgsE2) * sinLatR

            // Helmert transformation (WGS84 to OSGB36)
            val dx = -446.448
            val dy = 125.157
            val dz = -542.060
            // Rotations are in arc-seconds, and dividing by 206264.806 (arc-seconds per radian)
            // turns them into radians. `s` is the scale change.
            val rx = -0.1502 / 206264.806
            val ry = -0.2470 / 206264.806
            val rz = -0.8421 / 206264.806
            val s = 20.4894e-6

            // This is the small-angle Helmert transform: it applies the scale, the three rotations
            // and then the translation to move the point into the OSGB36 frame.
            val x2 = x + x * s - y * rz + z * ry + dx
            val y2 = x * rz + y + y * s - z * rx + dy
            val z2 = -x * ry + y * rx + z + z * s + dz

            // Transform to lat/lng on Airy ellipsoid
            val osgbA = 6377563.396
            val osgbB = 6356256.909
            val osgbE2 = (osgbA * osgbA - osgbB * osgbB) / (osgbA * osgbA)
            val p = sqrt(x2 * x2 + y2 * y2)

            // Latitude on the Airy ellipsoid has no closed form, so this starts from an estimate
            // and refines it until successive values differ by no more than 1e-12 radians.
            // Longitude follows directly from atan2.
            var phiNew = atan2(z2, p * (1 - osgbE2))
            var phiPrev = 0.0

            // Repeat until convergence
            do {
                phiPrev = phiNew
                val nuPrev = osgbA / sqrt(1 - osgbE2 * sin(phiPrev).pow(2))
                phiNew = atan2(z2 + osgbE2 * nuPrev * sin(phiPrev), p)
            } while (abs(phiNew - phiPrev) > 1e-12)

            val phi = phiNew
            val lambda = atan2(y2, x2)

            // Transverse Mercator projection
            val osgbF0 = 0.9996012717
            // These are the false origin and the true origin of the grid projection: easting
            // 400,000, northing -100,000, latitude 49 degrees north and longitude 2 degrees west.
            val n0 = -100000.0
            val e0 = 400000.0
            val phi0 = 49.0 * PI / 180.0
            val lambda0 = -2.0 * PI / 180.0

            val n = (osgbA - osgbB) / (osgbA + osgbB)
            val nu2 = osgbA * osgbF0 / sqrt(1 - osgbE2 * sin(phi).pow(2))
            val rho2 = osgbA * osgbF0 * (1 - osgbE2) / (1 - osgbE2 * sin(phi).pow(2)).pow(1.5)
            val eta2 = nu2 / rho2 - 1

            // M is the meridional arc from the origin latitude to phi, scaled by the central scale
            // factor. It gives the northing along the central meridian.
            val M = osgbB * osgbF0 * (
                    (1 + n + 1.25 * n.pow(2) + 1.25 * n.pow(3)) * (phi - phi0)
                            - (3 * n + 3 * n.pow(2) + 2.625 * n.pow(3)) * sin(phi - phi0) * cos(phi + phi0)
                            + (1.875 * n.pow(2) + 1.875 * n.pow(3)) * sin(2 * (phi - phi0)) * cos(2 * (phi + phi0))
                            - (35.0 / 24) * n.pow(3) * sin(3 * (phi - phi0)) * cos(3 * (phi + phi0))
                    )

            val I = M + n0
            val II = nu2 / 2 * sin(phi) * cos(phi)
            val III = nu2 / 24 * sin(phi) * cos(phi).pow(3) * (5 - tan(phi).pow(2) + 9 * eta2)
            val IIIA = nu2 / 720 * sin(phi) * cos(phi).pow(5) * (61 - 58 * tan(phi).pow(2) + tan(phi).pow(4))
            val IV = nu2 * cos(phi)
            val V = nu2 / 6 * cos(phi).pow(3) * (nu2 / rho2 - tan(phi).pow(2))
            val VI = nu2 / 120 * cos(phi).pow(5) * (5 - 18 * tan(phi).pow(2) + tan(phi).pow(4) + 14 * eta2 - 58 * tan(phi).pow(2) * eta2)

            // The northing uses even powers and the easting odd powers of the longitude offset
            // from the central meridian. Each value is truncated toward zero to whole metres on
            // return.
            val tempN = I + II * (lambda - lambda0).pow(2) + III * (lambda - lambda0).pow(4) + IIIA * (lambda - lambda0).pow(6)
            val tempE = e0 + IV * (lambda - lambda0) + V * (lambda - lambda0).pow(3) + VI * (lambda - lambda0).pow(5)

            return Pair(tempE.toInt(), tempN.toInt())
        }
    }

    // UI state bag — hoisted mutable state that composables read and write.
    class State {
        /**
         * Markers drawn on the map, rebuilt from the whole cell cache by rebuildMarkers.
         */
        var markers by mutableStateOf<List<MapMarker>>(emptyList())
        var camera by mutableStateOf(MapCamera())
        /**
         * Position the map should move to. It is written by moveCamera with the clamped camera and
         * by centreOn on mobile.
         */
        var cameraTarget by mutableStateOf<MapCamera?>(null)
        /**
         * Church id of a tapped marker. It stays set until clearNavigateToDetails resets it to
         * null.
         */
        var navigateTo by mutableStateOf<Long?>(null)
        var canvasWidth by mutableStateOf(0f)
        var canvasHeight by mutableStateOf(0f)
        /**
         * Below this zoom no markers are shown. Calibration replaces this value once the canvas
         * size is known.
         */
        var markerMinZoom by mutableStateOf(12.0)
        /**
         * Position last reported or restored. On mobile these three values, not `camera`, drive
         * the marker box.
         */
        var cameraLat by mutableStateOf(RUTLAND_LATITUDE)
        var cameraLng by mutableStateOf(RUTLAND_LONGITUDE)
        var cameraZoom by mutableStateOf(RUTLAND_ZOOM)
        var showKeyDialog by mutableStateOf(false)
        var currentCountyName by mutableStateOf<String?>(null)
        // Export state
        var showExportDialog by mutableStateOf(false)
        /**
         * County names for the export dialog. They load once, the first time the dialog opens
         * while this list is empty.
         */
        var availableCounties by mutableStateOf<List<String>>(emptyList())
        var exportScope by mutableStateOf<MapExportScope>(MapExportScope.EnglandAndWales)
        var exportBoundaryStrength by mutableStateOf(BoundaryStrength.DARK_GREY)
        var exportDotSize by mutableStateOf(DotSize.MEDIUM)
        var exportDotOpacity by mutableStateOf(DotOpacity.THREE_QUARTER)
        /**
         * Set while an export coroutine runs. exportMap uses it to ignore a second request.
         */
        var isExporting by mutableStateOf(false)
        var exportMessage by mutableStateOf<String?>(null)
        var exportMessageIsError by mutableStateOf(false)
    }

    // Command bag — function-typed vars the view model assigns and the UI invokes.
    class Commands {
        /**
         * doLibreZoom keeps its empty default because init does not assign it.
         */
        var onCameraChanged: (MapCamera) -> Unit = {}
        var onLibreCameraChanged: (Double, Double, Double, Double, Double) -> Unit = { _, _, _, _, _ -> }
        var onMarkerClick: (MapMarker) -> Unit = {}
        var onMapLoaded: (Float, Float, Double, Double, Double) -> Unit = { _, _, _, _, _ -> }
        var centreOn: (Pair<Double, Double>) -> Unit = {}
        var clearNavigateToDetails: () -> Unit = {}
        var zoomIn: () -> Unit = {}
        var zoomOut: () -> Unit = {}
        var openMapKey: () -> Unit = {}
        var closeMapKey: () -> Unit = {}
        var clearResults: () -> Unit = {}
        var updateAndRedrawMap: () -> Unit = {}
        var canvasSizeChanged: (Float, Float) -> Unit = { _, _ -> }
        var doLibreZoom: (Double) -> Unit = {}
        var startLibreMap: () -> Unit = {}
        // Export
        var openExportDialog: () -> Unit = {}
        var closeExportDialog: () -> Unit = {}
        var setExportScope: (MapExportScope) -> Unit = {}
        var setExportBoundaryStrength: (BoundaryStrength) -> Unit = {}
        var setExportDotSize: (DotSize) -> Unit = {}
        var setExportDotOpacity: (DotOpacity) -> Unit = {}
        var exportMap: () -> Unit = {}
        var clearExportMessage: () -> Unit = {}
    }

    val state = State()
    val commands = Commands()

    /**
     * Maps a cell key from getCellRef to that cell's churches. Cells are only added after a
     * database load and are cleared when zoom drops below markerMinZoom, when a sync completes or
     * when the subscription changes.
     */
    private val cellCache = LruCache<Int, List<Church>>(CACHE_SIZE)
    /**
     * Set by centreOn so that a following desktop mapLoaded does not override the requested
     * position with the saved one.
     */
    private var skipNextLoadInitial = false
    /**
     * Reset by startLibreMap and set by mapLoaded. Until it is true, mobile camera and canvas-size
     * events are ignored.
     */
    private var libreMapLoaded = false
    /**
     * Only the most recent camera move is kept running. onCameraMoved cancels the earlier job
     * first.
     */
    private var cameraMoveJob: Job? = null
    /**
     * Makes the markers and cache clear once, when zoom first drops below markerMinZoom, rather
     * than on every move at low zoom.
     */
    private var showingMarkers = true

    init {

        // Restores the last saved camera, falling back to Rutland, so the first frame opens where
        // the user left off.
        val lat = kvStore.getDouble(PREFS_MAP_LAT, RUTLAND_LATITUDE)
        val lng = kvStore.getDouble(PREFS_MAP_LNG, RUTLAND_LONGITUDE)
        val zoom = kvStore.getDouble(PREFS_MAP_ZOOM, RUTLAND_ZOOM)
        state.cameraLat = lat
        state.cameraLng = lng
        state.cameraZoom = zoom
        state.camera = MapCamera(lat, lng, zoom)

        commands.onCameraChanged = ::onCameraChanged
        commands.onLibreCameraChanged = ::libreCameraChanged
        commands.onMarkerClick = ::onMarkerClick
        commands.onMapLoaded = ::mapLoaded
        commands.clearResults = ::clearResults
        commands.centreOn = ::centreOn
        commands.updateAndRedrawMap = ::updateAndRedrawMap
        commands.clearNavigateToDetails = { state.navigateTo = null }

        // Zoom changes go through moveCamera, so they also persist the position and reload the
        // markers.
        commands.zoomIn = {
            moveCamera(state.camera.copy(zoom = (state.camera.zoom + ZOOM_AMOUNT).coerceIn(8.0, 15.0)))
        }

        commands.zoomOut = {
            moveCamera(state.camera.copy(zoom = (state.camera.zoom - ZOOM_AMOUNT).coerceIn(8.0, 15.0)))
        }

        commands.openMapKey = { state.showKeyDialog = true }
        commands.closeMapKey = { state.showKeyDialog = false }

        commands.canvasSizeChanged = ::onCanvasSizeChanged

        commands.startLibreMap = { libreMapLoaded = false }

        // Export
        commands.openExportDialog = ::openExportDialog
        commands.closeExportDialog = { state.showExportDialog = false }
        commands.setExportScope = { state.exportScope = it }
        commands.setExportBoundaryStrength = { state.exportBoundaryStrength = it }
        commands.setExportDotSize = { state.exportDotSize = it }
        commands.setExportDotOpacity = { state.exportDotOpacity = it }
        commands.exportMap = ::exportMap
        commands.clearExportMessage = { state.exportMessage = null }

        // Refresh markers when subscription status changes so photo icons
        // update without the user needing to move the map.
        viewModelScope.launch {
            // Collecting keeps this coroutine alive for the view model's lifetime.
            // refreshVisibleMarkers clears the cache, so icons are rebuilt with the new
            // subscription value.
            purchaseManager.isSubscribed.collect {
                refreshVisibleMarkers()
            }
        }

        // Refresh markers when a sync completes so newly downloaded photos
        // are immediately reflected in the marker icons.
        viewModelScope.launch {
            syncManager.downloadComplete.collect {
                // Invalidate all cached cells so we re-fetch from the DB
                cellCache.clear()
                refreshVisibleMarkers()
            }
        }
    }

    /**
     * Zero or negative sizes are ignored, so the delta calculations never use an empty canvas.
     * Only desktop recalibrates here, because mobile calibration needs the scales that mapLoaded
     * supplies.
     */
    fun onCanvasSizeChanged(width: Float, height: Float) {
        if(!isDesktop() && !libreMapLoaded) {
            println("** Canvas size change ignored as map not loaded **")
            return
        }
        if (width > 0 && height > 0) {
            state.canvasWidth = width
            state.canvasHeight = height
            if (isDesktop()) state.markerMinZoom = calibrateMarkerMinZoom(width, height)
        }
    }

    private fun onMarkerClick(marker: MapMarker) {
        // rebuildMarkers stores the church id as the marker title. A title that is null or not
        // numeric gives null, so no navigation happens.
        state.navigateTo = marker.title?.toLongOrNull()
    }

    private fun updateAndRedrawMap() {
        rebuildMarkers()
    }

    private fun onCameraChanged(camera: MapCamera) {
        moveCamera(camera)
    }

    private fun centreOn(latlng: Pair<Double, Double>) {

        // Sets the zoom to a fixed level and centres the map on the given position, which results in the
        // camera change producing (or refreshing) the map markers

        skipNextLoadInitial = true

        val targetZoom = 15.0

        // Desktop moves straight to the target. Mobile sets the map's target and computes the
        // marker box as if the camera were already at zoom 15.
        if(isDesktop()){
            moveCamera(
                camera = MapCamera(
                    latlng.first,
                    latlng.second,
                    targetZoom
                )
            )
        } else {
            // Rescales the stored degrees-per-pixel from the current zoom to zoom 15. For example,
            // from zoom 11 the factor is 2^(11-15) = 1/16.
            val scalingFactor = 2.0.pow(state.cameraZoom-targetZoom)
            val cScaleLng = scaleLng * scalingFactor
            val cScaleLat = scaleLat * scalingFactor
            state.cameraTarget = MapCamera(
                latlng.first,
                latlng.second,
                targetZoom
            )
            libreCameraChanged(latlng.first,latlng.second,targetZoom, cScaleLat, cScaleLng)
        }
    }

    /**
     * Called when the map first reports its size and scales. It marks the mobile map as loaded,
     * which unblocks camera events, and restores the saved position into the cameraLat, cameraLng
     * and cameraZoom fields. It then calibrates the minimum marker zoom and triggers the first
     * marker load.
     */
    private fun mapLoaded(width: Float, height: Float, zoom: Double, mapScaleLat: Double, mapScaleLng: Double) {
        println("** Map Loaded Start")
        state.canvasWidth = width
        state.canvasHeight = height
        scaleLat = mapScaleLat
        scaleLng = mapScaleLng
        libreMapLoaded = true

        val lat = kvStore.getDouble(PREFS_MAP_LAT, RUTLAND_LATITUDE)
        val lng = kvStore.getDouble(PREFS_MAP_LNG, RUTLAND_LONGITUDE)
        val lzoom = kvStore.getDouble(PREFS_MAP_ZOOM, RUTLAND_ZOOM)
        state.cameraLat = lat
        state.cameraLng = lng
        state.cameraZoom = lzoom


        // A centreOn request made before the desktop map loaded takes priority here. The flag is
        // consumed, and calibration and the initial camera move are skipped.
        if (isDesktop()&&skipNextLoadInitial){
            skipNextLoadInitial = false
            return
        }

        if (isDesktop()) state.markerMinZoom = calibrateMarkerMinZoom(width, height)
        else state.markerMinZoom = calibrateMarkerMinZoom(width, height, zoom)
        if(isDesktop()) {
            moveCamera(state.camera)
        } else libreCameraChanged(state.cameraLat, state.cameraLng, state.cameraZoom, scaleLat, scaleLng)
        // Draws any already-cached cells immediately. The camera move above reloads the cells that
        // are missing.
        rebuildMarkers()
        println("** Map Loaded End")
    }

    private fun clearResults(){
        // Replaces the search results with an empty set, so result markers go back to their normal
        // types.
        store.current = SearchResults()
        rebuildMarkers()
    }

    private fun libreCameraChanged(
        cameraLat: Double,
        cameraLng: Double,
        zoom: Double,
        mapScaleLat: Double,
        mapScaleLng: Double
    ) {

        // Stores the new camera position and derives the visible latitude and longitude range from the
        // map scale and canvas size, then updates the markers for that range.

        if(!libreMapLoaded){
            println("** Camera change ignored as map not loaded **")
            return
        }

        kvStore.putDouble(PREFS_MAP_LAT, cameraLat)
        kvStore.putDouble(PREFS_MAP_LNG, cameraLng)
        kvStore.putDouble(PREFS_MAP_ZOOM, zoom)
        println("============= STORING LAT $cameraLat")
        state.cameraLat = cameraLat
        state.cameraLng = cameraLng
        state.cameraZoom = zoom

        scaleLat = mapScaleLat
        scaleLng = mapScaleLng
        println("CC  Camera lat = $cameraLat, lng = $cameraLng  zoom = $zoom")
        println("CC  mapScaleLat = $mapScaleLat, mapScaleLng = $mapScaleLng")
        println("CC  state.canvasWidth = ${state.canvasWidth}, state.canvasHeight = ${state.canvasHeight}")

            // The box is 0.9 canvas widths and heights each side of the centre. For example,
            // 0.0001 degrees per pixel on a 1000-pixel-wide canvas gives deltaLng 0.09, so the box
            // is 0.18 degrees wide.
            val deltaLng = mapScaleLng * (state.canvasWidth * 1.8) / 2
            val deltaLat = mapScaleLat * (state.canvasHeight * 1.8) / 2

            val swLat = cameraLat - deltaLat
            val swLng = cameraLng - deltaLng

            val neLat = cameraLat + deltaLat
            val neLng = cameraLng + deltaLng

        println("Zoom = $zoom,  deltaLat = $deltaLat,  deltaLng = $deltaLng")
        println("SwLat = $swLat, SwLng = $swLng, neLat = $neLat, neLng = $neLng")

        onCameraMoved(swLat, swLng, neLat, neLng, zoom)
    }

    private fun moveCamera(camera: MapCamera) {

        // Changes the camera position, which results in the map markers being updated
        // Clamp lat/lng to keep the marker cache within bounds
        val clamped = camera.copy(
            lat = camera.lat.coerceIn(GEO_LIMIT_SOUTH, GEO_LIMIT_NORTH),
            lng = camera.lng.coerceIn(GEO_LIMIT_WEST, GEO_LIMIT_EAST)
        )
        // Clamping keeps the camera inside the fixed geographic limits, so the cell box stays
        // within the area the cache is sized for.
        state.camera = clamped
        // Set the map camera to the clamped position
        state.cameraTarget = clamped
        val zoom = camera.zoom
        // The saved position and the marker box below follow the clamped camera the map shows.
        kvStore.putDouble(PREFS_MAP_LAT, clamped.lat)
        kvStore.putDouble(PREFS_MAP_LNG, clamped.lng)
        kvStore.putDouble(PREFS_MAP_ZOOM, zoom)

        // Approximate degrees per tile at this zoom; the box extends one tile beyond the canvas on each side
        val degreesPerTile = 360.0 / 2.0.pow(zoom)
        val tileSize = TILE_SIZE.toDouble()
        val deltaLng = degreesPerTile * (state.canvasWidth / tileSize / 2 + 1.0)
        val deltaLat = degreesPerTile * (state.canvasHeight / tileSize / 2 + 1.0)

        val swLat = clamped.lat - deltaLat
        val swLng = clamped.lng - deltaLng

        val neLat = clamped.lat + deltaLat
        val neLng = clamped.lng + deltaLng

        onCameraMoved(swLat, swLng, neLat, neLng, zoom)
    }

    private fun onCameraMoved(swLat: Double, swLng: Double, neLat: Double, neLng: Double, zoom: Double){
        // A newer camera move replaces one still being handled
        cameraMoveJob?.cancel()

        cameraMoveJob = viewModelScope.launch {
            // The county is looked up at the box centre, which is the camera position, before the
            // zoom check. The county name therefore updates even when markers are hidden.
            updateCurrentCounty((swLat + neLat) / 2.0, (swLng + neLng) / 2.0)
            val (swE, swN) = latLngToNgr(swLat, swLng)
            val (neE, neN) = latLngToNgr(neLat, neLng)
            println("** camera moved: zoom = $zoom, minzoom = ${state.markerMinZoom}")
            println("zoom = $zoom    stateMarkerMinZoom = ${state.markerMinZoom}  show = $showingMarkers")
            // At low zoom, markers and the cache are dropped only on the first move below the
            // threshold. The cell lookup is skipped entirely, which keeps the cell count within
            // the cache size chosen by calibration.
            if (zoom < state.markerMinZoom) {
                println("===================== zoom less than $zoom")
                if (showingMarkers) {
                    showingMarkers = false
                    state.markers = emptyList()
                    cellCache.clear()
                }
                return@launch
            } else {
                showingMarkers = true
                val refs = getBoundingBoxNGRRefs(swE, swN, neE, neN)
                // Only cells without a cache entry are queried. Cells already cached are redrawn
                // as they are.
                val missingRefs = refs.filter { cellCache.get(it) == null }
                determineMarkersToDisplay(missingRefs)
            }
        }
    }

    private suspend fun updateCurrentCounty(centreLat: Double, centreLng: Double) {
        val boundaries = loadCountyBoundaries()
        state.currentCountyName = countyAt(centreLat, centreLng, boundaries)
    }

    /**
     * Loads the missing cells and their churches off the main thread, then caches the churches per
     * cell and redraws. Cells with no database row, or whose id lists are all empty, are not
     * cached, so later moves query them again.
     */
    private suspend fun determineMarkersToDisplay(missingRefs: List<Int>) {

        if (missingRefs.isEmpty()) {
            rebuildMarkers()
            return
        }

        val ngrCells = withContext(Dispatchers.IO) {
            db.ngrCellDao().getNGRCells(missingRefs)
        }

        // All the church ids are fetched in one query, then matched back to their cells by id. Ids
        // with no matching church are dropped by mapNotNull.
        val allIds = ngrCells.flatMap { it.churchIds }
        if (allIds.isEmpty()) {
            rebuildMarkers()
            return
        }

        val churches = withContext(Dispatchers.IO) { db.churchDao().getChurches(allIds) }
        val byId = churches.associateBy { it.churchId }

        for (cell in ngrCells) {
            cellCache.put(cell.cellRef, cell.churchIds.mapNotNull { byId[it] })
        }

        rebuildMarkers()
    }

    private fun refreshVisibleMarkers() {

        // Clears the marker cache so subscription icons can be applied or downloaded photos icons can be added
        cellCache.clear()

        // Before the canvas has a size, no box can be computed, so it only redraws from the now
        // empty cache, which leaves no markers.
        if (state.canvasWidth <= 0f || state.canvasHeight <= 0f) {
            rebuildMarkers()
            return
        }

        if(isDesktop()) {
            moveCamera(state.camera)   // re-triggers camera move, fetches + rebuilds
        } else {
            if (!libreMapLoaded) {
                rebuildMarkers()
                return
            }

            // Rebuilds the current mobile box from the stored scales, in the same way as
            // libreCameraChanged, without changing the saved camera.
            val deltaLng = scaleLng * (state.canvasWidth * 1.8) / 2
            val deltaLat = scaleLat * (state.canvasHeight * 1.8) / 2

            onCameraMoved(
                state.cameraLat-deltaLat,
                state.cameraLng-deltaLng,
                state.cameraLat+deltaLat,
                state.cameraLng+deltaLng,
                state.cameraZoom
            )
        }
    }

    /**
     * Builds markers from every cell in the cache, not only the visible box, so cells kept from
     * earlier positions are drawn too. Marker type is chosen by precedence: search result first,
     * then a photo marker, then the church's recorded type.
     */
    private fun rebuildMarkers() {
        val isSubscribed = purchaseManager.isSubscribed.value
        val resultIds = store.current.matchingChurchIds
        state.markers = cellCache.snapshot().values.flatMap { churches ->
            churches.map { church ->
                val lat = Church.latLngToDouble(church.lat)
                val lng = Church.latLngToDouble(church.lng)
                val isRutland = church.countyName == "Rutland"
                MapMarker(
                    lat = lat,
                    lng = lng,
                    markerType = when {
                        church.churchId in resultIds -> MarkerType.MARKER_RESULT
                        // Churches in Rutland get the subscribed photo icon even when the user is
                        // not subscribed.
                        church.hasPcpaImages && (isSubscribed || isRutland) -> MarkerType.MARKER_SUBSCRIBED_PHOTO
                        church.hasPcpaImages -> MarkerType.MARKER_STANDARD_PHOTO
                        else -> recordedMarkerType(church)
                    },
                    title = church.churchId.toString(),
                )
            }
        }
    }

    // MARK: Map Export

    private fun openExportDialog() {
        // The county list is fetched only while it is still empty, and null names are removed. The
        // dialog opens at once and the list fills in when the query finishes.
        if (state.availableCounties.isEmpty()) {
            viewModelScope.launch {
                val counties = withContext(Dispatchers.IO) { db.churchDao().getCountyNames().filterNotNull() }
                state.availableCounties = counties
            }
        }
        state.showExportDialog = true
    }

    private fun exportMap() {
        // A second request while an export is running is ignored. Because isExporting is set
        // inside the coroutine, this guard only covers launches after that point.
        if (state.isExporting) return
        state.showExportDialog = false

        viewModelScope.launch {
            state.isExporting = true
            state.exportMessage = null

            try {
                val subscribed = purchaseManager.isSubscribed.value
                val selectedIds = store.current.matchingChurchIds

                // Uses the export options and the current search result ids held in state when the
                // coroutine runs.
                val bytes = MapExporter.build(
                    db = db,
                    scope = state.exportScope,
                    boundaryStrength = state.exportBoundaryStrength,
                    dotSize = state.exportDotSize,
                    dotOpacity = state.exportDotOpacity,
                    isSubscribed = subscribed,
                    resultIds = selectedIds
                )

                val scopeName = when (val s = state.exportScope) {
                    is MapExportScope.EnglandAndWales -> "England-Wales"
                    is MapExportScope.County -> sanitizeForFilename(s.name)
                }
                // If sanitizing leaves a county name blank, the generic name is used. A timestamp
                // is appended, giving for example "England-Wales_" followed by exportTimestamp().
                val scopePart = scopeName.ifBlank { "ParishChurches-Map" }
                val filename = "${scopePart}_${exportTimestamp()}"

                if (isIOS()) {
                    // iOS writes to a cache file and hands it to the share sheet. Other platforms
                    // ask the user where to save.
                    val temp = PlatformFile(FileKit.cacheDir, "$filename.html")
                    temp.write(bytes)
                    shareExportFile(temp)
                } else {
                    // If the user cancels the save dialog, the coroutine returns without a
                    // message, and finally still clears isExporting.
                    val saved = FileKit.openFileSaver(filename, "html") ?: return@launch
                    saved.write(bytes)
                }

                state.exportMessage = "Map exported successfully."
                state.exportMessageIsError = false

            } catch (e: Exception) {
                // Any exception from building or writing the file becomes a user-visible error,
                // with a fallback text when the exception has no message.
                state.exportMessage = "Export failed: ${e.message ?: "unknown error"}"
                state.exportMessageIsError = true
            } finally {
                state.isExporting = false
            }
        }
    }


}
