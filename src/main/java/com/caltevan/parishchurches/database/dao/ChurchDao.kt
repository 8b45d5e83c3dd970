/*
 * Reads and writes church rows in a Room database, with lookups by id, county, place and
 * dedication, plus insert, update and delete. Lookups narrow step by step: county names, then the
 * places in a county, then the dedications at a place, then the one church that matches all three.
 * Place listings fold all churches at a place into one row, keeping the highest image flag and
 * recorded status among them. Every method suspends, so it must be called from a coroutine.
 */
package com.caltevan.parishchurches.database.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import com.caltevan.parishchurches.database.entities.Church
import com.caltevan.parishchurches.model.PlaceAndCounty

@Dao
interface ChurchDao {

    @Query("SELECT * FROM church")
    suspend fun getAll(): List<Church>

    @Query("SELECT COUNT(*) FROM church")
    suspend fun count(): Int

    @Query("SELECT COUNT(*) FROM church")
    suspend fun getChurchCount(): Int

    @Query("SELECT * FROM church WHERE churchId = :id LIMIT 1")
    suspend fun getChurch(id: Long): Church?

    // Large id lists are queried in chunks of 900 ids each
    suspend fun getChurches(churchIds: List<Long>): List<Church> {
        // An empty list returns at once, without running a query.
        if (churchIds.isEmpty()) return emptyList()
        return if (churchIds.size <= 900) {
            getChurchesChunk(churchIds)
        } else {
            // For example, 2000 ids become chunks of 900, 900 and 200. Each chunk runs as its own
            // IN query, and the results are joined in chunk order. Ids with no matching row add
            // nothing.
            churchIds.chunked(900).flatMap { getChurchesChunk(it) }
        }
    }

    /**
     * Room expands the list into one bound parameter per id, so getChurches splits long lists
     * before calling this.
     */
    @Query("SELECT * FROM church WHERE churchId IN (:churchIds)")
    suspend fun getChurchesChunk(churchIds: List<Long>): List<Church>

    @Query("SELECT * FROM church WHERE countyName = :county")
    suspend fun getChurchesForCounty(county: String): List<Church>

    /**
     * The result type is nullable because countyName can be NULL, and SQLite sorts NULL ahead of
     * other values.
     */
    @Query("SELECT DISTINCT countyName FROM church ORDER BY countyName")
    suspend fun getCountyNames(): List<String?>

    /**
     * The filter is used as a LIKE pattern exactly as given, so callers must add any % wildcards
     * themselves.
     */
    @Query("SELECT DISTINCT countyName FROM church WHERE countyName LIKE :filter ORDER BY countyName")
    suspend fun getCountyNames(filter: String): List<String?>

    @Query("SELECT DISTINCT placeName FROM church ORDER BY placeName LIMIT 1")
    suspend fun getFirstPlace(): String?

    @Query("SELECT DISTINCT placeName FROM church WHERE countyName = :countyName ORDER BY placeName LIMIT 1")
    suspend fun getFirstPlace(countyName: String): String?

    @Query("SELECT DISTINCT placeName, countyName FROM church WHERE placeName LIKE :filter ORDER BY placeName, countyName")
    suspend fun getPlaceCountyNames(filter: String): List<PlaceCountyName>

    @Query("SELECT dedication FROM church WHERE placeName = :placeName AND countyName = :countyName LIMIT 1")
    suspend fun getFirstDedication(countyName: String, placeName: String): String?

    @Query("SELECT dedication FROM church WHERE placeName = :placeName AND countyName = :countyName")
    suspend fun getDedications(countyName: String, placeName: String): List<String>

    /**
     * Returns null when no church matches all three fields.
     */
    @Query("SELECT * FROM church WHERE countyName = :countyName AND placeName = :placeName AND dedication = :dedication LIMIT 1")
    suspend fun getChurch(countyName: String, placeName: String, dedication: String): Church?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(vararg entity: Church)

    /**
     * Update and delete match rows by the entity's primary key, and entities with no matching row
     * are skipped.
     */
    @Update
    suspend fun update(vararg entity: Church)

    @Delete
    suspend fun delete(vararg entity: Church)

    /**
     * Deleting an id that does not exist changes nothing.
     */
    @Query("DELETE FROM church WHERE churchId = :id")
    suspend fun delete(id: Long)

    /**
     * REPLACE removes any conflicting existing row and inserts the new one in its place.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertAll(churches: List<Church>)

    /**
     * Each church scores 2 when its exterior and interior are both 2 or 3, scores 1 when either is
     * 1 or 2, and scores 0 otherwise. The place takes the highest score among its churches. For
     * example, exterior 3 with interior 2 scores 2, and exterior 1 with interior 0 scores 1.
     * Exterior 3 with interior 0 scores 0, because 3 falls outside the second test.
     */
    @Query(
        """
        SELECT placeName, countyName, MAX(hasPcpaImages) AS hasPcpaImages,
               MAX(CASE
                   WHEN exterior IN (2, 3) AND interior IN (2, 3) THEN 2
                   WHEN exterior IN (1, 2) OR interior IN (1, 2) THEN 1
                   ELSE 0
               END) AS recordedStatus
        FROM church
        GROUP BY placeName, countyName
        ORDER BY placeName, countyName
    """
    )
    suspend fun getAllPlaceAndCounty(): List<PlaceAndCounty>

    @Query(
        """
        SELECT placeName, countyName, MAX(hasPcpaImages) AS hasPcpaImages,
               MAX(CASE
                   WHEN exterior IN (2, 3) AND interior IN (2, 3) THEN 2
                   WHEN exterior IN (1, 2) OR interior IN (1, 2) THEN 1
                   ELSE 0
               END) AS recordedStatus
        FROM church
        WHERE countyName = :county
        GROUP BY placeName, countyName
        ORDER BY placeName
    """
    )
    /**
     * Uses the same scoring as getAllPlaceAndCounty but for one county only, so sorting by place
     * alone is enough.
     */
    suspend fun getPlacesForCounty(county: String): List<PlaceAndCounty>

    @Query("SELECT DISTINCT dedication FROM church WHERE countyName = :county AND placeName = :placeName ORDER BY dedication")
    suspend fun getDedicationsForPlace(county: String, placeName: String): List<String>

    @Query("SELECT COUNT(*) FROM church WHERE countyName = :county AND placeName = :placeName")
    suspend fun getChurchCountForPlace(county: String, placeName: String): Int

    /**
     * Returns null when no church matches.
     */
    @Query("SELECT churchId FROM church WHERE countyName = :county AND placeName = :placeName AND dedication = :dedication LIMIT 1")
    suspend fun getChurchIdForPlace(county: String, placeName: String, dedication: String): Long?

    @Query("SELECT * FROM church WHERE countyName = :county AND placeName = :placeName AND dedication = :dedication LIMIT 1")
    suspend fun getChurchForPlace(county: String, placeName: String, dedication: String): Church?

    data class PlaceCountyName(
        val countyName: String,
        val placeName: String
    )
}
