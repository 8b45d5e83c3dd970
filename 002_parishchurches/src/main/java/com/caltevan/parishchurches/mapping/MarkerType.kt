package com.caltevan.parishchurches.mapping

/**
 * Each value needs a branch in markerColour, whose when lists them exhaustively.
 */
enum class MarkerType {
    MARKER_STANDARD,
    MARKER_RECORDED_PART,
    MARKER_RECORDED_FULL,
    MARKER_STANDARD_PHOTO,
    MARKER_SUBSCRIBED_PHOTO,
    MARKER_RESULT
}
