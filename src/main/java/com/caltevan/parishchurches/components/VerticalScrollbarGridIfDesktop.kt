/*
 * Hooks Compose's desktop scrollbar to a lazy grid's scroll state; placement and size come
 * entirely from the caller's modifier.
 */
package com.caltevan.parishchurches.components

import androidx.compose.foundation.VerticalScrollbar
import androidx.compose.foundation.lazy.grid.LazyGridState
import androidx.compose.foundation.rememberScrollbarAdapter
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

/**
 * Scrollbar for a lazy grid; this build is desktop only, so it is always shown.
 */
@Composable
fun VerticalScrollbarGridIfDesktop(
    gridState: LazyGridState,
    modifier: Modifier = Modifier
) {
    // Dragging the thumb scrolls the grid whose state was passed in.
    VerticalScrollbar(
        adapter = rememberScrollbarAdapter(gridState),
        modifier = modifier
    )
}
