/*
 * Defines a serializable Room row for the "feature" table, keyed by featureId, that belongs to a
 * church through churchId and carries text, timestamps, a type code and an image flag.
 */
package com.caltevan.parishchurches.database.entities

import androidx.room.Entity
import androidx.room.PrimaryKey
import kotlinx.serialization.Serializable

@Serializable
@Entity(tableName = "feature")
data class Feature(
    @PrimaryKey
    val featureId: Long,
    val churchId: Long,
    val title: String,
    val description: String,
    val lastUpdateTime: Long,
    val featureType: Int,
    val creationTime: Long,
    val hasAdditionalImages: Boolean
)
