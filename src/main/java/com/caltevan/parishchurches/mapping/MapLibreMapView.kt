/*
 * Shows a MapLibre map limited to a box over the UK and draws the caller's markers as coloured
 * circles, one GeoJSON source and one circle layer per marker type. An invisible Canvas drawn over
 * the map writes its pixel size into state, and effects turn that size plus the camera into
 * degrees-per-pixel factors for the callbacks. Camera moves come in two ways: a changed
 * cameraTarget pans the camera, and a zoom-by-offset lambda is handed out once through
 * setZoomAction. The Canvas draws after the first composition, so the size starts at 0 and early
 * reports carry 0 or NaN values.
 */
package com.caltevan.parishchurches.mapping

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.dp
import kotlin.math.PI
import kotlin.math.cos
import kotlinx.coroutines.launch
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.jsonPrimitive
import org.maplibre.compose.camera.CameraPosition
import org.maplibre.compose.camera.CameraState
import org.maplibre.compose.camera.rememberCameraState
import org.maplibre.compose.expressions.dsl.const
import org.maplibre.compose.layers.CircleLayer
import org.maplibre.compose.map.GestureOptions
import org.maplibre.compose.map.MapOptions
import org.maplibre.compose.map.MaplibreMap
import org.maplibre.compose.map.OrnamentOptions
import org.maplibre.compose.sources.GeoJsonData
import org.maplibre.compose.sources.GeoJsonOptions
import org.maplibre.compose.sources.rememberGeoJsonSource
import org.maplibre.compose.style.BaseStyle
import org.maplibre.compose.util.ClickResult
import org.maplibre.spatialk.geojson.BoundingBox
import org.maplibre.spatialk.geojson.Position

/**
 * Renders the map and reports back through callbacks. Tapping a circle calls onMarkerClick with
 * the marker whose title matches the tapped feature's id.
 */
