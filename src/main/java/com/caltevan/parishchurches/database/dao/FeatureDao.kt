/*
 * Declares the feature table's access: a lookup by id, a church's features in id order, a
 * replacing bulk insert and a delete by id.
 */
package com.caltevan.parishchurches.database.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.caltevan.parishchurches.database.entities.Feature

@Dao
interface FeatureDao {

    @Query("SELECT * FROM feature WHERE featureId = :id LIMIT 1")
    suspend fun getFeature(id: Long): Feature?

    @Query("SELECT * FROM feature WHERE churchId = :churchId ORDER BY featureId")
    suspend fun getFeaturesForChurch(churchId: Long): List<Feature>

    /**
     * REPLACE makes an incoming feature overwrite a stored row that shares its key.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertAll(features: List<Feature>)

    @Query("DELETE FROM feature WHERE featureId = :id")
    suspend fun delete(id: Long)
}
