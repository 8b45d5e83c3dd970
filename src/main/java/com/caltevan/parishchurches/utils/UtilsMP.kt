/*
 * Decides whether the window counts as wide by converting its pixel width to dp at the current
 * density; for example, 1200 px at density 2 is 600 dp, which is wide.
 */
package com.caltevan.parishchurches.utils

import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalWindowInfo
import androidx.compose.ui.unit.dp

@Composable
fun isWide(): Boolean {
    val density = LocalDensity.current
    val windowInfo = LocalWindowInfo.current
    val width = with(density) { windowInfo.containerSize.width.toDp() }
    return width >= 600.dp
}
