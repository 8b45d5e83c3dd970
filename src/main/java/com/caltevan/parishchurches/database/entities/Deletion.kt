/*
 * Defines a Room row for the "deletion" table that kotlinx.serialization can also encode. Each
 * row, keyed by deletionId, records that a target of kind targetType with id targetId was deleted
 * at deletionTime.
 */
package com.caltevan.parishchurches.database.entities

import androidx.room.Entity
import androidx.room.PrimaryKey
import kotlinx.serialization.Serializable

@Serializable
@Entity(tableName = "deletion")
data class Deletion(
    @PrimaryKey
    val deletionId: Long,
    val targetType: Int,
    val targetId: Long,
    val deletionTime: Long

) {
    /**
     * Integer codes 0 to 12, one per kind of deleted row. targetType is a plain Int, so it can
     * hold these codes, but nothing in this class limits it to them.
     */
    companion object {
        const val COMMENT_DELETION = 0
        const val CHURCH_DELETION = 1
        const val FEATURE_DELETION = 2
        const val CHURCHTRIP_DELETION = 3
        const val FIELDTRIP_DELETION = 4
        const val KEYWORD_DELETION = 5
        const val PCAIMAGE_DELETION = 6
        const val PERSON_DELETION = 7
        const val TARGETDATE_DELETION = 8
        const val TARGETIMAGE_DELETION = 9
        const val TARGETKEYWORD_DELETION = 10
        const val TARGETPERSON_DELETION = 11
        const val PCAUSERCOMMENT_DELETION = 12
    }
}
