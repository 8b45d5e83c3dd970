/*
 * Implements FieldTripDao for the fieldtrip table on a RoomDatabase. An insert adapter built in
 * init writes all eleven columns with OR REPLACE. Updates go through FieldTripUpdateAdapter, and
 * deletes run a bound DELETE by fieldTripId. The lookup by name maps one row into FieldTrip by
 * column name. Reads run read-only without a transaction, writes run inside a transaction, and
 * statements are always closed in finally.
 */
package com.caltevan.parishchurches.database.dao

import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import com.caltevan.parishchurches.database.entities.FieldTrip
import kotlin.reflect.KClass

@Suppress(names = ["UNCHECKED_CAST", "DEPRECATION", "REDUNDANT_PROJECTION", "REMOVAL"])
public class FieldTripDao_Impl(
  __db: RoomDatabase,
) : FieldTripDao {
  /**
   * The database every method takes its connection from.
   */
  private val __db: RoomDatabase

  private val __insertAdapterOfFieldTrip: EntityInsertAdapter<FieldTrip>

  private val __updateAdapterOfFieldTrip: EntityDeleteOrUpdateAdapter<FieldTrip>
  init {
    this.__db = __db
    // fieldTripId is bound as given, including 0, and OR REPLACE turns a key clash into an
    // overwrite of the stored row.
    this.__insertAdapterOfFieldTrip = object : EntityInsertAdapter<FieldTrip>() {
      protected override fun createQuery(): String =
          "INSERT OR REPLACE INTO `fieldtrip` (`fieldTripId`,`name`,`tripDay`,`tripMonth`,`tripYear`,`numPhotos`,`totalSizeBytes`,`totalSizeRAWBytes`,`totalSizeJPEGBytes`,`lastUpdateTime`,`creationTime`) VALUES (?,?,?,?,?,?,?,?,?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: FieldTrip) {
        statement.bindLong(1, entity.fieldTripId)
        statement.bindText(2, entity.name)
        // The trip date is kept as three separate integer columns rather than a single date value.
        statement.bindLong(3, entity.tripDay.toLong())
        statement.bindLong(4, entity.tripMonth.toLong())
        statement.bindLong(5, entity.tripYear.toLong())
        statement.bindLong(6, entity.numPhotos.toLong())
        // The three size totals are bound as Long, so sizes beyond the Int range are stored whole.
        statement.bindLong(7, entity.totalSizeBytes)
        statement.bindLong(8, entity.totalSizeRAWBytes)
        statement.bindLong(9, entity.totalSizeJPEGBytes)
        statement.bindLong(10, entity.lastUpdateTime)
        statement.bindLong(11, entity.creationTime)
      }
    }
    // The update statement and its bindings come from FieldTripUpdateAdapter; update only hands
    // entities to it.
    this.__updateAdapterOfFieldTrip = FieldTripUpdateAdapter()
  }

  /**
   * Binds the name as text and returns the first matching row, or null when no trip has that name.
   */
  public override suspend fun getFieldTripByName(name: String): FieldTrip? {
    val _sql: String = "SELECT * FROM fieldtrip WHERE name = ? LIMIT 1"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, name)
        val _columnIndexOfFieldTripId: Int = getColumnIndexOrThrow(_stmt, "fieldTripId")
        val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
        val _columnIndexOfTripDay: Int = getColumnIndexOrThrow(_stmt, "tripDay")
        val _columnIndexOfTripMonth: Int = getColumnIndexOrThrow(_stmt, "tripMonth")
        val _columnIndexOfTripYear: Int = getColumnIndexOrThrow(_stmt, "tripYear")
        val _columnIndexOfNumPhotos: Int = getColumnIndexOrThrow(_stmt, "numPhotos")
        val _columnIndexOfTotalSizeBytes: Int = getColumnIndexOrThrow(_stmt, "totalSizeBytes")
        val _columnIndexOfTotalSizeRAWBytes: Int = getColumnIndexOrThrow(_stmt, "totalSizeRAWBytes")
        val _columnIndexOfTotalSizeJPEGBytes: Int = getColumnIndexOrThrow(_stmt, "totalSizeJPEGBytes")
        val _columnIndexOfLastUpdateTime: Int = getColumnIndexOrThrow(_stmt, "lastUpdateTime")
        val _columnIndexOfCreationTime: Int = getColumnIndexOrThrow(_stmt, "creationTime")
        val _result: FieldTrip?
        if (_stmt.step()) {
          val _tmpFieldTripId: Long
          _tmpFieldTripId = _stmt.getLong(_columnIndexOfFieldTripId)
          val _tmpName: String
          _tmpName = _stmt.getText(_columnIndexOfName)
          val _tmpTripDay: Int
          _tmpTripDay = _stmt.getLong(_columnIndexOfTripDay).toInt()
          val _tmpTripMonth: Int
          _tmpTripMonth = _stmt.getLong(_columnIndexOfTripMonth).toInt()
          val _tmpTripYear: Int
          _tmpTripYear = _stmt.getLong(_columnIndexOfTripYear).toInt()
          val _tmpNumPhotos: Int
          // numPhotos is read as Long and narrowed to Int, like the date parts.
          _tmpNumPhotos = _stmt.getLong(_columnIndexOfNumPhotos).toInt()
          val _tmpTotalSizeBytes: Long
          _tmpTotalSizeBytes = _stmt.getLong(_columnIndexOfTotalSizeBytes)
          val _tmpTotalSizeRAWBytes: Long
          _tmpTotalSizeRAWBytes = _stmt.getLong(_columnIndexOfTotalSizeRAWBytes)
          val _tmpTotalSizeJPEGBytes: Long
          _tmpTotalSizeJPEGBytes = _stmt.getLong(_columnIndexOfTotalSizeJPEGBytes)
          val _tmpLastUpdateTime: Long
          _tmpLastUpdateTime = _stmt.getLong(_columnIndexOfLastUpdateTime)
          val _tmpCreationTime: Long
          _tmpCreationTime = _stmt.getLong(_columnIndexOfCreationTime)
          // The eleven arguments must match FieldTrip's constructor order; the three size totals
          // are all Long, so swapping them would compile unnoticed.
          _result = FieldTrip(_tmpFieldTripId,_tmpName,_tmpTripDay,_tmpTripMonth,_tmpTripYear,_tmpNumPhotos,_tmpTotalSizeBytes,_tmpTotalSizeRAWBytes,_tmpTotalSizeJPEGBytes,_tmpLastUpdateTime,_tmpCreationTime)
        } else {
          _result = null
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Writes the whole list in one transaction; an empty list writes nothing.
   */
  public override suspend fun insertAll(trips: List<FieldTrip>): Unit = performSuspending(__db,
      false, true) { _connection ->
    __insertAdapterOfFieldTrip.insert(_connection, trips)
  }

  /**
   * Passes every trip to the update adapter within one transaction.
   */
  public override suspend fun update(vararg entity: FieldTrip): Unit = performSuspending(__db,
      false, true) { _connection ->
    __updateAdapterOfFieldTrip.handleMultiple(_connection, entity)
  }

  /**
   * Deletes by fieldTripId in a single step; an id with no row is a silent no-op.
   */
  public override suspend fun delete(id: Long) {
    val _sql: String = "DELETE FROM fieldtrip WHERE fieldTripId = ?"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, id)
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * No type converters are needed, because every FieldTrip field is text or an integer.
   */
  public companion object {
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
