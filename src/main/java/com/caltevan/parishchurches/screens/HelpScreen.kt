/*
 * Shows help images in a scaffold with a paging top bar: one page in portrait, and two side by
 * side when the available box is wider than tall. Page data comes from HelpViewModel.State, and
 * page changes go through HelpViewModel.Commands. Each pane's ScrollState is keyed on the current
 * page and orientation, so it is rebuilt on every page or orientation change. A rebuilt state
 * reads its start offset from a small cache, which the next and previous handlers fill just before
 * calling the commands. The top bar formats the page counter and enables the arrows from the state
 * flags.
 */
package com.caltevan.parishchurches.screens

import androidx.compose.foundation.Image
import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.dp
import com.caltevan.parishchurches.components.VerticalScrollbarIfDesktop
import org.jetbrains.compose.resources.painterResource
import pelvitix.composeapp.generated.resources.Res
import pelvitix.composeapp.generated.resources.keyboard_arrow_down_24px
import pelvitix.composeapp.generated.resources.keyboard_arrow_left_24px
import pelvitix.composeapp.generated.resources.keyboard_arrow_right_24px
import pelvitix.composeapp.generated.resources.keyboard_arrow_up_24px

@Composable
fun HelpScreen(
    state: HelpViewModel.State,
    commands: HelpViewModel.Commands,
    onDismiss: () -> Unit
) {
    BoxWithConstraints(modifier = Modifier.fillMaxSize()) {
        // Determine isLandscape based on the screen space actually given to this Composable
        val isLandscape = maxWidth > maxHeight
        // Start offsets for the next ScrollState built for each pane. Only the navigation handlers
        // below write them, not user scrolling, so they hold the position chosen at the last page
        // change.
        val leftInitialScroll = remember { mutableStateOf(0) }
        val rightInitialScroll = remember { mutableStateOf(0) }
        val singleInitialScroll = remember { mutableStateOf(0) }

        // Detects internal layout flips (e.g., Desktop window resizing or Tablet/Foldoable rotation)
        val lastIsLandscape = remember { mutableStateOf(isLandscape) }
        // True only in the composition where the orientation differs from the one recorded after
        // the previous frame. Because isLandscape is also a key of the scroll states below, that
        // same composition rebuilds them, so the reset to 0 happens once and later recompositions
        // keep the remembered states.
        val rotated = lastIsLandscape.value != isLandscape

        // Update the tracker safely after this frame renders
        SideEffect { lastIsLandscape.value = isLandscape }

        // If we rotated, force ScrollState to start at 0. Otherwise, use our manual cache.
        val leftScrollState = key(state.currentPage, isLandscape) {
            // remember inside key runs its initializer only when the page or orientation changes,
            // so the cache is read only at that moment. Writing the cache without a key change
            // leaves the existing state untouched.
            rememberScrollState(if (rotated) 0 else leftInitialScroll.value)
        }
        val rightScrollState = key(state.currentPage, isLandscape) {
            rememberScrollState(if (rotated) 0 else rightInitialScroll.value)
        }
        val singleScrollState = key(state.currentPage, isLandscape) {
            rememberScrollState(if (rotated) 0 else singleInitialScroll.value)
        }

        Scaffold(
            topBar = {
                HelpTopBar(
                    title = "Help: ${state.title}",
                    state = state,
                    isLandscape = isLandscape,
                    onNext = {
                        if (isLandscape) {
                            // The left pane takes the right pane's current offset, and the right
                            // pane resets to the top. These writes happen before gotoNextPage so
                            // that the states rebuilt for the new page read them.
                            leftInitialScroll.value = rightScrollState.value
                            rightInitialScroll.value = 0

                        } else {
                            // Portrait has a single pane, so each new page opens at the top.
                            singleInitialScroll.value = 0
                        }
                        commands.gotoNextPage()
                    },
                    onPrev = {
                        if (isLandscape) {
                            // Mirrors the next handler: the right pane takes the left pane's
                            // current offset and the left pane starts at the top, again written
                            // before the command so the rebuilt states pick them up.
                            rightInitialScroll.value = leftScrollState.value
                            leftInitialScroll.value = 0
                        } else {
                            singleInitialScroll.value = 0
                        }
                        commands.gotoPrevPage()
                    },
                    onDismiss = onDismiss
                )
            }
        ) { paddingValues ->
            if (isLandscape) {
                // Two equal-weight panes, with the current image on the left and state.nextImage
                // on the right.
                Row(
                    modifier = Modifier
                        .fillMaxSize()
                        .padding(paddingValues),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.Top
                ) {
                    HelpPage(state.currentImage, true, leftScrollState, Modifier
                        .weight(1f)
                        .fillMaxHeight())
                    // Passing false suppresses the "no help" notice, so a missing next image
                    // leaves the right half blank instead of repeating the message.
                    HelpPage(state.nextImage, false, rightScrollState, Modifier
                        .weight(1f)
                        .fillMaxHeight())
                }
            } else {
                HelpPage(state.currentImage, true, singleScrollState, Modifier
                    .fillMaxSize()
                    .padding(paddingValues))
            }
        }
    }
}

/**
 * Renders one image scaled to the pane's width inside a vertical scroll, with a desktop scrollbar
 * and fading edge arrows laid over it. The same ScrollState drives the column, the scrollbar and
 * both indicators, so they stay in step.
 */
