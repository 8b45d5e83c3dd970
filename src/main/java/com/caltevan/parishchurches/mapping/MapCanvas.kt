/*
 * Renders a tile map with markers on a Compose Canvas and turns pointer input into camera changes
 * and marker clicks. During a gesture the pointer handler keeps its own camera copy and reports
 * each pan or zoom through onCameraChanged. The draw pass uses the camera argument, so a move
 * appears only after the caller passes the new camera back in. Each draw records the canvas size
 * and starts background fetches for visible tiles that are neither loaded nor loading. It then
 * draws cached tiles, or a scaled slice of a cached ancestor, and then the on-screen markers.
 * Fetching pauses while a pointer is pressed, and the tile cache is trimmed on each release.
 */
package com.caltevan.parishchurches.mapping

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.gestures.calculateZoom
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.input.pointer.PointerEventType
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.dp
import com.caltevan.parishchurches.utils.isDesktop
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Semaphore
import kotlinx.coroutines.withContext
import kotlin.math.roundToInt

@Composable
fun MapCanvas(
    modifier: Modifier,
    camera: MapCamera,
    markers: List<MapMarker>,
    onCameraChanged: (MapCamera) -> Unit,
    onMarkerClick: (MapMarker) -> Unit,
    onMapLoaded: (Float, Float) -> Unit = { _, _ -> },
    onCanvasSizeChanged: (Float, Float) -> Unit = { _, _ -> }
) {
    // Upper bound on cached tile bitmaps. It is enforced only when a press is released, so the
    // cache can grow past it while a press is held.
    val MAX_LOADED_TILES = if (isDesktop()) 2048 else 512 // Tune for your coverage area
    // Reset whenever a different camera is passed in, and never reassigned here, so drawing always
    // follows the latest camera argument.
    var currentCamera by remember(camera) { mutableStateOf(camera) }
    var canvasWidth by remember { mutableStateOf(0f) }
    var canvasHeight by remember { mutableStateOf(0f) }
    val density = LocalDensity.current
    val scope = rememberCoroutineScope()
    // Keys have the form "z/x/y". The fetch, draw, fallback and eviction code build the same
    // string, so all of them must keep this format. Being snapshot state, inserting a bitmap
    // invalidates the draw pass and repaints the map.
    val loadedTiles = remember { mutableStateMapOf<String, ImageBitmap>() }
    // Keys that have been requested but have no bitmap yet. They stop later draw passes from
    // fetching the same tile again. It is a plain set, so it is read and written only on the main
    // thread.
    val loadingTiles = remember { mutableSetOf<String>() }
    // Limits how many fetch batches run at once: 8 on desktop, 4 elsewhere.
    val semaphore = remember { Semaphore(if (isDesktop()) 8 else 4) }
    // Shared state between the gesture loop and the draw pass. Because the draw pass reads it, a
    // release triggers a redraw, and that redraw starts any fetches that were held back.
    var press by remember { mutableStateOf(false) }

    // The pointer handler starts once with key Unit and never restarts, so it reads the latest
    // markers and camera through these wrappers.
    val currentMarkers by rememberUpdatedState(markers)
    val updatedCamera by rememberUpdatedState(camera)

    // Report the initial load
    LaunchedEffect(Unit) {
        // Runs once only and waits until the first draw pass has stored a real size.
        snapshotFlow { canvasWidth to canvasHeight }.first { (w, h) -> w > 0f && h > 0f }
        // The width and height are read again here, so the callback receives the size stored by
        // the first draw.
        onMapLoaded(canvasWidth, canvasHeight)
    }

    Canvas(
        modifier = modifier.pointerInput(Unit) {
            // The radius is squared once so each marker test compares squared distances without a
            // square root.
            val tapRadiusPx = if (isDesktop()) 12.dp.toPx() else 16.dp.toPx()
            val tapRadiusSq = tapRadiusPx * tapRadiusPx

            // Capture the camera state at the start of the gesture.
            var handlerCamera = updatedCamera

            awaitPointerEventScope {
                // Press and Release events are matched within one loop, so the press position
                // survives from one to the other.
                var pressPosition: Offset = Offset.Zero
                while (true) {
                    val event = awaitPointerEvent()

                    // If not currently pressed, refresh the handler's view with
                    // any external camera updates.
                    if (!press) {
                        handlerCamera = updatedCamera
                    }

                    when (event.type) {
                        PointerEventType.Press -> {
                            press = true
                            // If the event has no changes, the press is recorded at the origin.
                            pressPosition = event.changes.firstOrNull()?.position ?: Offset.Zero
                        }

                        PointerEventType.Release -> {
                            press = false
                            val releasePosition =
                                event.changes.firstOrNull()?.position ?: Offset.Zero
                            // A gesture counts as a tap only if the pointer moved less than 20 px
                            // between press and release. Longer movements are treated as drags.
                            val dragDistance = (releasePosition - pressPosition).getDistance()
                            // Only check for marker clicks if distance is small
                            if (dragDistance < 20f) {
                                // Every marker within the tap radius gets its own onMarkerClick
                                // call, so overlapping markers can all fire from one tap.
                                currentMarkers.forEach { marker ->
                                    val pos = latLngToScreenPoint(
                                        marker.lat,
                                        marker.lng,
                                        handlerCamera,
                                        canvasWidth,
                                        canvasHeight
                                    )
                                    val dx = releasePosition.x - pos.x.toFloat()
                                    val dy = releasePosition.y - pos.y.toFloat()
                                    val distSq = dx * dx + dy * dy
                                    if (distSq < tapRadiusSq) {
                                        onMarkerClick(marker)
                                    }
                                }
                            }

                            // House keeping once the Press is released
                            val visibleTilesSet =
                                getVisibleTiles(handlerCamera, canvasWidth, canvasHeight)
                                    .map { "${it.z}/${it.x}/${it.y}" }
                                    .toSet()

                            // Eviction removes only tiles outside the current viewport, up to the
                            // excess count. If the cache is over the limit by more than its number
                            // of off-screen tiles, it stays over the limit.
                            if (loadedTiles.size > MAX_LOADED_TILES) {
                                val toRemove = loadedTiles.keys
                                    .filter { it !in visibleTilesSet }
                                    .take(loadedTiles.size - MAX_LOADED_TILES)
                                toRemove.forEach { loadedTiles.remove(it) }
                            }
                        }

                        PointerEventType.Move -> {
                            // Two or more pointers mean a pinch. The zoom changes by a fixed 0.075
                            // per Move event in the pinch direction, whatever the pinch magnitude.
                            // For example, 14.95 grows to 15.025 and is clamped to 15.0.
                            if (event.changes.size >= 2) {
                                val zoom = event.calculateZoom()
                                if (zoom != 1.0f) {
                                    val currentZoom = handlerCamera.zoom + (if (zoom > 1.0f) 0.075f else -0.075f)
                                    val newZoom = currentZoom.coerceIn(8.0, 15.0)
                                    println("ZZZ ZOOM = $newZoom")
                                    handlerCamera = MapCamera(handlerCamera.lat, handlerCamera.lng, newZoom)
                                    onCameraChanged(handlerCamera)
                                }
                                event.changes.forEach { change -> change.consume() }
                            } else if (press) {
                                // --- Desktop drag ---
                                val change = event.changes.firstOrNull()
                                // This is the pointer movement since the previous event. With no
                                // first change, the delta is zero and no pan happens.
                                val delta = change?.let { it.position - it.previousPosition } ?: Offset.Zero
                                if (delta != Offset.Zero) {
                                    // The camera moves to the point at the centre minus twice the
                                    // delta, so the map moves twice as far as the pointer. For an
                                    // 800 px canvas and a delta of (10, 0), the new centre is the
                                    // point at x = 380, 20 px left of centre.
                                    val (newLat, newLng) = screenPointToLatLng(
                                        canvasWidth / 2.0 - delta.x * 2,
                                        canvasHeight / 2.0 - delta.y * 2,
                                        handlerCamera,
                                        canvasWidth,
                                        canvasHeight
                                    )
                                    handlerCamera =
                                        MapCamera(newLat, newLng, handlerCamera.zoom)
                                    onCameraChanged(handlerCamera)
                                    event.changes.forEach { it.consume() }
                                }
                            }
                        }
                    }

                    // Desktop - scroll/zoom
                    val scroll = event.changes.firstOrNull()?.scrollDelta?.y ?: 0f
                    // Scroll is checked after the event-type branch on every event. Positive y
                    // zooms out by 0.25 and negative y zooms in, clamped to the range 8 to 15.
                    if (scroll != 0f) {
                        val currentZoom = handlerCamera.zoom + (if (scroll > 0f) -0.25f else 0.25f)
                        val newZoom = currentZoom.coerceIn(8.0, 15.0)
                        println("ZZZ ZOOM = $newZoom")
                        handlerCamera = MapCamera(handlerCamera.lat, handlerCamera.lng, newZoom)
                        onCameraChanged(handlerCamera)
                        event.changes.forEach { change -> change.consume() }
                    }
                }
            }
        }
    ) {
        // The marker radius is converted from 8 dp each draw, so it follows the current density.
        val markerRadius = with(drawContext.density) { 8.dp.toPx() }

        // Update canvas size if changed
        if (canvasWidth != size.width || canvasHeight != size.height) {
            println("\u00a3\u00a3\u00a3\u00a3\u00a3\u00a3\u00a3\u00a3\u00a3\u00a3\u00a3\u00a3\u00a3\u00a3\u00a3\u00a3\u00a3\u00a3\u00a3\u00a3\u00a3\u00a3\u00a3\u00a3\u00a3\u00a3\u00a3\u00a3\u00a3\u00a3\u00a3\u00a3\u00a3\u00a3\u00a3\u00a3\u00a3\u00a3\u00a3\u00a3\u00a3\u00a3\u00a3 SIZE CHANGE")
            // Writing size state inside the draw pass invalidates it once more. The next pass sees
            // equal values and skips this block.
            canvasWidth = size.width
            canvasHeight = size.height
            onCanvasSizeChanged(canvasWidth, canvasHeight)
        }

        // === TILE LOADING — only fetch if not already loaded or loading ===
        val visible = getVisibleTiles(currentCamera, canvasWidth, canvasHeight)
        println("-- XYX CANVAS: ${visible.size} visible tiles on screen viewport --")
        // Tiles already loaded or in flight are skipped, so repeated draws for the same view start
        // no new work.
        val tilesToFetch = visible.filter {
            val xyKey = "${it.z}/${it.x}/${it.y}"
            !loadedTiles.containsKey(xyKey) && !loadingTiles.contains(xyKey)
        }

        if (!press && tilesToFetch.isNotEmpty()) {
            // Keys are marked before the coroutine starts, so the draws it triggers do not launch
            // duplicate batches.
            tilesToFetch.forEach { loadingTiles.add("${it.z}/${it.x}/${it.y}") }
            // One coroutine fetches the whole batch. A batch waits for a semaphore permit before
            // fetching.
            scope.launch(Dispatchers.IO) {
                semaphore.acquire()
                try {
                    println("XYX Start co-routine for fetching ${tilesToFetch.size} tiles")
                    val result = fetchTiles(tilesToFetch)
                    // Results are applied on the main thread. Each inserted bitmap repaints the
                    // map, and its key leaves the in-flight set.
                    withContext(Dispatchers.Main) {
                        result.forEach { (xyKey, bitmap) ->
                            loadedTiles[xyKey] = bitmap
                            loadingTiles.remove(xyKey)
                        }
                    }
                } finally {
                    semaphore.release()
                    // Clears every requested key, including tiles missing from the result or lost
                    // to an exception, so they can be requested again on a later draw. The set is
                    // a plain one, so it is only touched on the main thread, as the draw pass does.
                    withContext(NonCancellable + Dispatchers.Main) {
                        tilesToFetch.forEach { loadingTiles.remove("${it.z}/${it.x}/${it.y}") }
                    }
                }
            }
        }
        println("XYX CANVAS: ${loadingTiles.size} loadingTiles")
        println("XYX CANVAS: ${loadedTiles.size} loadedTiles")

        // Draw tiles (only draw what's already loaded!)
        visible.forEach { tile ->
            val xyKey = "${tile.z}/${tile.x}/${tile.y}"
            // The tile's top-left corner and the next tile's top-left corner, which is this tile's
            // bottom-right, are both projected to the screen.
            val (lat1, lng1) = tileToLatLng(tile.x, tile.y, tile.z)
            val (lat2, lng2) = tileToLatLng(tile.x + 1, tile.y + 1, tile.z)
            val p1 =
                latLngToScreenPoint(lat1, lng1, currentCamera, canvasWidth, canvasHeight)
            val p2 =
                latLngToScreenPoint(lat2, lng2, currentCamera, canvasWidth, canvasHeight)

            // Size is computed from separately rounded corners, so neighbouring tiles share exact
            // pixel edges without gaps or overlaps.
            val left = p1.x.roundToInt()
            val top = p1.y.roundToInt()
            val targetWidth = p2.x.roundToInt() - left
            val targetHeight = p2.y.roundToInt() - top

            val tileBitmap = loadedTiles[xyKey]
            if (tileBitmap != null) {
                // Draw the loaded tile
                drawImage(
                    image = tileBitmap,
                    dstOffset = IntOffset(left, top),
                    dstSize = IntSize(targetWidth, targetHeight)
                )
            } else {
                // --- HERE IS THE OVERZOOM LOGIC ---
                // Ask the cache: "Do you anywhere have the parent of this tile loaded?"
                // Check up to 2 levels up (e.g., level 13 -> 12 -> 11)
                // Falls back to an ancestor one or two levels up, trying the nearest first.
                for (zoomDiff in 1..2) {
                    val pZ = tile.z - zoomDiff
                    if (pZ < 1) break // Don't go below zoom level 1

                    // Calculate the parent's integer tile coordinate by bit-shifting
                    val pX = tile.x shr zoomDiff
                    val pY = tile.y shr zoomDiff

                    val parentXYKey = "$pZ/$pX/$pY"
                    val parentBitmap = loadedTiles[parentXYKey]

                    if (parentBitmap != null) {
                        // FOUND A CACHED PARENT! Overzoom it!
                        val divisions = 1 shl zoomDiff // Will be 2 for zoomDiff=1, or 4 for zoomDiff=2
                        val sourceSize = TILE_SIZE / divisions // e.g., 256/2 = 128, or 256/4 = 64

                        // Calculate which slice of the parent tile matches our current tile
                        val subIndexX = tile.x % divisions
                        val subIndexY = tile.y % divisions

                        val sourceOffsetX = subIndexX * sourceSize // e.g., (0 or 1) * 128
                        val sourceOffsetY = subIndexY * sourceSize // e.g., (0 or 1) * 128

                        drawImage(
                            image = parentBitmap,
                            // The source slice from the parent image
                            srcOffset = IntOffset(sourceOffsetX, sourceOffsetY),
                            srcSize = IntSize(sourceSize, sourceSize),
                            // The destination stretched to fit our current requested tile
                            dstOffset = IntOffset(left, top),
                            dstSize = IntSize(targetWidth, targetHeight)
                        )
                        // The nearest cached ancestor wins. If no ancestor is cached, the tile
                        // area is left undrawn until its bitmap arrives.
                        break // Stop looking, we found a parent!
                    }
                }
            }
        }

        // DRAW MARKERS
        markers.forEach { m ->
            val pos = latLngToScreenPoint(m.lat, m.lng, currentCamera, canvasWidth, canvasHeight)

            // Simple culling to avoid drawing markers outside the screen
            if (pos.x >= 0 && pos.x <= canvasWidth && pos.y >= 0 && pos.y <= canvasHeight) {

                // Determine color based on enum
                val color = markerColour(m.markerType)

                // Markers are drawn after tiles, so they appear on top. A marker is skipped when
                // its centre is off screen, even if part of its circle would be visible.
                drawCircle(
                    color = color,
                    radius = markerRadius,
                    center = Offset(pos.x.toFloat(), pos.y.toFloat())
                )
            }
        }
    }
}
