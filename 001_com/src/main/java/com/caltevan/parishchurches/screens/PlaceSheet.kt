package com.caltevan.parishchurches.screens

/**
 * Private to this file, so nothing outside it can refer to these entries.
 */
private enum class PlaceSheet {
    COUNTY,
    PLACE,
    DEDICATION,
    NONE
}
