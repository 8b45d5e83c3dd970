/*
 * Implements TargetDateDao over Room for the targetdate table, whose rows tie an Int date to a
 * target identified by the pair targetType and targetId. Lookups by that pair come in three forms
 * sharing one row mapping: all dates, only those at or above 10000, and only those below it, each
 * sorted by date. Reads run read-only without a transaction through performSuspending; inserts,
 * updates and deletes run in a write transaction, using adapters built once in init or, for delete
 * by id, a statement prepared per call. Each statement is closed in finally.
 */
package com.caltevan.parishchurches.database.dao

import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import com.caltevan.parishchurches.database.entities.TargetDate
import kotlin.reflect.KClass

@Suppress(names = ["UNCHECKED_CAST", "DEPRECATION", "REDUNDANT_PROJECTION", "REMOVAL"])
public class TargetDateDao_Impl(
  __db: RoomDatabase,
) : TargetDateDao {
  /**
   * Database handed to performSuspending by every method; the three adapters below are the only
   * other state.
   */
  private val __db: RoomDatabase

  private val __insertAdapterOfTargetDate: EntityInsertAdapter<TargetDate>

  private val __deleteAdapterOfTargetDate: EntityDeleteOrUpdateAdapter<TargetDate>

  private val __updateAdapterOfTargetDate: EntityDeleteOrUpdateAdapter<TargetDate>
  init {
    this.__db = __db
    this.__insertAdapterOfTargetDate = object : EntityInsertAdapter<TargetDate>() {
      protected override fun createQuery(): String =
          "INSERT OR REPLACE INTO `targetdate` (`id`,`date`,`targetType`,`targetId`,`lastUpdateTime`,`creationTime`) VALUES (nullif(?, 0),?,?,?,?,?)"

      // Binding follows the column list in createQuery: id, date, targetType, targetId,
      // lastUpdateTime and creationTime at indexes 1 to 6.
      protected override fun bind(statement: SQLiteStatement, entity: TargetDate) {
        statement.bindLong(1, entity.id)
        // date and targetType are Ints widened to Long for binding; reads narrow them back with
        // toInt().
        statement.bindLong(2, entity.date.toLong())
        statement.bindLong(3, entity.targetType.toLong())
        statement.bindLong(4, entity.targetId)
        statement.bindLong(5, entity.lastUpdateTime)
        statement.bindLong(6, entity.creationTime)
      }
    }
    this.__deleteAdapterOfTargetDate = object : EntityDeleteOrUpdateAdapter<TargetDate>() {
      // Only the entity's id picks the row to delete.
      protected override fun createQuery(): String = "DELETE FROM `targetdate` WHERE `id` = ?"

      protected override fun bind(statement: SQLiteStatement, entity: TargetDate) {
        statement.bindLong(1, entity.id)
      }
    }
    this.__updateAdapterOfTargetDate = object : EntityDeleteOrUpdateAdapter<TargetDate>() {
      // Overwrites all six columns of the row whose id matches; the id is bound twice, at 1 for
      // SET and at 7 for WHERE. OR ABORT fails the statement on a constraint violation, and an id
      // with no row updates nothing.
      protected override fun createQuery(): String =
          "UPDATE OR ABORT `targetdate` SET `id` = ?,`date` = ?,`targetType` = ?,`targetId` = ?,`lastUpdateTime` = ?,`creationTime` = ? WHERE `id` = ?"

      protected override fun bind(statement: SQLiteStatement, entity: TargetDate) {
        statement.bindLong(1, entity.id)
        statement.bindLong(2, entity.date.toLong())
        statement.bindLong(3, entity.targetType.toLong())
        statement.bindLong(4, entity.targetId)
        statement.bindLong(5, entity.lastUpdateTime)
        statement.bindLong(6, entity.creationTime)
        statement.bindLong(7, entity.id)
      }
    }
  }

  /**
   * Number of rows in targetdate across all targets.
   */
  public override suspend fun count(): Int {
    val _sql: String = "SELECT COUNT(*) FROM targetdate"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _result: Int
        // COUNT(*) yields one row holding the total, read from column 0; if no row came back the
        // result falls back to 0.
        if (_stmt.step()) {
          val _tmp: Int
          // The 64-bit count is narrowed to Int.
          _tmp = _stmt.getLong(0).toInt()
          _result = _tmp
        } else {
          _result = 0
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Every target date for every target, in no guaranteed order since the SQL has no ORDER BY.
   */
  public override suspend fun getAll(): List<TargetDate> {
    val _sql: String = "SELECT * FROM targetdate"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfDate: Int = getColumnIndexOrThrow(_stmt, "date")
        val _columnIndexOfTargetType: Int = getColumnIndexOrThrow(_stmt, "targetType")
        val _columnIndexOfTargetId: Int = getColumnIndexOrThrow(_stmt, "targetId")
        val _columnIndexOfLastUpdateTime: Int = getColumnIndexOrThrow(_stmt, "lastUpdateTime")
        val _columnIndexOfCreationTime: Int = getColumnIndexOrThrow(_stmt, "creationTime")
        val _result: MutableList<TargetDate> = mutableListOf()
        // One TargetDate per row; an empty table gives an empty list.
        while (_stmt.step()) {
          val _item: TargetDate
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpDate: Int
          _tmpDate = _stmt.getLong(_columnIndexOfDate).toInt()
          val _tmpTargetType: Int
          _tmpTargetType = _stmt.getLong(_columnIndexOfTargetType).toInt()
          val _tmpTargetId: Long
          _tmpTargetId = _stmt.getLong(_columnIndexOfTargetId)
          val _tmpLastUpdateTime: Long
          _tmpLastUpdateTime = _stmt.getLong(_columnIndexOfLastUpdateTime)
          val _tmpCreationTime: Long
          _tmpCreationTime = _stmt.getLong(_columnIndexOfCreationTime)
          _item = TargetDate(_tmpId,_tmpDate,_tmpTargetType,_tmpTargetId,_tmpLastUpdateTime,_tmpCreationTime)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * The row with this id, or null when none exists; LIMIT 1 with a single step() reads at most one
   * row.
   */
  public override suspend fun getTargetDate(id: Long): TargetDate? {
    val _sql: String = "SELECT * FROM targetdate WHERE id = ? LIMIT 1"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        // The id is bound as Long directly, matching the Long id the entity carries.
        _stmt.bindLong(_argIndex, id)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfDate: Int = getColumnIndexOrThrow(_stmt, "date")
        val _columnIndexOfTargetType: Int = getColumnIndexOrThrow(_stmt, "targetType")
        val _columnIndexOfTargetId: Int = getColumnIndexOrThrow(_stmt, "targetId")
        val _columnIndexOfLastUpdateTime: Int = getColumnIndexOrThrow(_stmt, "lastUpdateTime")
        val _columnIndexOfCreationTime: Int = getColumnIndexOrThrow(_stmt, "creationTime")
        val _result: TargetDate?
        if (_stmt.step()) {
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpDate: Int
          _tmpDate = _stmt.getLong(_columnIndexOfDate).toInt()
          val _tmpTargetType: Int
          _tmpTargetType = _stmt.getLong(_columnIndexOfTargetType).toInt()
          val _tmpTargetId: Long
          _tmpTargetId = _stmt.getLong(_columnIndexOfTargetId)
          val _tmpLastUpdateTime: Long
          _tmpLastUpdateTime = _stmt.getLong(_columnIndexOfLastUpdateTime)
          val _tmpCreationTime: Long
          _tmpCreationTime = _stmt.getLong(_columnIndexOfCreationTime)
          _result = TargetDate(_tmpId,_tmpDate,_tmpTargetType,_tmpTargetId,_tmpLastUpdateTime,_tmpCreationTime)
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
   * All dates of one target, ascending by date; a targetType and targetId pair with no rows gives
   * an empty list.
   */
  public override suspend fun getDates(targetType: Int, targetId: Long): List<TargetDate> {
    val _sql: String = "SELECT * FROM targetdate WHERE targetType = ? AND targetId = ? ORDER BY date"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, targetType.toLong())
        // Parameters are bound in the order their ? appear in the SQL: targetType at 1, then
        // targetId at 2.
        _argIndex = 2
        _stmt.bindLong(_argIndex, targetId)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfDate: Int = getColumnIndexOrThrow(_stmt, "date")
        val _columnIndexOfTargetType: Int = getColumnIndexOrThrow(_stmt, "targetType")
        val _columnIndexOfTargetId: Int = getColumnIndexOrThrow(_stmt, "targetId")
        val _columnIndexOfLastUpdateTime: Int = getColumnIndexOrThrow(_stmt, "lastUpdateTime")
        val _columnIndexOfCreationTime: Int = getColumnIndexOrThrow(_stmt, "creationTime")
        val _result: MutableList<TargetDate> = mutableListOf()
        while (_stmt.step()) {
          val _item: TargetDate
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpDate: Int
          _tmpDate = _stmt.getLong(_columnIndexOfDate).toInt()
          val _tmpTargetType: Int
          _tmpTargetType = _stmt.getLong(_columnIndexOfTargetType).toInt()
          val _tmpTargetId: Long
          _tmpTargetId = _stmt.getLong(_columnIndexOfTargetId)
          val _tmpLastUpdateTime: Long
          _tmpLastUpdateTime = _stmt.getLong(_columnIndexOfLastUpdateTime)
          val _tmpCreationTime: Long
          _tmpCreationTime = _stmt.getLong(_columnIndexOfCreationTime)
          _item = TargetDate(_tmpId,_tmpDate,_tmpTargetType,_tmpTargetId,_tmpLastUpdateTime,_tmpCreationTime)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun getOverallDates(targetType: Int, targetId: Long): List<TargetDate> {
    // Same as getDates but keeps only rows whose date is at least 10000. Example: stored dates
    // 500, 9999, 10000 and 12345 give 10000 and 12345 here, while 500 and 9999 go to
    // getSpecificDates.
    val _sql: String = "SELECT * FROM targetdate WHERE targetType = ? AND targetId = ? AND date >= 10000 ORDER BY date"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, targetType.toLong())
        _argIndex = 2
        _stmt.bindLong(_argIndex, targetId)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfDate: Int = getColumnIndexOrThrow(_stmt, "date")
        val _columnIndexOfTargetType: Int = getColumnIndexOrThrow(_stmt, "targetType")
        val _columnIndexOfTargetId: Int = getColumnIndexOrThrow(_stmt, "targetId")
        val _columnIndexOfLastUpdateTime: Int = getColumnIndexOrThrow(_stmt, "lastUpdateTime")
        val _columnIndexOfCreationTime: Int = getColumnIndexOrThrow(_stmt, "creationTime")
        val _result: MutableList<TargetDate> = mutableListOf()
        while (_stmt.step()) {
          val _item: TargetDate
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpDate: Int
          _tmpDate = _stmt.getLong(_columnIndexOfDate).toInt()
          val _tmpTargetType: Int
          _tmpTargetType = _stmt.getLong(_columnIndexOfTargetType).toInt()
          val _tmpTargetId: Long
          _tmpTargetId = _stmt.getLong(_columnIndexOfTargetId)
          val _tmpLastUpdateTime: Long
          _tmpLastUpdateTime = _stmt.getLong(_columnIndexOfLastUpdateTime)
          val _tmpCreationTime: Long
          _tmpCreationTime = _stmt.getLong(_columnIndexOfCreationTime)
          _item = TargetDate(_tmpId,_tmpDate,_tmpTargetType,_tmpTargetId,_tmpLastUpdateTime,_tmpCreationTime)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun getSpecificDates(targetType: Int, targetId: Long): List<TargetDate> {
    // Complement of getOverallDates: rows with date below 10000, still sorted by date. The two
    // filters never overlap, and together they cover every row getDates returns for the same
    // target.
    val _sql: String = "SELECT * FROM targetdate WHERE targetType = ? AND targetId = ? AND date < 10000 ORDER BY date"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, targetType.toLong())
        _argIndex = 2
        _stmt.bindLong(_argIndex, targetId)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfDate: Int = getColumnIndexOrThrow(_stmt, "date")
        val _columnIndexOfTargetType: Int = getColumnIndexOrThrow(_stmt, "targetType")
        val _columnIndexOfTargetId: Int = getColumnIndexOrThrow(_stmt, "targetId")
        val _columnIndexOfLastUpdateTime: Int = getColumnIndexOrThrow(_stmt, "lastUpdateTime")
        val _columnIndexOfCreationTime: Int = getColumnIndexOrThrow(_stmt, "creationTime")
        val _result: MutableList<TargetDate> = mutableListOf()
        while (_stmt.step()) {
          val _item: TargetDate
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpDate: Int
          _tmpDate = _stmt.getLong(_columnIndexOfDate).toInt()
          val _tmpTargetType: Int
          _tmpTargetType = _stmt.getLong(_columnIndexOfTargetType).toInt()
          val _tmpTargetId: Long
          _tmpTargetId = _stmt.getLong(_columnIndexOfTargetId)
          val _tmpLastUpdateTime: Long
          _tmpLastUpdateTime = _stmt.getLong(_columnIndexOfLastUpdateTime)
          val _tmpCreationTime: Long
          _tmpCreationTime = _stmt.getLong(_columnIndexOfCreationTime)
          _item = TargetDate(_tmpId,_tmpDate,_tmpTargetType,_tmpTargetId,_tmpLastUpdateTime,_tmpCreationTime)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Inserts the list in one transaction through the shared adapter with the same nullif and
   * replace rules; an exception on any row rolls back all of them.
   */
  public override suspend fun insertAll(dates: List<TargetDate>): Unit = performSuspending(__db,
      false, true) { _connection ->
    __insertAdapterOfTargetDate.insert(_connection, dates)
  }

  /**
   * Vararg form of insertAll, with the same rules.
   */
  public override suspend fun insert(vararg entity: TargetDate): Unit = performSuspending(__db,
      false, true) { _connection ->
    __insertAdapterOfTargetDate.insert(_connection, entity)
  }

  /**
   * Updates each entity by its id inside one transaction, so a constraint failure on one undoes
   * the whole call.
   */
  public override suspend fun update(vararg entity: TargetDate): Unit = performSuspending(__db,
      false, true) { _connection ->
    __updateAdapterOfTargetDate.handleMultiple(_connection, entity)
  }

  /**
   * Deletes each given entity by id in one transaction; entities with no stored row change
   * nothing.
   */
  public override suspend fun delete(vararg entity: TargetDate): Unit = performSuspending(__db,
      false, true) { _connection ->
    __deleteAdapterOfTargetDate.handleMultiple(_connection, entity)
  }

  /**
   * Deletes by id without loading the entity; one step() runs the statement, and an unknown id
   * deletes nothing.
   */
  public override suspend fun delete(id: Long) {
    val _sql: String = "DELETE FROM targetdate WHERE id = ?"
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
   * Reports that this DAO needs no type converter classes.
   */
  public companion object {
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
