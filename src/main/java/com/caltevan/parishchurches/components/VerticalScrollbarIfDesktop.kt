/*
 * Hooks Compose's scrollbar to a plain scroll state behind a platform check; sizing and placement
 * come from the caller's modifier.
 */
package com.caltevan.parishchurches.components

import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.VerticalScrollbar
import androidx.compose.foundation.rememberScrollbarAdapter
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.caltevan.parishchurches.utils.isDesktop

/**
 * Draws a scrollbar for the given scroll state on desktop; other platforms draw nothing.
 */
@Composable
fun VerticalScrollbarIfDesktop(scrollState: ScrollState, modifier: Modifier = Modifier) {
    // When isDesktop returns false, nothing is composed and no adapter is remembered.
    if (isDesktop()) {
        VerticalScrollbar(
            adapter = rememberScrollbarAdapter(scrollState),
            modifier = modifier
        )
    }
}
