/*
 * Turns a FieldTrip into a Room UPDATE that rewrites every column of the fieldtrip row keyed by
 * that entity's fieldTripId. Room takes the SQL from createQuery and fills its twelve placeholders
 * through bind.
 */
package com.caltevan.parishchurches.database.dao

import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.sqlite.SQLiteStatement
import com.caltevan.parishchurches.database.entities.FieldTrip

internal class FieldTripUpdateAdapter : EntityDeleteOrUpdateAdapter<FieldTrip>() {
  /**
   * OR ABORT makes a constraint violation undo only this statement's changes and raise an error.
   */
  protected override fun createQuery(): String =
      "UPDATE OR ABORT `fieldtrip` SET `fieldTripId` = ?,`name` = ?,`tripDay` = ?,`tripMonth` = ?,`tripYear` = ?,`numPhotos` = ?,`totalSizeBytes` = ?,`totalSizeRAWBytes` = ?,`totalSizeJPEGBytes` = ?,`lastUpdateTime` = ?,`creationTime` = ? WHERE `fieldTripId` = ?"

  protected override fun bind(statement: SQLiteStatement, entity: FieldTrip) {
    statement.bindLong(1, entity.fieldTripId)
    statement.bindText(2, entity.name)
    // Int fields are widened because integers bind as Long.
    statement.bindLong(3, entity.tripDay.toLong())
    statement.bindLong(4, entity.tripMonth.toLong())
    statement.bindLong(5, entity.tripYear.toLong())
    statement.bindLong(6, entity.numPhotos.toLong())
    statement.bindLong(7, entity.totalSizeBytes)
    statement.bindLong(8, entity.totalSizeRAWBytes)
    statement.bindLong(9, entity.totalSizeJPEGBytes)
    statement.bindLong(10, entity.lastUpdateTime)
    statement.bindLong(11, entity.creationTime)
    // Placeholder 12 is the WHERE key, so only the row whose id matches position 1 is changed.
    statement.bindLong(12, entity.fieldTripId)
  }
}
