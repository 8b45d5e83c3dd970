/*
 * Room data access for pcaimage rows, read either directly by pcaImageId or through the
 * targetimage link table. That table ties an image to a target, named by a (targetType, targetId)
 * pair, and tags the link with an imageDescriptionId. The three join queries share the same link
 * condition and differ only in the description filter and ordering. They name each image column
 * instead of using i.*, so a column added to PCAImage must be added to each list to be read.
 * Inserts replace rows whose key clashes.
 */
package com.caltevan.parishchurches.database.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import com.caltevan.parishchurches.database.entities.PCAImage

@Dao
interface PCAImageDao {

    @Query("SELECT COUNT(*) FROM pcaimage")
    suspend fun getImageCount(): Int

    @Query("SELECT COUNT(*) FROM pcaimage")
    suspend fun count(): Int

    @Query("SELECT * FROM pcaimage")
    suspend fun getAll(): List<PCAImage>

    @Query("SELECT * FROM pcaimage WHERE pcaImageId = :id LIMIT 1")
    suspend fun getPCAImage(id: Long): PCAImage?

    // Gets all images of a target, ordered by image description
    @Query(
        """
        SELECT i.pcaImageId, i.year, i.catRef, i.fileName, i.orientation, i.redacted, i.lastUpdateTime, i.q, i.folder, i.creationTime
        FROM pcaimage AS i, targetimage AS t 
        WHERE i.pcaImageId = t.imageId 
        AND t.targetId = :targetId 
        AND t.targetType = :targetType 
        ORDER BY t.imageDescriptionId
    """
    )
    /**
     * An image linked to the same target under two description ids comes back twice. Images that
     * share a description id come back in no set order.
     */
    suspend fun getPCAImages(
        targetType: Int,
        targetId: Long
    ): List<PCAImage>

    // Gets a single general image (image description 2)
    @Query(
        """
        SELECT i.pcaImageId, i.year, i.catRef, i.fileName, i.orientation, i.redacted, i.lastUpdateTime, i.q, i.folder, i.creationTime
        FROM pcaimage AS i, targetimage AS t 
        WHERE i.pcaImageId = t.imageId 
        AND t.targetId = :targetId 
        AND t.targetType = :targetType 
        AND t.imageDescriptionId = 2
        LIMIT 1
    """
    )
    /**
     * Only links with imageDescriptionId 2 count. If several exist, any one of them is returned,
     * and null when the target has none.
     */
    suspend fun getSingleGeneralImage(
        targetType: Int,
        targetId: Long
    ): PCAImage?

    // Used to get the defining image
    @Query(
        """
        SELECT i.pcaImageId, i.year, i.catRef, i.fileName, i.orientation, i.redacted, i.lastUpdateTime, i.q, i.folder, i.creationTime 
        FROM pcaimage AS i, targetimage AS t 
        WHERE i.pcaImageId = t.imageId 
        AND t.targetId = :targetId 
        AND t.targetType = :targetType 
        AND t.imageDescriptionId = 5
        LIMIT 1
    """
    )
    /**
     * Works like getSingleGeneralImage but filters on imageDescriptionId 5.
     */
    suspend fun getDefiningImage(
        targetType: Int,
        targetId: Long
    ): PCAImage?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(vararg entity: PCAImage)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertAll(images: List<PCAImage>)

    @Update
    suspend fun update(vararg entity: PCAImage)

    @Delete
    suspend fun delete(vararg entity: PCAImage)

    @Query("DELETE FROM pcaimage WHERE pcaImageId = :id")
    suspend fun delete(id: Long)
}
