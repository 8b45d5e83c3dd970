/*
 * Room and serializable row holding the database creation time, keyed by a caller-supplied id.
 */
package com.caltevan.parishchurches.database.entities

import androidx.room.Entity
import androidx.room.PrimaryKey
import kotlinx.serialization.Serializable

@Entity(tableName = "databaseinfo")
@Serializable
data class DatabaseInfo(
    @PrimaryKey
    val databaseInfoId: Int,
    val databaseCreationTime: Long
)
