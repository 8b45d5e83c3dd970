/*
 * Declares the fieldtrip table's access: a lookup by name, a replacing bulk insert, an update of
 * whole entities and a delete by id.
 */
package com.caltevan.parishchurches.database.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import com.caltevan.parishchurches.database.entities.FieldTrip

@Dao
interface FieldTripDao {

    /**
     * Name matching has no ORDER BY, so if several trips share a name, which one comes back is not
     * fixed.
     */
    @Query("SELECT * FROM fieldtrip WHERE name = :name LIMIT 1")
    suspend fun getFieldTripByName(name: String): FieldTrip?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertAll(trips: List<FieldTrip>)

    @Update
    suspend fun update(vararg entity: FieldTrip)

    @Query("DELETE FROM fieldtrip WHERE fieldTripId = :id")
    suspend fun delete(id: Long)
}