@Composable
fun MapLibreMapView(
    modifier: Modifier = Modifier,
    styleUrl: String,
    initialLatitude: Double = 53.0,
    initialLongitude: Double = -1.5,
    initialZoom: Double = 6.0,
    cameraTarget: MapCamera? = null,
    markers: List<MapMarker>,
    onCameraChanged: (centreLat: Double, centreLng: Double, zoom: Double, degreesPerPixelLat: Double, degreesPerPixelLng: Double) -> Unit,
    onMapLoaded:     (widthC: Float, heightC: Float, initialZoom: Double, degreesPerPixelLat: Double, degreesPerPixelLng: Double) -> Unit,
    onCanvasSizeChanged: (width: Float, height: Float) -> Unit,
    onMarkerClick: (MapMarker) -> Unit,
    setZoomAction: ((Double) -> Unit) -> Unit,
) {
    // Compose state, so the size that the Canvas draw pass writes survives recomposition and
    // restarts the size effect below.
    var widthC by remember { mutableFloatStateOf(0f) }
    var heightC by remember { mutableFloatStateOf(0f) }
    // Used by getScales to turn the Canvas size in pixels into dp, because the camera gives metres
    // per dp.
    val density = LocalDensity.current
    // Zoom animations run in the composition's scope and end when the map leaves the screen.
    val scope = rememberCoroutineScope()

    // The state is remembered across recompositions, and both effects below move it with
    // animateTo.
    val cameraState = rememberCameraState(
        firstPosition = CameraPosition(
            target = Position(longitude = initialLongitude, latitude = initialLatitude),
            zoom = initialZoom
        )
    )

    // Animate the camera when cameraTarget changes
    LaunchedEffect(cameraTarget) {
        // A null target leaves the camera where it is. copy only replaces the target, so zoom is
        // kept: at zoom 9, a new target pans there and stays at zoom 9.
        val target = cameraTarget ?: return@LaunchedEffect
        val newPosition = cameraState.position.copy(
            target = Position(longitude = target.lng, latitude = target.lat),
        )
        cameraState.animateTo(newPosition)
    }

    // Hand the outer a callback that zooms the camera by an offset
    LaunchedEffect(Unit) {
        // Runs once per composition of this view. The lambda holds scope and cameraState, so the
        // caller can call it at any later time. For example, an offset of 1.0 at zoom 8 animates
        // to zoom 9, within the map's zoomRange of 7 to 14.
        setZoomAction { zoomOffset ->
            scope.launch {
                cameraState.animateTo(
                    cameraState.position.copy(zoom = cameraState.position.zoom + zoomOffset)
                )
            }
        }
    }

    // Pass scale conversion factors and zoom to outer
    LaunchedEffect(cameraState.position) {
        // Reruns on every camera position change. Before the first draw, while widthC or heightC
        // is still 0, both results are 0/0 and come out as NaN.
        val (degreesPerPixelLat, degreesPerPixelLng) = getScales(density, widthC, heightC, cameraState)
        // Update camera position
        onCameraChanged(
            cameraState.position.target.latitude,
            cameraState.position.target.longitude,
            cameraState.position.zoom,
            degreesPerPixelLat,
            degreesPerPixelLng
        )
    }

    // Pass canvas size to outer
    LaunchedEffect(widthC, heightC) {
        // Fires first with 0 and 0, then again after the Canvas draw pass writes the real size. It
        // fires only when a value actually changes.
        onCanvasSizeChanged(widthC, heightC)
    }

    Box(modifier = modifier.fillMaxSize()) {
        // onMapLoadFinished reports the initialZoom parameter, not the camera's current zoom. It
        // also reports whatever widthC and heightC hold at that moment.
        MaplibreMap(
            modifier = Modifier.fillMaxSize(),
            baseStyle = BaseStyle.Uri(styleUrl),
            cameraState = cameraState,
            zoomRange = 7.0f..14.0f,
            // This bounding box is for the UK
            boundingBox = BoundingBox(-5.5, 49.7, 1.8, 55.85),
            options = MapOptions(
                gestureOptions = GestureOptions.RotationLocked,
                ornamentOptions = OrnamentOptions.AllDisabled
            ),
            onMapLoadFinished = {
                val (degreesPerPixelLat, degreesPerPixelLng) = getScales(density, widthC, heightC, cameraState)
                // Update camera position
                onMapLoaded(widthC,
                            heightC,
                            initialZoom,
                            degreesPerPixelLat,
                            degreesPerPixelLng
                )
            }
        ) {
            // Each call filters the whole list, so a marker whose type matches none of these six
            // is drawn nowhere. Every feature's id property is the marker's title. The click
            // handlers map that id back with firstOrNull, so with duplicate titles the first
            // marker in the list wins. They return Consume even when no marker matches.
            val markersWithTypeSubscribedPhoto = markerStringBuilder(MarkerType.MARKER_SUBSCRIBED_PHOTO, markers)
            val markersWithTypeStandardPhoto = markerStringBuilder(MarkerType.MARKER_STANDARD_PHOTO, markers)
            val markersWithTypeResult = markerStringBuilder(MarkerType.MARKER_RESULT, markers)
            val markersWithTypeStandard = markerStringBuilder(MarkerType.MARKER_STANDARD, markers)
            val markersWithTypeRecordedPart = markerStringBuilder(MarkerType.MARKER_RECORDED_PART, markers)
            val markersWithTypeRecordedFull = markerStringBuilder(MarkerType.MARKER_RECORDED_FULL, markers)
            // Create the GeoJSON data source for each marker type
            val sourceSubscribedPhoto = rememberGeoJsonSource(data = GeoJsonData.JsonString(
                json = markersWithTypeSubscribedPhoto),
                options = GeoJsonOptions(minZoom = 0, buffer = 0)
            )
            // Every source uses the same options. The only difference is which marker type's JSON
            // each source holds.
            val sourceStandardPhoto = rememberGeoJsonSource(data = GeoJsonData.JsonString(
                json = markersWithTypeStandardPhoto),
                options = GeoJsonOptions(minZoom = 0, buffer = 0)
            )
            val sourceResult = rememberGeoJsonSource(data = GeoJsonData.JsonString(
                json = markersWithTypeResult),
                options = GeoJsonOptions(minZoom = 0, buffer = 0)
            )
            val sourceStandard = rememberGeoJsonSource(data = GeoJsonData.JsonString(
                json = markersWithTypeStandard),
                options = GeoJsonOptions(minZoom = 0, buffer = 0)
            )
            val sourceRecordedPart = rememberGeoJsonSource(data = GeoJsonData.JsonString(
                json = markersWithTypeRecordedPart),
                options = GeoJsonOptions(minZoom = 0, buffer = 0)
            )
            val sourceRecordedFull = rememberGeoJsonSource(data = GeoJsonData.JsonString(
                json = markersWithTypeRecordedFull),
                options = GeoJsonOptions(minZoom = 0, buffer = 0)
            )

            // Markers for subscribed with photos
            CircleLayer(
                id = "church-subscribed-photo",
                source = sourceSubscribedPhoto,
                color = const(colourSubscribedPhoto),
                radius = const(9.dp),
                onClick = { features ->
                    features.firstOrNull()?.properties?.get("id")?.jsonPrimitive?.content?.let { id ->
                        markers.firstOrNull { it.title == id }?.let { onMarkerClick(it) }
                    }
                    ClickResult.Consume
                }
            )
            // Markers for standard with photos
            CircleLayer(
                id = "church-standard-photo",
                source = sourceStandardPhoto,
                color = const(colourStandardPhoto),
                radius = const(9.dp),
                onClick = { features ->
                    features.firstOrNull()?.properties?.get("id")?.jsonPrimitive?.content?.let { id ->
                        markers.firstOrNull { it.title == id }?.let { onMarkerClick(it) }
                    }
                    ClickResult.Consume
                }
            )
            // Markers for search results
            CircleLayer(
                id = "church-results",
                source = sourceResult,
                color = const(colourResult),
                radius = const(9.dp),
                onClick = { features ->
                    features.firstOrNull()?.properties?.get("id")?.jsonPrimitive?.content?.let { id ->
                        markers.firstOrNull { it.title == id }?.let { onMarkerClick(it) }
                    }
                    ClickResult.Consume
                }
            )
            // Markers for standard
            CircleLayer(
                id = "church-standard",
                source = sourceStandard,
                color = const(colourStandard),
                radius = const(9.dp),
                onClick = { features ->
                    features.firstOrNull()?.properties?.get("id")?.jsonPrimitive?.content?.let { id ->
                        markers.firstOrNull { it.title == id }?.let { onMarkerClick(it) }
                    }
                    ClickResult.Consume
                }
            )
            // Markers for recorded part of parish
            CircleLayer(
                id = "church-recorded-part",
                source = sourceRecordedPart,
                color = const(colourRecordedPart),
                radius = const(9.dp),
                onClick = { features ->
                    features.firstOrNull()?.properties?.get("id")?.jsonPrimitive?.content?.let { id ->
                        markers.firstOrNull { it.title == id }?.let { onMarkerClick(it) }
                    }
                    ClickResult.Consume
                }
            )
            // Markers for recorded whole of parish
            CircleLayer(
                id = "church-recorded-full",
                source = sourceRecordedFull,
                color = const(colourRecordedFull),
                radius = const(9.dp),
                onClick = { features ->
                    features.firstOrNull()?.properties?.get("id")?.jsonPrimitive?.content?.let { id ->
                        markers.firstOrNull { it.title == id }?.let { onMarkerClick(it) }
                    }
                    ClickResult.Consume
                }
            )
        }
        // Draws nothing; it exists only to learn the map's size in pixels.
        Canvas(
            modifier = Modifier.fillMaxSize()
        ) {
            // size is in pixels. Writing it to state restarts the size effect and feeds getScales
            // on the next camera change.
            widthC = size.width
            heightC = size.height
        }
    }
}

