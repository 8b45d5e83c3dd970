/*
 * Room data access for the targetperson table, which links people to targets identified by a type
 * code and an id. It reads rows by id, by target (sorted by role) or by person, counts them, and
 * inserts, updates or deletes them. Every method suspends, so callers need a coroutine.
 */
package com.caltevan.parishchurches.database.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import com.caltevan.parishchurches.database.entities.TargetPerson

@Dao
interface TargetPersonDao {
    @Query("SELECT * FROM targetperson")
    suspend fun getAll(): List<TargetPerson>

    /**
     * Returns null when no row has that id.
     */
    @Query("SELECT * FROM targetperson WHERE id = :id LIMIT 1")
    suspend fun getTargetPerson(id: Long): TargetPerson?

    @Query("SELECT * FROM targetperson WHERE targetId = :targetId AND targetType = :targetType ORDER BY role")
    suspend fun getPeople(targetType: Int, targetId: Long): List<TargetPerson>

    // Get targetPerson records for person
    @Query("SELECT * FROM targetperson WHERE personId = :personId")
    suspend fun getForPerson(personId: Long): List<TargetPerson>

    // Get count of targetPerson records for a person and target type
    @Query("SELECT COUNT(*) FROM targetperson WHERE personId = :personId AND targetType = :targetType")
    suspend fun getCountFor(personId: Long, targetType: Int): Int

    /**
     * REPLACE deletes and reinserts a row whose primary key already exists instead of failing.
     */
    @Insert (onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertAll(persons: List<TargetPerson>)

    // Get total number of targetPerson records
    @Query("SELECT COUNT(*) FROM targetperson")
    suspend fun count(): Int

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(entity: Array<TargetPerson>)

    @Update
    suspend fun update(entity: Array<TargetPerson>)

    /**
     * Room matches rows by primary key, and rows it can't find are skipped.
     */
    @Delete
    suspend fun delete(entity: Array<TargetPerson>)

    @Query("DELETE FROM targetperson WHERE id = :id")
    suspend fun delete(id : Long)
}
