/*
 * Shows one image full-screen on black, with a tap-toggled overlay of a title bar, a bottom info
 * bar and an order dialog for asking for a full-resolution copy by reference. The screen never
 * changes images itself: taps on the side zones, arrow keys, the close icon and back all report
 * intent through onNext, onPrevious and onCancel. The caller must then recompose it with a new
 * currentIndex and new hasNext/hasPrevious flags. Three remembered flags drive the UI:
 * showOverlay, showOrderDialog and arrowsVisible. The arrow icons fade out three seconds after the
 * overlay appears or the index changes.
 */
package com.caltevan.parishchurches.screens

import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.focusable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.onKeyEvent
import androidx.compose.ui.input.key.type
import androidx.compose.ui.platform.LocalClipboardManager
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.caltevan.parishchurches.components.ImageViewerComponent
import com.caltevan.parishchurches.model.CameraInfo
import com.caltevan.parishchurches.utils.BackHandlerIfSupported
import com.caltevan.parishchurches.utils.openUrl
import kotlin.time.DurationUnit
import kotlin.time.toDuration
import kotlinx.coroutines.delay
import org.jetbrains.compose.resources.painterResource
import pelvitix.composeapp.generated.resources.Res
import pelvitix.composeapp.generated.resources.arrow_back_24px
import pelvitix.composeapp.generated.resources.arrow_forward_24px
import pelvitix.composeapp.generated.resources.cancel_24px

/**
 * Only uri, title, orientation, redaction, reference, position and cameraInfo describe the current
 * image; the neighbour flags decide whether taps and keys reach onNext/onPrevious at all.
 */
