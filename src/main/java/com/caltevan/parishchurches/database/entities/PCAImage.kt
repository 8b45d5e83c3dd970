/*
 * Defines an image record that Room stores in table pcaimage, keyed by pcaImageId, and that can
 * also be serialized; the companion pairs orientation names with rotation angles and builds a text
 * reference from an image's fields.
 */
package com.caltevan.parishchurches.database.entities

import androidx.room.Entity
import androidx.room.PrimaryKey
import kotlinx.serialization.Serializable

@Serializable
@Entity(tableName = "pcaimage")
data class PCAImage(
    @PrimaryKey
    val pcaImageId: Long,
    val year: Int,
    val catRef: String,
    val fileName: String,
    val orientation: Int,
    val redacted: Boolean,
    val lastUpdateTime: Long,
    val q: String,
    val folder: String,
    val creationTime: Long
) {
    companion object {
        val IMAGE_ORIENTATIONS = arrayOf("up","right","down","left")
        /**
         * Index-aligned with IMAGE_ORIENTATIONS, so "right" at index 1 pairs with -90f.
         */
        val IMAGE_ROTATIONS = floatArrayOf(0f,-90f,180f,90f)

        fun pcaImageReference(image: PCAImage): String {
            // Only the last extension is removed, so "a.b.jpg" becomes "a.b"; a name without a dot
            // stays whole.
            val filename = image.fileName.substringBeforeLast(".") //Chop the file extension off
            // For example, year 1990, q "x", folder "f" and file "a.jpg" give "1990-x-f-a".
            return "${image.year}-${image.q}-${image.folder}-$filename"
        }
    }
}
