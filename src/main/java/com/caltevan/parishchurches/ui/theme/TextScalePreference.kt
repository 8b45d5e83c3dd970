package com.caltevan.parishchurches.ui.theme

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue

/**
 * App-wide text-size preference held in a plain object with observable
 * state; [current] is the selected text scale multiplier.
 */
object TextScalePreference {
    const val SMALL = 0.85f
    const val DEFAULT = 1.0f
    const val LARGE = 1.15f

    /**
     * This is observable state, so readers recompose when it changes. At SMALL, body text becomes
     * 11.9.sp.
     */
    var current by mutableStateOf(DEFAULT)
}
