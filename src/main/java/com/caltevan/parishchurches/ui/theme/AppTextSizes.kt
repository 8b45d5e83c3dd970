package com.caltevan.parishchurches.ui.theme

import androidx.compose.runtime.Composable
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.sp

/**
 * Theme-level text size constants in SP. Compose scales sp values
 * automatically via the device's font scale setting.
 */
object AppTextSizes {
    val label       = 11.sp
    val caption     = 12.sp
    val body        = 14.sp
    val itemTitle   = 15.sp
    val chip        = 16.sp
    val emphasis    = 16.sp
    val subheading  = 18.sp
    val heading     = 20.sp
}

/**
 * App-wide text scale multiplier, read by [TextUnit.scaled]. Defaults to 1.0f.
 */
val LocalTextScale = staticCompositionLocalOf { 1f }

/** Multiplies this size by the app-wide [LocalTextScale]. */
val TextUnit.scaled: TextUnit
    @Composable get() = this * LocalTextScale.current
