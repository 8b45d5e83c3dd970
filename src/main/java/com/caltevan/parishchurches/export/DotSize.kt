package com.caltevan.parishchurches.export

/**
 * DotSize — three size options for church dots on the export map.
 *
 * Each size carries a radiusFraction and a display label.
 */
enum class DotSize(val radiusFraction: Double, val label: String) {
    /**
     * Fractions rise from SMALL to LARGE. LARGE is over three times SMALL.
     */
    SMALL (radiusFraction = 0.0015, label = "Small"),
    MEDIUM(radiusFraction = 0.003,  label = "Medium"),
    LARGE (radiusFraction = 0.005,  label = "Large")
}
