package com.caltevan.parishchurches.entities

import kotlinx.serialization.Serializable

/**
 * @property lat Latitude.
 * @property lng Longitude.
 */
@Serializable
data class StubChurch(
    val lat: Double,
    val lng: Double,
    val placeName: String,
    val countyName: String,
    val dedication: String,
    val hasPcpaImages: Boolean,
    val listedBuildingId: Int,
    val acnyUrl: String? = null,
    val cvmaUrl: String? = null,
    val crsbiUrl: String? = null,
    val cctUrl: String? = null,
    val skNorfolkUrl: String? = null,
    val skSuffolkUrl: String? = null,
    val nottsUrl: String? = null,
    val fofcUrl: String? = null,
    val bhUrl: String? = null,
    val exploreChurchesUrl: String? = null,
    val essexUrl: String? = null
    )
