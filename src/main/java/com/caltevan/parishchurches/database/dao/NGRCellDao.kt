/*
 * Room data access for the ngrcell table, with rows looked up by cellRef one at a time or as a
 * batch. Inserts replace a row whose key clashes, while updates and deletes match rows by primary
 * key.
 */
package com.caltevan.parishchurches.database.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import com.caltevan.parishchurches.database.entities.NGRCell

@Dao
interface NGRCellDao {

    @Query("SELECT * FROM ngrcell")
    suspend fun getAll(): List<NGRCell>

    /**
     * If several rows share a cellRef, LIMIT 1 without ORDER BY returns any one of them, and null
     * when none match.
     */
    @Query("SELECT * FROM ngrcell WHERE cellRef = :ref LIMIT 1")
    suspend fun getNGRCell(ref: Int): NGRCell?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(vararg entity: NGRCell)

    @Update
    suspend fun update(vararg entity: NGRCell)

    @Delete
    suspend fun delete(vararg entity: NGRCell)

    /**
     * Removes by the id column, not by cellRef.
     */
    @Query("DELETE FROM ngrcell WHERE id = :id")
    suspend fun delete(id: Long)

    // Retrieves only the entries whose cell ref is in the supplied list.
    @Query("SELECT * FROM ngrcell WHERE cellRef IN (:refs)")
    suspend fun getNGRCells(refs: List<Int>): List<NGRCell>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertAll(cells: List<NGRCell>)

    @Update
    suspend fun updateAll(cells: List<NGRCell>)

}
