package com.caltevan.parishchurches.screens

/**
 * Which picker sheet of the place search is open.
 */
enum class PlaceSheet {
    COUNTY,
    PLACE,
    DEDICATION,
    NONE
}
