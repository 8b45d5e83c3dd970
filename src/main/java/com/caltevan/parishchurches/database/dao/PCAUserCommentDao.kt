/*
 * Room data access for pcausercomment rows, read by id, per target, as the newest overall, or as
 * those changed since a given time. Inserts replace rows whose key clashes, and updates and
 * deletes match on primary key.
 */
package com.caltevan.parishchurches.database.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import com.caltevan.parishchurches.database.entities.PCAUserComment

@Dao
interface PCAUserCommentDao {
    @Query("SELECT COUNT(*) FROM pcausercomment")
    suspend fun count(): Int

    @Query("SELECT * FROM pcausercomment")
    suspend fun getAll(): List<PCAUserComment>

    @Query("SELECT * FROM pcausercomment WHERE pcaUserCommentId = :id LIMIT 1")
    suspend fun getPCAUserComment(id: Long): PCAUserComment?

    @Query("SELECT * FROM pcausercomment ORDER BY creationTime DESC LIMIT 20")
    suspend fun getLatestComments(): List<PCAUserComment>

    // Gets the comments for one target
    @Query("SELECT * FROM pcausercomment WHERE targetType = :targetType AND targetId = :targetId ORDER BY creationTime")
    suspend fun getCommentsForTarget(
        targetType: Int,
        targetId: Long
    ): List<PCAUserComment>

    /**
     * The bound is inclusive, so a comment updated exactly at timestamp is returned.
     */
    @Query("SELECT * FROM pcausercomment WHERE lastUpdateTime >= :timestamp")
    suspend fun getPCAUserCommentsLaterThanTime(timestamp: Long): List<PCAUserComment>

    /**
     * Removes every comment whose id is 10000000 or higher and leaves lower ids untouched.
     */
    @Query("DELETE FROM pcausercomment WHERE pcaUserCommentId >= 10000000")
    suspend fun deleteTemporaryComments()

    /**
     * Because conflicts are replaced, inserting a comment with an existing id overwrites the
     * stored one.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(vararg entity: PCAUserComment)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertAll(comments: List<PCAUserComment>)

    @Update
    suspend fun update(vararg entity: PCAUserComment)

    @Delete
    suspend fun delete(vararg entity: PCAUserComment)

    @Query("DELETE FROM pcausercomment WHERE pcaUserCommentId = :id")
    suspend fun delete(id: Long)
}
