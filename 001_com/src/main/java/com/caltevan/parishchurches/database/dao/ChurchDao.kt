package com.caltevan.parishchurches.database.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import com.caltevan.parishchurches.database.entities.Church
import kotlinx.coroutines.flow.Flow
import java.util.Date

private const val SQLITE_MAX_BIND_PARAMETERS = 900

/**
 * Data Access Object for the church table.
 */
@Dao
interface ChurchDao {

    /**
     * REPLACE deletes a row that clashes on a unique key and then inserts the new one. Room runs
     * the whole list in one transaction.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertAll(churches: List<Church>)

    @Query("SELECT EXISTS(SELECT * FROM church WHERE name = :name LIMIT 1)")
    suspend fun exists(name: String): Boolean

    @Update
    suspend fun update(church: Church)

    @Query("DELETE FROM church WHERE name = :name")
    suspend fun delete(name: String)

    @Query("UPDATE church SET visited = :visitedText WHERE name = :name")
    suspend fun updateVisited(name: String, visitedText: String)

    /**
     * A NULL visited value also fails this test, so only non-empty text is returned.
     */
    @Query("SELECT * FROM church WHERE visited != ''")
    suspend fun getVisitedChurches(): List<Church>

    @Query("SELECT * FROM church ORDER BY name")
    fun getAllChurchesOrdered(): Flow<List<Church>>

    /**
     * IFNULL makes NULL and the empty string both count as a missing field.
     */
    @Query("SELECT * FROM church WHERE IFNULL(keywords, '') = '' OR IFNULL(persons, '') = ''")
    fun getChurchesIncompleteEntries(): Flow<List<Church>>

    /**
     * This call is not suspend and blocks its caller. Room refuses it on the main thread unless
     * main-thread queries are allowed.
     */
    @Query("SELECT * FROM church WHERE name = :name LIMIT 1")
    fun getChurch(name: String): Church?
    @Query("SELECT * FROM church WHERE name = :name LIMIT 1")
    suspend fun getChurchSuspend(name: String): Church?

    @Query("SELECT DISTINCT county FROM church WHERE county != '' ORDER BY county")
    suspend fun getCounties(): Array<String>?

    @Query("SELECT DISTINCT deanery FROM church WHERE deanery != '' ORDER BY deanery")
    fun getDeaneries(): Flow<Array<String>?>

    @Query("SELECT * FROM church WHERE IFNULL(desc, '') != '' ORDER BY name")
    suspend fun getChurchesWithDescriptions(): List<Church>

    @Query("SELECT COUNT(*) FROM church")
    suspend fun count(): Int

    @Query("SELECT COUNT(*) FROM church WHERE IFNULL(desc, '') != ''")
    suspend fun descCount(): Int

    @Query("SELECT * FROM church WHERE name IN (SELECT DISTINCT church FROM fieldtrip WHERE id = :fieldTripId) ORDER BY name")
    suspend fun getChurchesForFieldTrip(fieldTripId: Long): List<Church>

    /**
     * The result is keyed by church, so a church with several field trips keeps only one date.
     */
    @Query("SELECT church, date FROM fieldtrip WHERE church IN (SELECT name FROM church WHERE ngr = :ngr) ORDER BY date DESC")
    suspend fun getFieldTripsForNGR(ngr: String): Map<String, Date>?

    @Query("UPDATE church SET featureColour = :colour WHERE name = :name")
    suspend fun saveFeatureColour(name: String, colour: Int)
}
