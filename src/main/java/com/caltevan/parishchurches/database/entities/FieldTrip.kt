/*
 * Describes one field trip as a Room table row that kotlinx can also serialize, with its date held
 * as separate day, month and year numbers.
 */
package com.caltevan.parishchurches.database.entities

import androidx.room.Entity
import androidx.room.PrimaryKey
import kotlinx.serialization.Serializable

@Serializable
@Entity(tableName = "fieldtrip")
data class FieldTrip (
    @PrimaryKey val fieldTripId: Long,
    val name: String,
    val tripDay: Int,
    val tripMonth: Int,
    val tripYear: Int,
    val numPhotos: Int,
    val totalSizeBytes: Long,
    val totalSizeRAWBytes: Long,
    val totalSizeJPEGBytes: Long,
    val lastUpdateTime: Long,
    val creationTime: Long
)
