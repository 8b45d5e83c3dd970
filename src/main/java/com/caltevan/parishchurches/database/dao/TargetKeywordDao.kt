/*
 * Room data access for targetkeyword link rows, which attach keywords to a target named by
 * (targetType, targetId). Inserts replace rows whose key clashes, and updates and deletes match on
 * primary key.
 */
package com.caltevan.parishchurches.database.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import com.caltevan.parishchurches.database.entities.TargetKeyword

@Dao
interface TargetKeywordDao {
    @Query("SELECT COUNT(*) FROM targetkeyword")
    suspend fun count(): Int

    @Query("SELECT * FROM targetkeyword")
    suspend fun getAll(): List<TargetKeyword>

    @Query("SELECT * FROM targetkeyword WHERE id = :id LIMIT 1")
    suspend fun getTargetKeyword(id: Long): TargetKeyword?

    @Query(
        """
        SELECT k.keyword FROM targetkeyword tk
        INNER JOIN keyword k ON k.keywordId = tk.keywordId
        WHERE tk.targetType = :targetType AND tk.targetId = :targetId
        ORDER BY k.keyword
        """
    )
    /**
     * The inner join drops links whose keywordId has no keyword row, and a keyword linked twice to
     * one target is listed twice. Results are sorted by keyword text in SQLite's default binary
     * order, so uppercase sorts before lowercase.
     */
    suspend fun getKeywordsForTarget(
        targetType: Int,
        targetId: Long
    ): List<String>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertAll(keywords: List<TargetKeyword>)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(vararg entity: TargetKeyword)

    @Update
    suspend fun update(vararg entity: TargetKeyword)

    @Delete
    suspend fun delete(vararg entity: TargetKeyword)

    @Query(
        "DELETE FROM targetkeyword WHERE id = :id"
    )
    /**
     * Removes by the link row's id, not by keywordId.
     */
    suspend fun delete(id: Long)

    @Query("DELETE FROM targetkeyword WHERE id = :id")
    suspend fun deleteById(id: Long)
}
