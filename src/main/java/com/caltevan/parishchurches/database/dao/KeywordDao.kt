/*
 * Declares the Room queries for the keyword table: whole-table and per-category reads, single
 * lookups by id or by exact keyword text, a bulk insert that replaces rows on key conflict, and
 * delete by id. All are suspend functions, so callers run them from coroutines.
 */
package com.caltevan.parishchurches.database.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.caltevan.parishchurches.database.entities.Keyword

@Dao
interface KeywordDao {

    @Query("SELECT * FROM keyword ORDER BY keywordId")
    suspend fun getAll(): List<Keyword>

    @Query("SELECT * FROM keyword WHERE keywordCategory = :category ORDER BY keyword")
    suspend fun getAllForCategory(category: Int): List<Keyword>

    /**
     * Same SQL and parameter as getAllForCategory.
     */
    @Query("SELECT * FROM keyword WHERE keywordCategory = :category ORDER BY keyword")
    suspend fun getByCategory(category: Int): List<Keyword>

    @Query("SELECT * FROM keyword WHERE keywordId = :keywordId LIMIT 1")
    suspend fun getKeyword(keywordId: Int): Keyword?

    @Query("SELECT * FROM keyword WHERE keyword = :keyword LIMIT 1")
    suspend fun getKeyword(keyword: String): Keyword?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertAll(keywords: List<Keyword>)

    @Query("DELETE FROM keyword WHERE keywordId = :id")
    suspend fun delete(id: Long)
}
