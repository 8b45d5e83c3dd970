/*
 * Reads and writes the churchtrip table through suspend Room calls, so every call must run inside
 * a coroutine.
 */
package com.caltevan.parishchurches.database.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import com.caltevan.parishchurches.database.entities.ChurchTrip

/**
 * Data Access Object for the churchtrip table.
 */
@Dao
interface ChurchTripDao  {

    /**
     * Loads every row into memory at once; an empty table yields an empty list.
     */
    @Query("SELECT * FROM churchtrip")
    suspend fun getAll(): List<ChurchTrip>

    /**
     * With REPLACE, a row whose key already exists is deleted and inserted again rather than
     * raising an error.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(vararg entity: ChurchTrip)

    /**
     * Returns null when no row has this id.
     */
    @Query("SELECT * FROM churchtrip WHERE id = :id LIMIT 1")
    suspend fun getChurchTrip(id: Long): ChurchTrip?

    @Update
    suspend fun update(vararg entity: ChurchTrip)

    /**
     * Matches rows by primary key, and entities with no stored row are ignored.
     */
    @Delete
    suspend fun delete(vararg entity: ChurchTrip)

    /**
     * Deleting an id that is absent removes nothing and does not fail.
     */
    @Query("DELETE FROM churchtrip WHERE id = :id")
    suspend fun delete(id: Long)

    /**
     * Uses the same REPLACE rule as insert.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertAll(trips: List<ChurchTrip>)

    /**
     * Counts rows without loading them.
     */
    @Query("SELECT COUNT(*) FROM churchtrip")
    suspend fun count(): Int
}
