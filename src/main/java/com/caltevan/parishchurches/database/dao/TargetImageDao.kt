/*
 * Room data access for targetimage link rows, each tying an image to a target by (targetType,
 * targetId) and tagging the link with an imageDescriptionId. Rows are read by id or per target,
 * and inserts replace rows whose key clashes.
 */
package com.caltevan.parishchurches.database.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import com.caltevan.parishchurches.database.entities.TargetImage

@Dao
interface TargetImageDao {
    @Query("SELECT COUNT(*) FROM targetimage")
    suspend fun count(): Int

    @Query("SELECT * FROM targetimage")
    suspend fun getAll(): List<TargetImage>

    @Query("SELECT * FROM targetimage WHERE id = :id LIMIT 1")
    suspend fun getTargetImage(id: Long): TargetImage?

    @Query("SELECT COUNT(*) FROM targetimage WHERE targetType = :targetType AND targetId = :targetId")
    suspend fun getTargetImageCount(
        targetType: Int,
        targetId: Long
    ): Int

    /**
     * Sorting by imageDescriptionId and then imageId gives a fixed order even when several images
     * share a description.
     */
    @Query(
        "SELECT * FROM targetimage WHERE targetType = :targetType AND targetId = :targetId " +
                "ORDER BY imageDescriptionId, imageId"
    )
    suspend fun getTargetImageList(
        targetType: Int,
        targetId: Long
    ): List<TargetImage>

    @Query(
        "SELECT * FROM targetimage WHERE targetType = :targetType " +
                "AND imageDescriptionId = :imageDescriptionId " +
                "AND targetId = :targetId LIMIT 1"
    )
    /**
     * This overload differs from getTargetImage(id): its middle argument is the description id,
     * not the target id. It returns null when no link matches and any one link when several do.
     */
    suspend fun getTargetImage(
        targetType: Int,
        imageDescriptionId: Int,
        targetId: Long
    ): TargetImage?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertAll(images: List<TargetImage>)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(vararg entity: TargetImage)

    @Update
    suspend fun update(vararg entity: TargetImage)

    @Delete
    suspend fun delete(vararg entity: TargetImage)

    @Query("DELETE FROM targetimage WHERE id = :id")
    suspend fun delete(id: Long)
}
