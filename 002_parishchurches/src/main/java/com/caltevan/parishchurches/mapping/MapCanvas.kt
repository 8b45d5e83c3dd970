package com.caltevan.parishchurches.mapping

import androidx.compose.foundation.Canvas
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.dp
import com.caltevan.parishchurches.utils.isDesktop
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Semaphore
import kotlin.math.roundToInt

@Composable
fun MapCanvas(
    modifier: Modifier,
    camera: MapCamera,
    markers: List<MapMarker>,
    onCameraChanged: (MapCamera) -> Unit,
    onMarkerClick: (MapMarker) -> Unit,
    onMapLoaded: (Float, Float) -> Unit = {_, _ -> },
    onCanvasSizeChanged: (Float, Float) -> Unit = {_, _ -> }
) {
    // The max number of tiles allowed in memory at once. Desktop uses more.
    val maxLoadedTiles = if (isDesktop()) 2048 else 512

    // Camera state for updating the view when the camera changes.
    var currentCamera by remember(camera) { mutableStateOf(camera) }
    var canvasWidth by remember { mutableStateOf(0f) }
    var canvasHeight by remember { mutableStateOf(0f) }

    val scope = rememberCoroutineScope()
    // The store of loaded tiles. Updating this triggers a redraw of the map.
    val loadedTiles = remember { mutableStateMapOf<String, ImageBitmap>() }
    // The store of all tiles currently being loaded or in the queue to be loaded.
    // Used to prevent the same tile being added to the queue multiple times.
    val loadingTiles = remember { mutableSetOf<String>() }
    // Limits the number of tiles being downloaded simultaneously.
    val semaphore = remember { Semaphore(if (isDesktop()) 8 else 4) }

    // Used to stop new tiles being fetched during a press (drag).
    val press = remember { mutableStateOf(false) }

    // pointerInput(Unit) is never restarted, so it reads the latest markers and camera through
    // these holders.
    val currentMarkers = rememberUpdatedState(markers)
    val updatedCamera = rememberUpdatedState(camera)

    LaunchedEffect(Unit) {
        onMapLoaded(canvasWidth, canvasHeight)
    }

    Canvas(
        modifier = modifier
            .pointerInput(Unit) {
                // The tap radius is larger for Android to compensate for the finger being less precise than the mouse.
                val tapRadiusPx = (if (isDesktop()) 12.dp else 16.dp).toPx()
                val tapRadiusSq = tapRadiusPx * tapRadiusPx
                // Tracks the camera during a tap.
                var tapCamera = updatedCamera.value

                awaitPointerEventScope {
                    handleTap(
                        press = press,
                        tapCamera = tapCamera,
                        updatedCamera = updatedCamera,
                        currentMarkers = currentMarkers,
                        loadedTiles = loadedTiles,
                        maxLoadedTiles = maxLoadedTiles,
                        onCameraChanged = { newCam -> onCameraChanged(newCam) },
                        tapRadiusSq = tapRadiusSq,
                        onMarkerClick = { marker -> onMarkerClick(marker) },
                        canvasWidth = canvasWidth,
                        canvasHeight = canvasHeight
                    )
                }
            }
    ) {
        // The radius is converted from dp on each draw, so marker size follows screen density.
        val markerRadius = 8.dp.toPx()

        // The callback runs before the stored size is updated, so it receives the previous width
        // and height (0, 0 on the first draw).
        if (canvasWidth != size.width || canvasHeight != size.height) {
            println("££££££££££" + "££££££££££" + "££££££££££" + "££££££££££" + "£££ SIZE CHANGE")
            onCanvasSizeChanged(canvasWidth, canvasHeight)
            canvasWidth = size.width
            canvasHeight = size.height
        }

        // Retrieve the tiles in view.
        val visibleTiles = getVisibleTiles(currentCamera, canvasWidth, canvasHeight)

        println("-- XYX CANVAS: ${visibleTiles.size} visible tiles on screen viewport --")

        // Fetch missing tiles unless the map is being moved. If the map is moved (press), new tiles
        // are not fetched.
        if (!press.value) {
            // Fetch only the missing visible tiles that are not already loaded or being loaded.
            val tilesToFetch = visibleTiles.filter { tile ->
                "${tile.z}/${tile.x}/${tile.y}".let { key ->
                    !loadedTiles.containsKey(key) && !loadingTiles.contains(key)
                }
            }

            // Keys are added on the draw thread before the IO launch, so a redraw before the fetch
            // starts does not queue the same tiles again.
            if (tilesToFetch.isNotEmpty()) {
                // Add to loadingTiles (Set) before the fetch to stop double-up.
                tilesToFetch.forEach { tile -> loadingTiles.add("${tile.z}/${tile.x}/${tile.y}") }
                scope.launch(Dispatchers.IO) {
                    fetchTiles(semaphore, tilesToFetch, loadedTiles, loadingTiles)
                }
            }
        }
        println("XYX CANVAS: ${loadingTiles.size} loadingTiles")
        println("XYX CANVAS: ${loadedTiles.size} loadedTiles")

        //Draw tiles
        visibleTiles.forEach { tile ->
            val key = "${tile.z}/${tile.x}/${tile.y}"

            // Calculate tile's bounds directly from the tile coordinates
            // LAT/LON to x,y calculations start from the top-left of the tile.
            val latlng: Pair<Double, Double> = tileToLatLng(tile.x, tile.y, tile.z)
            // The top-left corner of tile (x+1, y+1) is this tile's bottom-right corner.
            val nextLatlng: Pair<Double, Double> = tileToLatLng(tile.x + 1, tile.y + 1, tile.z)

            val tileTopLeft = latLngToScreenPoint(
                latlng.first, latlng.second,
                currentCamera, canvasWidth, canvasHeight
            )
            val tileBottomRight = latLngToScreenPoint(
                nextLatlng.first, nextLatlng.second,
                currentCamera, canvasWidth, canvasHeight
            )

            val tileLeft = tileTopLeft.x.roundToInt()
            val tileTop = tileTopLeft.y.roundToInt()
            // Width and height come from the two rounded corners rather than from rounding a float
            // size, so they stay consistent with the rounded left and top.
            val tileWidth = tileBottomRight.x.roundToInt() - tileLeft
            val tileHeight = tileBottomRight.y.roundToInt() - tileTop


            // A missing bitmap means the tile is still loading or was never fetched, so the
            // ancestor fallback below is used.
            val bitmap = loadedTiles[key]

            // Draw the tile contents on the Canvas
            if (bitmap != null) {
                drawImage(
                    image = bitmap,
                    dstOffset = IntOffset(tileLeft, tileTop),
                    dstSize = IntSize(tileWidth, tileHeight)
                )
            } else {
                // While the tile loads, find the nearest loaded zoomed-out ancestor and crop the relevant portion.
                var found = false
                var zoomDiff = 1
                // Only the parent and grandparent are tried. If neither is loaded, the cell is
                // left undrawn.
                while (zoomDiff < 3) {  // Try up to 2 zoom levels
                    val targetZ = tile.z - zoomDiff
                    // Zoom 0 is never used as a fallback source.
                    if (targetZ < 1) {
                        break
                    }

                    // Shifting right by zoomDiff gives the ancestor tile's index. For example,
                    // tile x=13 at z=10 maps to x=6 at z=9 (zoomDiff 1) and x=3 at z=8 (zoomDiff
                    // 2).
                    val parentX = tile.x shr zoomDiff
                    val parentY = tile.y shr zoomDiff
                    val parentKey = "$targetZ/$parentX/$parentY"
                    val parentBitmap = loadedTiles[parentKey]

                    if (parentBitmap != null) {
                        // The ancestor covers 2^zoomDiff tiles per axis, so the crop is 256/2 =
                        // 128 px at one level up and 256/4 = 64 px at two levels up. This assumes
                        // 256 px source bitmaps.
                        val cropDivisions = 1 shl zoomDiff
                        val sizeX = 256 / cropDivisions
                        val sizeY = 256 / cropDivisions

                        // The remainder picks this tile's cell inside the ancestor. For example,
                        // x=13 with 2 divisions gives cell 1, so the source x is 128. The crop is
                        // then stretched to the full tile bounds.
                        drawImage(
                            image = parentBitmap,
                            srcOffset = IntOffset(
                                (tile.x % cropDivisions) * sizeX,
                                (tile.y % cropDivisions) * sizeY
                            ),
                            srcSize = IntSize(sizeX, sizeY),
                            dstOffset = IntOffset(tileLeft, tileTop),
                            dstSize = IntSize(tileWidth, tileHeight)
                        )
                        found = true
                        break
                    }
                    zoomDiff++
                }
            }
        }

        // Draw markers
        markers.forEach { marker ->
            val pos = latLngToScreenPoint(
                marker.lat, marker.lng, currentCamera,
                canvasWidth, canvasHeight
            )

            // Markers outside the canvas are skipped. A marker exactly on an edge is still drawn.
            if (pos.x < 0 || pos.x > canvasWidth || pos.y < 0 || pos.y > canvasHeight) return@forEach

            val colour = markerColour(marker.markerType)

            drawCircle(
                color = colour,
                radius = markerRadius,
                center = Offset(pos.x.toFloat(), pos.y.toFloat())
            )
        }
    }
}
