/*
 * Stores a serializable Room row linking a person to a target, identified by targetType and
 * targetId, with a role code, indexed on both ids for lookups from either side.
 */
package com.caltevan.parishchurches.database.entities

import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey
import kotlinx.serialization.Serializable

@Serializable
@Entity(
    tableName = "targetperson",
    indices = [Index(value = ["personId"]), Index(value = ["targetId"])]
)
data class TargetPerson (
    @PrimaryKey(autoGenerate = true)
    val id: Long = 0,
    val personId: Long,
    val targetType: Int,
    val targetId: Long,
    val role: Int,

    val lastUpdateTime: Long,
    val creationTime: Long
) {
    companion object {
        // role
        const val ROLE_NA = 0
        const val ROLE_SUBJECT = 1
        const val ROLE_ARTIST = 2
        const val ROLE_OTHER = 3

        /**
         * Labels are indexed by the role constants, so personRole[ROLE_ARTIST] is
         * "Artist/Architect"; their order must match those values.
         */
        val personRole = arrayOf(
            "N/A",
            "Subject",
            "Artist/Architect",
            "Other"
        )
    }
}
