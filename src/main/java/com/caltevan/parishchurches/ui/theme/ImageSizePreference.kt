package com.caltevan.parishchurches.ui.theme

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.unit.Dp

/**
 * App-wide image-size preference. Enlarged images scale a size constant
 * (see [scaledIf]) by [SCALE].
 */
object ImageSizePreference {
    /** Enlarge images on results-list thumbnails. */
    var resultsThumbLarge by mutableStateOf(false)

    /** Enlarge images in the details header. */
    var detailsHeaderLarge by mutableStateOf(false)

    /** Enlarge images on feature thumbnails. */
    var featureThumbLarge by mutableStateOf(false)

    /** Enlarge images in the details strip. */
    var detailsStripLarge by mutableStateOf(false)

    /**
     * All four flags share this one factor, so changing it resizes every enlarged image at once.
     * For example, an 80.dp thumbnail becomes 100.dp.
     */
    const val SCALE = 1.25f
}

/** [Dp.times] applied conditionally — scales this size by
 *  [ImageSizePreference.SCALE] when [large] is true. */
fun Dp.scaledIf(large: Boolean): Dp = if (large) this * ImageSizePreference.SCALE else this
