/*
 * Runs a caller-built raw query and returns the first column of each row as a Long.
 */
package com.caltevan.parishchurches.database.dao

import androidx.room.Dao
import androidx.room.RawQuery
import androidx.room.RoomRawQuery

@Dao
interface SearchDao {
    @RawQuery
    suspend fun queryTargetIds(query: RoomRawQuery): List<Long>
}
