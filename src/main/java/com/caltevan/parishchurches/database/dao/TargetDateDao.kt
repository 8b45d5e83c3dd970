/*
 * Room data access for targetdate rows, mostly listed per target, named by a (targetType,
 * targetId) pair, and sorted by date. getOverallDates and getSpecificDates split the same rows at
 * 10000 with no overlap. Inserts replace rows whose key clashes.
 */
package com.caltevan.parishchurches.database.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import com.caltevan.parishchurches.database.entities.TargetDate

@Dao
interface TargetDateDao {
    @Query("SELECT COUNT(*) FROM targetdate")
    suspend fun count(): Int

    @Query("SELECT * FROM targetdate")
    suspend fun getAll(): List<TargetDate>

    @Query("SELECT * FROM targetdate WHERE id = :id LIMIT 1")
    suspend fun getTargetDate(id: Long): TargetDate?

    @Query("SELECT * FROM targetdate WHERE targetType = :targetType AND targetId = :targetId ORDER BY date")
    suspend fun getDates(
        targetType: Int,
        targetId: Long
    ): List<TargetDate>

    /**
     * A date of exactly 10000 lands here, while 9999 goes to getSpecificDates. Rows with a null
     * date appear in getDates but in neither split.
     */
    @Query("SELECT * FROM targetdate WHERE targetType = :targetType AND targetId = :targetId AND date >= 10000 ORDER BY date")
    suspend fun getOverallDates(
        targetType: Int,
        targetId: Long
    ): List<TargetDate>

    @Query("SELECT * FROM targetdate WHERE targetType = :targetType AND targetId = :targetId AND date < 10000 ORDER BY date")
    suspend fun getSpecificDates(
        targetType: Int,
        targetId: Long
    ): List<TargetDate>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertAll(dates: List<TargetDate>)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(vararg entity: TargetDate)

    @Update
    suspend fun update(vararg entity: TargetDate)

    @Delete
    suspend fun delete(vararg entity: TargetDate)

    /**
     * Deletes by the id column, and deleting an id that is not present does nothing.
     */
    @Query("DELETE FROM targetdate WHERE id = :id")
    suspend fun delete(id: Long)

}
