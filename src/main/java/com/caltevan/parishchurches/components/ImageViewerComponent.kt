/*
 * Shows a remote image in a full-size box that the user can zoom and pan by double tap, pinch or
 * drag, and mouse scroll, while single clicks go to the caller. Zoom and the two offsets are
 * remembered Compose state, reset whenever initialScale changes. Each input path keeps zoom
 * between initialScale and initialScale times MAX_ZOOM_MULTIPLIER, then clamps the offsets to
 * bounds derived from that zoom. The image is requested at the container size times the same
 * multiplier, so it still has enough pixels at full zoom.
 */
package com.caltevan.parishchurches.components

import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.gestures.detectTransformGestures
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.offset
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.IntOffset
import coil3.compose.AsyncImage
import coil3.compose.LocalPlatformContext
import coil3.request.ImageRequest
import com.eygraber.uri.Uri
import kotlin.math.roundToInt

/**
 * Serves both as the zoom ceiling relative to initialScale and as the factor applied to the
 * container size for the image request.
 */
private const val MAX_ZOOM_MULTIPLIER = 3.9f

@Composable
fun ImageViewerComponent(
    modifier: Modifier = Modifier,
    model: String,
    contentDescription: String? = null,
    initialScale: Float,
    imageOrientation: Int,
    imageRedacted: Boolean = false,
    containerWidth: Float,
    containerHeight: Float,
    onClick: () -> Unit = {}

) {
    Box(modifier.fillMaxSize()) {

        // Vertical offset bound, half the extra height that scaling adds: containerHeight 800 with
        // initialScale 1.5 gives 200. It is a plain local rather than state, and the handlers
        // overwrite it whenever they recompute the bound.
        var initialOffsetY = containerHeight * (initialScale - 1) / 2
        var zoom by remember { mutableStateOf(initialScale) }
        // Double taps step zoom upward until it reaches this value, and the next double tap resets
        // it.
        var zoomStop by remember { mutableStateOf(initialScale * 2) }
        var offsetX by remember { mutableStateOf(0f) }
        var offsetY by remember { mutableStateOf(initialOffsetY) }

        // Reset zoom and offsets when the scale changes
        LaunchedEffect(initialScale) {
            zoom = initialScale
            zoomStop = initialScale * 2
            offsetX = 0f
            offsetY = containerHeight * (initialScale - 1) / 2
        }

        val context = LocalPlatformContext.current
        // Only these keys trigger a new request, so changing zoom never refetches the image.
        val imageRequest = remember(model, imageOrientation, imageRedacted, containerWidth, containerHeight) {
            var requestedWidth = (containerWidth * MAX_ZOOM_MULTIPLIER).roundToInt()
            var requestedHeight = (containerHeight * MAX_ZOOM_MULTIPLIER).roundToInt()

            // The flags travel as a query string, so model "a" with orientation 90 gives
            // "a?orientation=90&redacted=false". A 400 by 800 container requests 1560 by 3120.
            ImageRequest.Builder(context)
                .data(Uri.parse("$model?orientation=${imageOrientation}&redacted=$imageRedacted"))
                .size(requestedWidth, requestedHeight)
                .build()
        }

        // Recreating this subtree on a new initialScale restarts the pointerInput(Unit) handlers,
        // which would otherwise keep the old initialScale they captured.
        key(initialScale) {
            AsyncImage(
                model = imageRequest,
                contentDescription = contentDescription,
                contentScale = ContentScale.Fit,
                modifier = Modifier
                    .offset {
                        // Offset comes before graphicsLayer, so it moves the image in layout
                        // pixels while the scaling stays centred.
                        IntOffset(
                            offsetX.roundToInt(),
                            offsetY.roundToInt()
                        )
                    }
                    .graphicsLayer(scaleX = zoom, scaleY = zoom)
                    .combinedClickable(
                        onDoubleClick = {
                            if (zoom >= zoomStop) {
                                // Restores the starting zoom, centres the image horizontally and
                                // returns it to its initial vertical offset.
                                zoom = initialScale
                                initialOffsetY = containerHeight * (initialScale - 1) / 2
                                offsetX = 0f
                                offsetY = initialOffsetY
                            } else {
                                // Each step is a third of the gap, so with initialScale 1 zoom
                                // goes about 1, 1.33, 1.67, 2.
                                zoom += (zoomStop - initialScale) / 3
                            }
                        },
                        onClick = {
                            onClick()
                        }
                    )
                    .pointerInput(Unit) {
                        // Pan is multiplied by zoom before clamping, so a drag moves the image
                        // faster when it is zoomed in.
                        detectTransformGestures { _, pan, zoomChange, _ ->
                            zoom = (zoom * zoomChange).coerceIn(
                                initialScale,
                                initialScale * MAX_ZOOM_MULTIPLIER
                            )

                            // Recalculate vertical offset bounds
                            initialOffsetY = (containerHeight * zoom - containerHeight) / 2
                            // The horizontal bound uses zoom relative to initialScale, while the
                            // vertical bound uses absolute zoom. With width 400, initialScale 1.5
                            // and zoom 3, this gives (800 - 400) / 2 = 200.
                            val maxOffsetX =
                                ((containerWidth * (zoom / initialScale)) - containerWidth) / 2

                            offsetX =
                                (offsetX + (pan.x * zoom)).coerceIn(-maxOffsetX, maxOffsetX)
                            offsetY =
                                (offsetY + (pan.y * zoom)).coerceIn(
                                    -initialOffsetY,
                                    initialOffsetY
                                )
                        }
                    }
                    .pointerInput(Unit) {
                        // Runs for as long as the modifier is attached. Only events with a nonzero
                        // vertical scroll delta change anything or get consumed.
                        awaitPointerEventScope {
                            while (true) {
                                val event = awaitPointerEvent()
                                val scrollDelta =
                                    event.changes.firstOrNull()?.scrollDelta?.y ?: 0f

                                // For a web application a scroll over the image changes the zoom level
                                if (scrollDelta != 0f) {
                                    // Fixed steps ignore how large the scroll is, and a positive
                                    // delta (scrolling down) zooms out.
                                    val zoomDelta = if (scrollDelta > 0) -0.1f else 0.1f
                                    zoom = (zoom + zoomDelta).coerceIn(
                                        initialScale,
                                        initialScale * MAX_ZOOM_MULTIPLIER
                                    )

                                    initialOffsetY = (containerHeight * zoom - containerHeight) / 2
                                    val maxOffsetX =
                                        ((containerWidth * (zoom / initialScale)) - containerWidth) / 2


                                    // Scrolling changes zoom with no pan, so the offsets are only
                                    // pulled into the new bounds. At initialScale maxOffsetX is 0,
                                    // which snaps offsetX back to centre.
                                    offsetX = offsetX.coerceIn(-maxOffsetX, maxOffsetX)
                                    offsetY = offsetY.coerceIn(-initialOffsetY, initialOffsetY)

                                    // Consume the event so it doesn't scroll the page
                                    event.changes.forEach { it.consume() }
                                }
                            }
                        }
                    }
                    .fillMaxSize()
            )
        }
    }
}
