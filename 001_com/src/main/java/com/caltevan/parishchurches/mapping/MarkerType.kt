package com.caltevan.parishchurches.mapping

import androidx.compose.ui.graphics.Color

enum class MarkerType {
    MARKER_STANDARD,
    MARKER_STANDARD_PHOTO,
    MARKER_SUBSCRIBED_PHOTO,
    MARKER_RESULT,
}

val colourStandard = Color(0xFF999999)
val colourStandardPhoto = Color(0xFFDD55E5)
val colourSubscribedPhoto = Color(0xFF1A73E8)
val colourResult = Color(0xFFE84B1A)

/**
 * Without images the marker is always colourStandard. With images, subscribed or Rutland entries
 * get colourSubscribedPhoto.
 */
fun accessibilityColour(hasPcpaImages: Boolean, isSubscribed: Boolean, isRutland: Boolean): Color {
    return if (!hasPcpaImages) {
        colourStandard
    } else {
        if (isSubscribed || isRutland) {
            colourSubscribedPhoto
        } else {
            colourStandardPhoto
        }
    }
}