@Composable
fun ImageViewerScreen(
    uri: String? = "",
    title: String = "Title",
    imageOrientation: Int = 0,
    imageRedacted: Boolean = false,
    imageReference: String,
    currentIndex: Int = 0,
    totalImages: Int = 1,
    hasNext: Boolean = false,
    hasPrevious: Boolean = false,
    cameraInfo: CameraInfo? = null,
    onNext: () -> Unit = {},
    onPrevious: () -> Unit = {},
    onCancel: () -> Unit
) {
    // Flipped by each tap on the image; it gates both bars and forces the arrow icons to zero
    // alpha when false.
    var showOverlay by remember { mutableStateOf(true) }
    // Set only by the "Order this image" link and cleared by dismissing or by Cancel; Send Email
    // and More Info leave the dialog open.
    var showOrderDialog by remember { mutableStateOf(false) }
    // Read once per composition and used only by the Copy action in the order dialog.
    val clipboardManager = LocalClipboardManager.current

    // Arrows visible flag + timed auto-hide: arm the hide timer whenever overlay shows or index changes.
    // Fade-out is driven by animateFloatAsState below.
    var arrowsVisible by remember { mutableStateOf(true) }
    // A change to either key cancels the running effect and starts a new one, so a pending hide is
    // dropped. For example, moving to the next image 2 s after the overlay appeared shows the
    // arrows for a full 3 s more. With the overlay hidden the effect does nothing, and the icons
    // stay invisible through their alpha gate.
    LaunchedEffect(showOverlay, currentIndex) {
        if (showOverlay) {
            arrowsVisible = true
            // If the effect is cancelled during this wait, the line that hides the arrows never
            // runs for that stale timer.
            delay(3.toDuration(DurationUnit.SECONDS))
            arrowsVisible = false
        }
    }

    // Composed only while the flag is true; its content captures imageReference, so it always
    // quotes the image currently shown.
    if (showOrderDialog) {
        AlertDialog(
            onDismissRequest = { showOrderDialog = false },
            confirmButton = {
                TextButton(onClick = {
                    openUrl("mailto:orders@imagedesk.example?subject=Image%20Order%3A%20$imageReference&body=I%20would%20like%20to%20order%20image%20$imageReference")
                }) { Text("Send Email") }
            },
            dismissButton = {
                Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                    // Only opens the fees page; the dialog stays visible behind it.
                    TextButton(onClick = {
                        openUrl("https://imagedesk.example/fees.html")
                    }) { Text("More Info") }
                    // Closes the dialog the same way as onDismissRequest.
                    TextButton(onClick = { showOrderDialog = false }) { Text("Cancel") }
                }
            },
            title = { Text("Order Full Resolution Image", style = MaterialTheme.typography.titleLarge) },
            text = {
                Column(verticalArrangement = Arrangement.spacedBy(12.dp), horizontalAlignment = Alignment.Start) {
                    Text("To order a full-resolution copy of this image, quote the reference:")
                    Row(
                        horizontalArrangement = Arrangement.spacedBy(8.dp),
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        // Monospace bold keeps the reference readable for quoting character by
                        // character.
                        Text(
                            text = imageReference,
                            fontWeight = FontWeight.Bold,
                            fontFamily = FontFamily.Monospace
                        )
                        Text(
                            text = "Copy",
                            color = MaterialTheme.colorScheme.primary,
                            modifier = Modifier.clickable {
                                // Copies the raw reference string with no styling and does not
                                // close the dialog.
                                clipboardManager.setText(AnnotatedString(imageReference))
                            }
                        )
                    }
                    Text("Pricing information is available on the Parish Churches website.")
                }
            },
        )
    }

    // The key handler below only receives keys while the viewer holds focus.
    val focusRequester = remember { FocusRequester() }
    // The Unit key runs this once, when the screen first enters composition, so key handling works
    // without a prior tap.
    LaunchedEffect(Unit) { focusRequester.requestFocus() }

    BoxWithConstraints(
        modifier = Modifier
            .fillMaxSize()
            .background(Color.Black)
            .onKeyEvent { event ->
                // Only key-down acts, so one press moves one image.
                if (event.type != KeyEventType.KeyDown) return@onKeyEvent false
                // Returning true consumes the key. Left and right are consumed even when there is
                // no neighbour, so they never reach outer handlers.
                when (event.key) {
                    // Escape and hardware Back both close the viewer, in addition to
                    // BackHandlerIfSupported below.
                    Key.Escape, Key.Back -> { onCancel(); true }
                    Key.DirectionLeft    -> { if (hasPrevious) onPrevious(); true }
                    Key.DirectionRight   -> { if (hasNext) onNext(); true }
                    else                 -> false
                }
            }
            .focusRequester(focusRequester)
            .focusable()
    ) {
        // Constraints are in pixels; they are passed as floats so the component can fit and zoom
        // against the real box size.
        val containerWidth = constraints.maxWidth.toFloat()
        val containerHeight = constraints.maxHeight.toFloat()

        // A null uri becomes an empty model string. Every tap on the image flips the overlay,
        // which also re-arms the arrow timer through the effect above.
        ImageViewerComponent(
            model = uri ?: "",
            initialScale = 1f,
            imageOrientation = imageOrientation,
            imageRedacted = imageRedacted,
            containerWidth = containerWidth,
            containerHeight = containerHeight,
            onClick = { showOverlay = !showOverlay }
        )

        // Derive icon alpha from the arrowsVisible flag (already gated on showOverlay by the LaunchedEffect)
        val arrowAlphaSpec = tween<Float>(durationMillis = 1100, easing = FastOutSlowInEasing)
        // Both animations share the same target and spec, so they always fade together over 1100
        // ms; the separate labels only tell them apart in tooling.
        val prevAlpha by animateFloatAsState(if (arrowsVisible) 1f else 0f, animationSpec = arrowAlphaSpec, label = "prevArrowAlpha")
        val nextAlpha by animateFloatAsState(if (arrowsVisible) 1f else 0f, animationSpec = arrowAlphaSpec, label = "nextArrowAlpha")

        // Fixed opacity for the disc background and icon (independent of index fade).
        val chevronOpacity = 0.5f

        // Click zones use no indication, so taps show no visual feedback.
        val previousSource = remember { MutableInteractionSource() }

        // Previous arrow — full-height zone, left side
        Box(
            modifier = Modifier
                .align(Alignment.CenterStart)
                .fillMaxHeight()
                .width(90.dp)
                .clickable(
                    interactionSource = previousSource,
                    indication = null
                ) { if (hasPrevious) onPrevious() },
            contentAlignment = Alignment.CenterStart
        ) {
            // Alpha is applied before the background, so the disc fades with the glyph. The 40 dp
            // size minus 6 dp padding on each side leaves a 28 dp glyph. The 90 dp zone stays
            // clickable while the icon is invisible, so a tap on the left edge still goes back
            // whenever hasPrevious is true.
            Icon(
                painter = painterResource(Res.drawable.arrow_back_24px),
                contentDescription = "Previous image",
                modifier = Modifier
                    .padding(start = 16.dp)
                    .size(40.dp)
                    .alpha(if (showOverlay && hasPrevious) prevAlpha else 0f)
                    .background(Color.Black.copy(alpha = chevronOpacity), CircleShape )
                    .padding(6.dp),
                tint = Color.White.copy(alpha = chevronOpacity)
            )
        }

        // A separate source keeps press state on the two zones independent.
        val nextSource = remember { MutableInteractionSource() }

        // Next arrow — full-height zone, right side
        Box(
            modifier = Modifier
                .align(Alignment.CenterEnd)
                .fillMaxHeight()
                .width(90.dp)
                .clickable(
                    interactionSource = nextSource,
                    indication = null
                ) { if (hasNext) onNext() },
            contentAlignment = Alignment.CenterEnd
        ) {
            // Mirrors the previous icon: it is visible only with the overlay on and a next image
            // present, and otherwise follows the fading alpha.
            Icon(
                painter = painterResource(Res.drawable.arrow_forward_24px),
                contentDescription = "Next image",
                modifier = Modifier
                    .padding(end = 16.dp)
                    .size(40.dp)
                    .alpha(if (showOverlay && hasNext) nextAlpha else 0f)
                    .background(Color.Black.copy(alpha = chevronOpacity), CircleShape )
                    .padding(6.dp),
                tint = Color.White.copy(alpha = chevronOpacity)
            )
        }

        // Overlay controls — only visible when showOverlay is true
        if (showOverlay) {
            // Top bar
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .background(Color.Black.copy(alpha = 0.55f))
                    .padding(horizontal = 16.dp, vertical = 12.dp),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // Title above an optional position line, on the left side of the bar.
                Column {
                    Text(
                        text = title,
                        color = Color.White,
                        fontSize = 15.sp
                    )
                    // currentIndex is zero-based, so index 0 of 5 images reads "1 of 5"; a single
                    // image shows no counter.
                    if (totalImages > 1) {
                        Text(
                            text = "${currentIndex + 1} of $totalImages",
                            color = Color.White.copy(alpha = 0.7f),
                            fontSize = 12.sp
                        )
                    }
                }
                // The close icon has no content description; tapping it calls onCancel directly.
                Icon(
                    painter = painterResource(Res.drawable.cancel_24px),
                    contentDescription = null,
                    modifier = Modifier
                        .size(28.dp)
                        .clickable { onCancel() },
                    tint = Color.White
                )
            }

            // Bottom bar: camera/size info (left) and order link (right)
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .align(Alignment.BottomCenter)
                    .background(Color.Black.copy(alpha = 0.55f))
                    .padding(horizontal = 16.dp, vertical = 12.dp),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // Left: camera/size info — takes the remaining width so it can't push the link off-screen
                Box(modifier = Modifier.weight(1f), contentAlignment = Alignment.CenterStart) {
                    // With no camera info the weighted box stays empty, but it still takes the
                    // free width, so the order link remains at the right edge.
                    cameraInfo?.let { info ->
                        Text(
                            text = "Original image: ${info.width} × ${info.height} · ${info.camera}",
                            color = Color.White.copy(alpha = 0.7f),
                            fontSize = 12.sp
                        )
                    }
                }
                // Right: order link
                Text(
                    text = "Order this image",
                    color = Color.White.copy(alpha = 0.6f),
                    fontSize = 15.sp,
                    textDecoration = TextDecoration.Underline,
                    modifier = Modifier.clickable { showOrderDialog = true }
                )
            }
        }
    }

    // Sits outside the box so it applies to the whole screen; where the platform has a system back
    // action, it closes the viewer like Escape.
    BackHandlerIfSupported { onCancel() }
}
