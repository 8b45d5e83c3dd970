/*
 * Room table row for a user comment, also serializable with kotlinx.serialization, with indexes on
 * title, displayName and parentPcaUserCommentId so queries on those columns can use an index.
 */
package com.caltevan.parishchurches.database.entities

import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey
import kotlinx.serialization.Serializable

@Serializable
@Entity(
    tableName = "pcausercomment",
    indices = [Index(value = ["title"]), Index(value = ["displayName"]), Index(value = ["parentPcaUserCommentId"])]
)
/**
 * Leaving pcaUserCommentId at its default 0 lets Room generate the key on insert.
 */
data class PCAUserComment(
    @PrimaryKey(autoGenerate = true) val pcaUserCommentId: Long = 0,
    val parentPcaUserCommentId: Long,
    val targetId: Long,
    val targetType: Int,
    val title: String,
    val comment: String,
    val firebaseUid: String,
    val displayName: String,
    val creationTime: Long,
    val lastUpdateTime: Long,
    val editedTime: Long
) {

    companion object{
        const val BASE_TEMPORARY_COMMENT = 10_000_000L
    }
}
