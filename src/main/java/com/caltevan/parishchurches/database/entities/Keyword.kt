/*
 * Maps a keyword with its numeric category and timestamps to a Room row, indexed for lookups by
 * keyword text or by category.
 */
package com.caltevan.parishchurches.database.entities

import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey
import kotlinx.serialization.Serializable

@Serializable
@Entity(
    tableName = "keyword",
    indices = [
        Index(value = ["keyword"]),
        Index(value = ["keywordCategory"])
    ]
)
data class Keyword (
    @PrimaryKey 
    val keywordId: Long,
    val keyword: String,
    val keywordCategory: Int,
    val lastUpdateTime: Long,
    val creationTime: Long
) {
    /**
     * Returns only the keyword text wherever the object is turned into a string.
     */
    override fun toString(): String {
        return keyword
    }
}
