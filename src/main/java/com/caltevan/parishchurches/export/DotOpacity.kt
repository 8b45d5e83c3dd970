package com.caltevan.parishchurches.export

/**
 * Four dot opacity levels, each pairing an alpha fraction with a percentage label.
 */
enum class DotOpacity(val alpha: Double, val label: String) {
    FULL(1.00, "100%"),
    THREE_QUARTER(0.75, "75%"),
    HALF(0.50, "50%"),
    QUARTER(0.25, "25%"),
}