@Composable
private fun HelpPage(
    image: ImageBitmap?,
    displayMessageForNoImage: Boolean,
    scrollState: ScrollState,
    modifier: Modifier = Modifier
) {
    Box(
        modifier = modifier
            .padding(4.dp)
    ) {
        // A null image means there is nothing to scroll, so the else branch chooses between a
        // centred message and an empty box.
        if (image != null) {
            // Scrollable column holding the help image
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .verticalScroll(scrollState),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                Image(
                    bitmap = image,
                    contentDescription = "Help",
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(8.dp),
                    contentScale = ContentScale.FillWidth
                )
            }

            VerticalScrollbarIfDesktop(
                scrollState = scrollState,
                modifier = Modifier
                    .align(Alignment.CenterEnd)
                    .fillMaxHeight()
            )

            // Scroll indicators
            ScrollEdgeIndicator(
                visible = scrollState.canScrollBackward,
                atTop = true,
                modifier = Modifier
                    .align(Alignment.TopCenter)
                    .fillMaxWidth()
            )
            // The top indicator shows while content can scroll back up and this one while more
            // lies below. Both vanish when the image fits inside the pane.
            ScrollEdgeIndicator(
                visible = scrollState.canScrollForward,
                atTop = false,
                modifier = Modifier
                    .align(Alignment.BottomCenter)
                    .fillMaxWidth()
            )
        } else {
            if (displayMessageForNoImage)
                Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                    Text(
                        text = "No help available for this screen yet.",
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                        style = MaterialTheme.typography.bodyMedium
                    )
                }
        }
    }
}

/**
 * Draws a 42 dp band that fades from 85% opaque background at the pane's edge to transparent, with
 * an up or down arrow in the outer corner, to signal that content continues past that edge.
 */
@Composable
private fun ScrollEdgeIndicator(
    visible: Boolean,
    atTop: Boolean,
    modifier: Modifier = Modifier
) {
    // Returning early emits nothing, so no band covers the image in a direction where scrolling is
    // impossible.
    if (!visible) return

    val background = MaterialTheme.colorScheme.background
    // verticalGradient runs top to bottom, so the opaque stop comes first for the top edge and
    // last for the bottom edge. This keeps the strong tint against the pane's edge in both cases.
    val brush = if (atTop) {
        Brush.verticalGradient(listOf(background.copy(alpha = 0.85f), background.copy(alpha = 0f)))
    } else {
        Brush.verticalGradient(listOf(background.copy(alpha = 0f), background.copy(alpha = 0.85f)))
    }

    Box(
        modifier = modifier
            .height(42.dp)
            .background(brush),
        contentAlignment = if (atTop) Alignment.TopEnd else Alignment.BottomEnd
    ) {
        Icon(
            painter = painterResource(
                if (atTop) Res.drawable.keyboard_arrow_up_24px else Res.drawable.keyboard_arrow_down_24px
            ),
            contentDescription = if (atTop) "More content above" else "More content below",
            modifier = Modifier.padding(2.dp),
            tint = MaterialTheme.colorScheme.onSurfaceVariant
        )
    }
}

/**
 * Places the close button on the left, and the previous arrow, page counter and next arrow on the
 * right. The paging controls appear only when maxPages is above 1.
 */
@Composable
private fun HelpTopBar(
    title: String,
    state: HelpViewModel.State,
    isLandscape: Boolean,
    onNext: () -> Unit,
    onPrev: () -> Unit,
    onDismiss: () -> Unit
) {
    TopAppBar(
        title = {
            Text(text = title, color = MaterialTheme.colorScheme.onPrimary)
        },
        navigationIcon = {
            IconButton(onClick = onDismiss) {
                Icon(
                    imageVector = Icons.Default.Close,
                    contentDescription = "Close",
                    tint = MaterialTheme.colorScheme.onPrimary
                )
            }
        },
        actions = {
            val pageText = if (isLandscape && state.maxPages > 1) {
                // In landscape the counter shows the 1-based range of both visible pages, capped
                // at maxPages. With currentPage 0 of 5 it reads "1-2/5"; with currentPage 4 of 5,
                // minOf(6, 5) gives 5, so it reads "5-5/5". Portrait shows a single number such as
                // "3/5".
                val second = minOf(state.currentPage + 2, state.maxPages)
                "${state.currentPage + 1}-$second/${state.maxPages}"
            } else {
                "${state.currentPage + 1}/${state.maxPages}"
            }

            if (state.maxPages > 1) {
                // The tint is set explicitly, so a disabled arrow is also dimmed to 40% alpha by
                // hand.
                IconButton(onClick = onPrev, enabled = state.isPrev) {
                    Icon(
                        painter = painterResource(Res.drawable.keyboard_arrow_left_24px),
                        contentDescription = "Previous",
                        tint = MaterialTheme.colorScheme.onPrimary.copy(alpha = if (state.isPrev) 1f else 0.4f)
                    )
                }

                Text(
                    text = pageText,
                    color = MaterialTheme.colorScheme.onPrimary,
                    style = MaterialTheme.typography.titleMedium
                )

                // Landscape enables the arrow from isNextNext and portrait from isNext. The tint
                // below repeats the same choice, so the dimming always matches the enabled state.
                IconButton(
                    onClick = onNext,
                    enabled = if (isLandscape) state.isNextNext else state.isNext
                ) {
                    Icon(
                        painter = painterResource(Res.drawable.keyboard_arrow_right_24px),
                        contentDescription = "Next",
                        tint = MaterialTheme.colorScheme.onPrimary.copy(
                            alpha = if (if (isLandscape) state.isNextNext else state.isNext) 1f else 0.4f
                        )
                    )
                }
            }
        },
        colors = TopAppBarDefaults.topAppBarColors(
            containerColor = MaterialTheme.colorScheme.primary
        )
    )
}
