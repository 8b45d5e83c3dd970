/*
 * Maps a church's recording state and photo availability to marker categories and Compose colours.
 * recordedMarkerType turns a Church's exterior and interior codes into a MarkerType, and
 * markerColour gives each type one fixed colour. placeColour instead works from an image flag and
 * a numeric recorded status, and hands off to accessibilityColour whenever images exist.
 */
package com.caltevan.parishchurches.mapping

import androidx.compose.ui.graphics.Color
import com.caltevan.parishchurches.database.entities.Church

enum class MarkerType {
    MARKER_STANDARD,
    MARKER_RECORDED_PART,
    MARKER_RECORDED_FULL,
    MARKER_STANDARD_PHOTO,
    MARKER_SUBSCRIBED_PHOTO,
    MARKER_RESULT
}

val colourStandard = Color(0xFF999999)
val colourRecordedPart = Color(0xFFBDB36B)
val colourRecordedFull = Color(0xFFF5A623)
val colourStandardPhoto = Color(0xFFDD55E5)
val colourSubscribedPhoto = Color(0xFF1A73E8)
val colourResult = Color(0xFFE84B1A)

/**
 * Subscription and the Rutland flag only matter when images exist.
 */
fun accessibilityColour(hasPcpaImages: Boolean, isSubscribed: Boolean, isRutland: Boolean): Color {
    return when {
        !hasPcpaImages -> colourStandard
        isSubscribed || isRutland -> colourSubscribedPhoto
        else -> colourStandardPhoto
    }
}

// Status codes: PART counts as partly recorded, FULL as recorded, NOT_APPLICABLE counts as fully
// recorded only.
fun recordedMarkerType(church: Church): MarkerType {
    val exteriorFullyRecorded = (
            church.exterior == Church.FULL
                    || church.exterior == Church.NOT_APPLICABLE
            )
    val interiorFullyRecorded = (
            church.interior == Church.FULL
                    || church.interior == Church.NOT_APPLICABLE
            )
    return when {
        exteriorFullyRecorded && interiorFullyRecorded -> MarkerType.MARKER_RECORDED_FULL
        // Reached only when at least one side is not fully recorded. For example, exterior FULL
        // with interior PART gives PART, while exterior NOT_APPLICABLE with an unrecorded interior
        // falls to STANDARD, since NOT_APPLICABLE alone never counts as partial.
        church.exterior == Church.FULL
                || church.exterior == Church.PART
                || church.interior == Church.FULL
                || church.interior == Church.PART
            -> MarkerType.MARKER_RECORDED_PART
        else -> MarkerType.MARKER_STANDARD
    }
}

fun placeColour(hasPcpaImages: Boolean, recordedStatus: Int, isSubscribed: Boolean, isRutland: Boolean): Color {
    return when {
        // The image flag wins over recorded status, so a place with images and status 2 still gets
        // a photo colour.
        hasPcpaImages -> accessibilityColour(true, isSubscribed, isRutland)
        recordedStatus == 2 -> colourRecordedFull
        recordedStatus == 1 -> colourRecordedPart
        else -> colourStandard
    }
}

fun markerColour(type: MarkerType): Color {
    return when (type) {
        MarkerType.MARKER_STANDARD -> colourStandard
        MarkerType.MARKER_RECORDED_PART -> colourRecordedPart
        MarkerType.MARKER_RECORDED_FULL -> colourRecordedFull
        MarkerType.MARKER_STANDARD_PHOTO -> colourStandardPhoto
        MarkerType.MARKER_SUBSCRIBED_PHOTO -> colourSubscribedPhoto
        MarkerType.MARKER_RESULT -> colourResult
    }
}
