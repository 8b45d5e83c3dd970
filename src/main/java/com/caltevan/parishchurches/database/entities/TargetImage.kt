/*
 * Room table row, also serializable, linking an image to a typed target, indexed on imageId and
 * targetId.
 */
package com.caltevan.parishchurches.database.entities

import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey
import kotlinx.serialization.Serializable

@Serializable
@Entity(
    tableName = "targetimage",
    indices = [Index(value=["imageId"]),
        Index(value=["targetId"])
    ]
)
data class TargetImage(
    @PrimaryKey(autoGenerate = true)
    val id : Long = 0,
    val imageId: Long,
    val targetType: Int,
    val targetId: Long,
    val imageDescriptionId: Int,
    val lastUpdateTime: Long,
    val creationTime: Long
) {
    companion object {
        const val IMAGE_DESC_EXTERIOR = 0
        const val IMAGE_DESC_INTERIOR = 1
        const val IMAGE_DESC_GENERAL = 2
        const val IMAGE_DESC_DETAIL = 3
        const val IMAGE_DESC_OTHER = 4
        const val IMAGE_DESC_DEFINING = 5

        /**
         * Order matches the codes above, so IMAGE_DESC_DETAIL = 3 indexes "detail"; new codes need
         * labels at matching positions.
         */
        val IMAGE_DESCRIPTIONS = arrayOf(
            "exterior",
            "interior",
            "general view",
            "detail",
            "other",
            "defining"
        )
    }
}
