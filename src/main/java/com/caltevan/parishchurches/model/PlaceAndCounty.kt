/*
 * Pairs a place name with its county, image flag and numeric recorded status.
 */
package com.caltevan.parishchurches.model

data class PlaceAndCounty(
    val placeName: String,
    val countyName: String,
    val hasPcpaImages: Boolean = false,
    val recordedStatus: Int = 0
)
