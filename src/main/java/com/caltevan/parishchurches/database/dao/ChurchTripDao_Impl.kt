/*
 * Implements ChurchTripDao for the churchtrip table by binding SQL statements by hand against a
 * RoomDatabase. Writes go through three statement adapters built once in init: a replacing insert,
 * a delete keyed by id and an update keyed by id. Each write runs through performSuspending on a
 * writable connection inside a transaction. Reads run read-only without a transaction: they
 * prepare a statement, resolve column positions by name, map each row into a ChurchTrip in
 * constructor order and close the statement in finally.
 */
package com.caltevan.parishchurches.database.dao

import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import com.caltevan.parishchurches.database.entities.ChurchTrip
import kotlin.reflect.KClass

@Suppress(names = ["UNCHECKED_CAST", "DEPRECATION", "REDUNDANT_PROJECTION", "REMOVAL"])
public class ChurchTripDao_Impl(
  __db: RoomDatabase,
) : ChurchTripDao {
  /**
   * Every method gets its connection from this database through performSuspending; nothing here
   * holds a connection between calls.
   */
  private val __db: RoomDatabase

  /**
   * The insert statement wraps id in nullif(?, 0), so a trip built with id 0 is sent as NULL
   * rather than 0, while any other id is written as given. OR REPLACE makes a row that breaks a
   * uniqueness constraint replace the stored one instead of failing.
   */
  private val __insertAdapterOfChurchTrip: EntityInsertAdapter<ChurchTrip>

  /**
   * Only the id is bound, so every other field of the passed trip is ignored when choosing the row
   * to delete.
   */
  private val __deleteAdapterOfChurchTrip: EntityDeleteOrUpdateAdapter<ChurchTrip>

  /**
   * The update statement sets all eight columns and matches the row by id, so it needs nine bound
   * values.
   */
  private val __updateAdapterOfChurchTrip: EntityDeleteOrUpdateAdapter<ChurchTrip>
  init {
    this.__db = __db
    this.__insertAdapterOfChurchTrip = object : EntityInsertAdapter<ChurchTrip>() {
      protected override fun createQuery(): String =
          "INSERT OR REPLACE INTO `churchtrip` (`id`,`churchId`,`fieldTripId`,`sequenceNumber`,`exterior`,`interior`,`lastUpdateTime`,`creationTime`) VALUES (nullif(?, 0),?,?,?,?,?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: ChurchTrip) {
        statement.bindLong(1, entity.id)
        statement.bindLong(2, entity.churchId)
        statement.bindLong(3, entity.fieldTripId)
        statement.bindLong(4, entity.sequenceNumber.toLong())
        statement.bindLong(5, entity.exterior.toLong())
        statement.bindLong(6, entity.interior.toLong())
        statement.bindLong(7, entity.lastUpdateTime)
        statement.bindLong(8, entity.creationTime)
      }
    }
    this.__deleteAdapterOfChurchTrip = object : EntityDeleteOrUpdateAdapter<ChurchTrip>() {
      protected override fun createQuery(): String = "DELETE FROM `churchtrip` WHERE `id` = ?"

      protected override fun bind(statement: SQLiteStatement, entity: ChurchTrip) {
        statement.bindLong(1, entity.id)
      }
    }
    this.__updateAdapterOfChurchTrip = object : EntityDeleteOrUpdateAdapter<ChurchTrip>() {
      protected override fun createQuery(): String =
          "UPDATE OR ABORT `churchtrip` SET `id` = ?,`churchId` = ?,`fieldTripId` = ?,`sequenceNumber` = ?,`exterior` = ?,`interior` = ?,`lastUpdateTime` = ?,`creationTime` = ? WHERE `id` = ?"

      protected override fun bind(statement: SQLiteStatement, entity: ChurchTrip) {
        statement.bindLong(1, entity.id)
        statement.bindLong(2, entity.churchId)
        statement.bindLong(3, entity.fieldTripId)
        statement.bindLong(4, entity.sequenceNumber.toLong())
        statement.bindLong(5, entity.exterior.toLong())
        statement.bindLong(6, entity.interior.toLong())
        statement.bindLong(7, entity.lastUpdateTime)
        statement.bindLong(8, entity.creationTime)
        // Parameter 9 feeds the WHERE clause, so the row is found by the entity's own id and id is
        // rewritten to the same value. An id that matches no row changes nothing, and a constraint
        // failure aborts the statement.
        statement.bindLong(9, entity.id)
      }
    }
  }

  /**
   * Loads the whole table into memory. An empty table gives an empty list, and row order is
   * whatever SQLite returns, because there is no ORDER BY.
   */
  public override suspend fun getAll(): List<ChurchTrip> {
    val _sql: String = "SELECT * FROM churchtrip"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // Positions are looked up by name once before stepping, so the column order of SELECT *
        // does not matter, but a missing column throws before any row is read.
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfChurchId: Int = getColumnIndexOrThrow(_stmt, "churchId")
        val _columnIndexOfFieldTripId: Int = getColumnIndexOrThrow(_stmt, "fieldTripId")
        val _columnIndexOfSequenceNumber: Int = getColumnIndexOrThrow(_stmt, "sequenceNumber")
        val _columnIndexOfExterior: Int = getColumnIndexOrThrow(_stmt, "exterior")
        val _columnIndexOfInterior: Int = getColumnIndexOrThrow(_stmt, "interior")
        val _columnIndexOfLastUpdateTime: Int = getColumnIndexOrThrow(_stmt, "lastUpdateTime")
        val _columnIndexOfCreationTime: Int = getColumnIndexOrThrow(_stmt, "creationTime")
        val _result: MutableList<ChurchTrip> = mutableListOf()
        while (_stmt.step()) {
          val _item: ChurchTrip
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpChurchId: Long
          _tmpChurchId = _stmt.getLong(_columnIndexOfChurchId)
          val _tmpFieldTripId: Long
          _tmpFieldTripId = _stmt.getLong(_columnIndexOfFieldTripId)
          val _tmpSequenceNumber: Int
          // Int fields are read as Long and narrowed, so a stored value outside the Int range
          // would wrap.
          _tmpSequenceNumber = _stmt.getLong(_columnIndexOfSequenceNumber).toInt()
          val _tmpExterior: Int
          _tmpExterior = _stmt.getLong(_columnIndexOfExterior).toInt()
          val _tmpInterior: Int
          _tmpInterior = _stmt.getLong(_columnIndexOfInterior).toInt()
          val _tmpLastUpdateTime: Long
          _tmpLastUpdateTime = _stmt.getLong(_columnIndexOfLastUpdateTime)
          val _tmpCreationTime: Long
          _tmpCreationTime = _stmt.getLong(_columnIndexOfCreationTime)
          // The positional arguments must follow ChurchTrip's constructor order; swapping two Long
          // columns would compile and silently mix them up.
          _item = ChurchTrip(_tmpId,_tmpChurchId,_tmpFieldTripId,_tmpSequenceNumber,_tmpExterior,_tmpInterior,_tmpLastUpdateTime,_tmpCreationTime)
          _result.add(_item)
        }
        _result
      } finally {
        // Closing in finally releases the prepared statement even when mapping a row throws.
        _stmt.close()
      }
    }
  }

  /**
   * All given trips go through the insert adapter in one transaction, so a failure partway leaves
   * none of them written.
   */
  public override suspend fun insert(vararg entity: ChurchTrip): Unit = performSuspending(__db,
      false, true) { _connection ->
    __insertAdapterOfChurchTrip.insert(_connection, entity)
  }

  /**
   * Returns null when no row has this id; LIMIT 1 stops after the first match.
   */
  public override suspend fun getChurchTrip(id: Long): ChurchTrip? {
    val _sql: String = "SELECT * FROM churchtrip WHERE id = ? LIMIT 1"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        // Index 1 fills the only placeholder in the query.
        _stmt.bindLong(_argIndex, id)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfChurchId: Int = getColumnIndexOrThrow(_stmt, "churchId")
        val _columnIndexOfFieldTripId: Int = getColumnIndexOrThrow(_stmt, "fieldTripId")
        val _columnIndexOfSequenceNumber: Int = getColumnIndexOrThrow(_stmt, "sequenceNumber")
        val _columnIndexOfExterior: Int = getColumnIndexOrThrow(_stmt, "exterior")
        val _columnIndexOfInterior: Int = getColumnIndexOrThrow(_stmt, "interior")
        val _columnIndexOfLastUpdateTime: Int = getColumnIndexOrThrow(_stmt, "lastUpdateTime")
        val _columnIndexOfCreationTime: Int = getColumnIndexOrThrow(_stmt, "creationTime")
        val _result: ChurchTrip?
        if (_stmt.step()) {
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpChurchId: Long
          _tmpChurchId = _stmt.getLong(_columnIndexOfChurchId)
          val _tmpFieldTripId: Long
          _tmpFieldTripId = _stmt.getLong(_columnIndexOfFieldTripId)
          val _tmpSequenceNumber: Int
          _tmpSequenceNumber = _stmt.getLong(_columnIndexOfSequenceNumber).toInt()
          val _tmpExterior: Int
          _tmpExterior = _stmt.getLong(_columnIndexOfExterior).toInt()
          val _tmpInterior: Int
          _tmpInterior = _stmt.getLong(_columnIndexOfInterior).toInt()
          val _tmpLastUpdateTime: Long
          _tmpLastUpdateTime = _stmt.getLong(_columnIndexOfLastUpdateTime)
          val _tmpCreationTime: Long
          _tmpCreationTime = _stmt.getLong(_columnIndexOfCreationTime)
          _result = ChurchTrip(_tmpId,_tmpChurchId,_tmpFieldTripId,_tmpSequenceNumber,_tmpExterior,_tmpInterior,_tmpLastUpdateTime,_tmpCreationTime)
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
   * handleMultiple runs the update statement once per trip, all in one transaction.
   */
  public override suspend fun update(vararg entity: ChurchTrip): Unit = performSuspending(__db,
      false, true) { _connection ->
    __updateAdapterOfChurchTrip.handleMultiple(_connection, entity)
  }

  /**
   * Deletes by each trip's id alone, in one transaction.
   */
  public override suspend fun delete(vararg entity: ChurchTrip): Unit = performSuspending(__db,
      false, true) { _connection ->
    __deleteAdapterOfChurchTrip.handleMultiple(_connection, entity)
  }

  /**
   * Deletes the row with this id in one step; an id with no row removes nothing and raises no
   * error.
   */
  public override suspend fun delete(id: Long) {
    val _sql: String = "DELETE FROM churchtrip WHERE id = ?"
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
   * Uses the same replacing insert as insert, but takes a list; an empty list writes nothing.
   */
  public override suspend fun insertAll(trips: List<ChurchTrip>): Unit = performSuspending(__db,
      false, true) { _connection ->
    __insertAdapterOfChurchTrip.insert(_connection, trips)
  }

  /**
   * Returns the row count as an Int, or 0 if the statement yields no row.
   */
  public override suspend fun count(): Int {
    val _sql: String = "SELECT COUNT(*) FROM churchtrip"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _result: Int
        if (_stmt.step()) {
          val _tmp: Int
          // Column 0 is the single COUNT(*) value, narrowed from Long to Int.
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
   * No type converters are needed, because every ChurchTrip field is stored as a plain integer.
   */
  public companion object {
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
