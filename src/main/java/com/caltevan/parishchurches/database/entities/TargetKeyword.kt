/*
 * Room table row pairing a keywordId with a target given by targetType and targetId, with indices
 * on both ids for lookups from either side.
 */
package com.caltevan.parishchurches.database.entities

import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey
import kotlinx.serialization.Serializable

@Serializable
@Entity(
    tableName = "targetkeyword",
    indices = [
        Index("keywordId"),
        Index("targetId")
    ]
)
/**
 * Leaving id at 0 lets Room generate the key on insert.
 */
data class TargetKeyword(
    @PrimaryKey(autoGenerate = true)
    val id: Long = 0,
    val keywordId: Long,
    val targetType: Int,
    val targetId: Long,
    val lastUpdateTime: Long,
    val creationTime: Long
)
