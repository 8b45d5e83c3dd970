/*
 * Four boundary shades, each pairing a hex colour code with a display label.
 */
package com.caltevan.parishchurches.export

enum class BoundaryStrength(val hex: String, val label: String) {
    BLACK("#000000", "Black"),
    DARK_GREY("#555555", "Dark Grey"),
    LIGHT_GREY("#AAAAAA", "Light Grey"),
    VERY_LIGHT_GREY("#DDDDDD", "Very Light Grey"),
}