/**
 * Returns degrees of latitude and longitude per screen pixel at the current camera, as a Pair with
 * latitude first. Callers destructure it in that order.
 */
private fun getScales(
    density: Density,
    widthC: Float,
    heightC: Float,
    cameraState: CameraState
    ): Pair<Double, Double> {
    // Now calculate scale conversion factors
    // Logs on every call, including each camera move.
    println("Density = ${density.density}")
    // Example: widthC 1080 at density 2.5 gives 432 dp.
    val canvasWidthDp = widthC / density.density
    // With metersPerDpAtTarget 10, the 432 dp width spans 4320 metres.
    val metersAtZoom = canvasWidthDp * cameraState.metersPerDpAtTarget
    // Conversion factor is slightly dependent on current latitude
    val latRad = cameraState.position.target.latitude * PI / 180.0
    // Longitude lines get closer together away from the equator, so degrees per metre grow by
    // 1/cos(latitude). At 52° the cosine is about 0.616, which gives about 1.459e-05 degrees per
    // metre.
    val degreesPerMetreLng = 8.98315284110073e-06 / cos(latRad)
    // widthC cancels out, so the result equals metersPerDpAtTarget / density × degreesPerMetreLng.
    // With the numbers above: 4320 × 1.459e-05 / 1080 ≈ 5.84e-05. The width only matters when it
    // is 0, which gives NaN.
    val degreesPerPixelLng = (metersAtZoom * degreesPerMetreLng) / widthC

    val canvasHeightDp = heightC / density.density
    val canvasHeightInMetres = canvasHeightDp * cameraState.metersPerDpAtTarget
    val degreesPerMetreLat = 8.98315284110073e-06
    // Same cancellation as longitude, but with no cosine term, since degrees of latitude per metre
    // are treated as constant here.
    val degreesPerPixelLat = (canvasHeightInMetres * degreesPerMetreLat) / heightC

    println(
        "canvasWidthDp: $canvasWidthDp  " +
                "canvasWidthInMetres: $metersAtZoom"
    )
    println(
        "canvasHeightDp: $canvasHeightDp  " +
                "canvasHeightInMetres: $canvasHeightInMetres"
    )
    println(
        "degreesPerPixelLat: $degreesPerPixelLat" +
            "  degreesPerPixelLng: $degreesPerPixelLng"
    )

    // Every call also prints density, canvas extents and both results.
    return Pair(degreesPerPixelLat, degreesPerPixelLng)
}

/**
 * Builds a GeoJSON FeatureCollection string holding only the markers of the given type. With no
 * matches the result is {"type":"FeatureCollection","features":[]}, an empty layer.
 */
private fun markerStringBuilder(type: MarkerType, markers: List<MapMarker>): String {
    val markersOfType = markers.filter { it.markerType == type}
    val stringBuilder = StringBuilder()
    // This is the start of a GeoJson object
    stringBuilder.append("""{"type":"FeatureCollection","features":[""")
    markersOfType.forEachIndexed { fIndex, feature ->
        // This bit adds a comma to separate a feature from the previous
        if (fIndex > 0) stringBuilder.append(",")
        // GeoJSON puts longitude before latitude in coordinates. The title goes through
        // JsonPrimitive, so quotes in it are escaped. The type is written as its plain string form
        // inside quotes.
        stringBuilder.append(
            """{"type":"Feature","geometry":{"type":"Point","coordinates":[${feature.lng},${feature.lat}]},""" +
                    """"properties":{"id":${JsonPrimitive(feature.title)},"type":"${feature.markerType}"}}"""
        )
    }
    // Close the JSON list
    stringBuilder.append("]}")

    return stringBuilder.toString()
}
