package com.caltevan.parishchurches.model

/**
 * hasPcpaImages defaults to false, so callers without image information can omit it.
 */
data class PlaceAndCounty(
    val placeName: String,
    val countyName: String,
    val hasPcpaImages: Boolean = false
)
