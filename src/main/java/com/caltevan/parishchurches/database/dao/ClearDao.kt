/*
 * Empties whole tables, one suspend method per entity declared in ParishChurchesDatabase, fifteen
 * in all. Each method runs an unconditional DELETE, so rows are removed but the tables themselves
 * remain. The methods are independent calls, and nothing here groups them into one transaction. If
 * a caller needs the tables cleared together, it must wrap the calls itself.
 */
package com.caltevan.parishchurches.database.dao

import androidx.room.Dao
import androidx.room.Query

/**
 * Delete all content from nominated table
 */
@Dao
interface ClearDao {

    /**
     * Removes every church row in one statement; there is no WHERE clause.
     */
    @Query("DELETE FROM church")
    suspend fun clearChurches()

    @Query("DELETE FROM feature")
    suspend fun clearFeatures()

    @Query("DELETE FROM person")
    suspend fun clearPersons()

    @Query("DELETE FROM keyword")
    suspend fun clearKeywords()

    @Query("DELETE FROM pcaimage")
    suspend fun clearPCAImages()

    @Query("DELETE FROM targetimage")
    suspend fun clearTargetImages()

    @Query("DELETE FROM targetkeyword")
    suspend fun clearTargetKeywords()

    @Query("DELETE FROM targetperson")
    suspend fun clearTargetPersons()

    @Query("DELETE FROM targetdate")
    suspend fun clearTargetDates()

    @Query("DELETE FROM fieldtrip")
    suspend fun clearFieldTrips()

    @Query("DELETE FROM churchtrip")
    suspend fun clearChurchTrips()

    /**
     * Clears the databaseinfo table too, so any values stored there are lost along with the data.
     */
    @Query("DELETE FROM databaseinfo")
    suspend fun clearDatabaseInfo()

    /**
     * Empties the deletion table in the same way as the content tables.
     */
    @Query("DELETE FROM deletion")
    suspend fun clearDeletions()

    @Query("DELETE FROM ngrcell")
    suspend fun clearNGRCells()

    /**
     * Last of the fifteen, one method per entity.
     */
    @Query("DELETE FROM pcausercomment")
    suspend fun clearPCAUserComments()
}
