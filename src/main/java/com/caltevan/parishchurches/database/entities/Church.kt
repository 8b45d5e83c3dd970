/*
 * Defines the Room table row for one church, which is also serializable with
 * kotlinx.serialization, keyed by churchId with indexes on the grid and coordinate columns.
 * Coordinates are stored as integers and converted back to degrees through the companion's
 * latLngToDouble. The companion also holds integer code constants.
 */
package com.caltevan.parishchurches.database.entities

import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey
import kotlinx.serialization.Serializable

@Serializable
@Entity(
    tableName = "church",
    indices = [
        Index("ngrE"),
        Index("ngrN"),
        Index("lat"),
        Index("lng")
    ]
)
/**
 * Nullable URL fields and createdTime have defaults, so they may be omitted when constructing or
 * deserializing. Every other field must be supplied.
 */
data class Church(
    @PrimaryKey
    val churchId: Long,
    val lastUpdateTime: Long,
    val dedication: String,
    val placeName: String,
    val countyName: String,
    val diocese: String,
    val ngrE: Int,
    val ngrN: Int,
    // Degrees scaled by DB_LATLONG_MULTIPLIER; see latLngToDouble
    val lat: Int,
    val lng: Int,
    val averageLockingStatus: Int,
    val averageStarRating: Int,
    val averageGlassStarRating: Int,
    val averageMonumentStarRating: Int,
    val exterior: Int,
    val interior: Int,
    val imageLocation: String? = null,
    val insertedUserId: Long,
    val listedBuildingId: Int,
    val lastModifiedByUserId: Long,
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
    val essexUrl: String? = null,
    val hasPhotos: Boolean,
    val hasPcpaImages: Boolean,
    val description: String,
    val createdTime: Long = 0
) {
    companion object {
        const val DB_LATLONG_MULTIPLIER = 1_000_000f
        const val NONE = 0
        const val PART = 1
        const val FULL = 2
        const val NOT_APPLICABLE = 3

        const val LOCKING_UNKNOWN = 0
        const val LOCKING_OPEN = 1
        const val LOCKING_KEY = 2
        const val LOCKING_LOCKED = 3
        const val LOCKING_SPECIAL = 4
        const val LOCKING_RUIN = 5
        const val LOCKING_OTHER = 6
        const val LOCKING_DELETED_CHURCH = -100

        const val CADW_LIMIT = 300_000_000L
        const val CHURCH_STUB_BASE_ID = 100_000L

        /**
         * Divides in Double rather than Float, which keeps six decimal places, so 52123456 gives
         * 52.123456. The multiplier converts to Double exactly.
         */
        fun latLngToDouble(value: Int): Double = value / DB_LATLONG_MULTIPLIER.toDouble()
    }
}
