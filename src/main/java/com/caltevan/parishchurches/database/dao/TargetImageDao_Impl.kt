/*
 * Stores and reads TargetImage rows in the targetimage table, turning each method into SQL run on
 * a connection borrowed from the RoomDatabase given to the constructor. Read methods prepare a
 * statement and bind arguments in placeholder order. They then step through the rows and rebuild
 * each TargetImage column by column, and close the statement in a finally block whether or not
 * reading throws. Write methods go through three adapters built once in init and shared by every
 * call, or through a prepared DELETE. Reads ask performSuspending for a read-only connection
 * without a transaction; writes ask for a writable one inside a transaction, so a failing batch is
 * rolled back as a whole.
 */
package com.caltevan.parishchurches.database.dao

import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import com.caltevan.parishchurches.database.entities.TargetImage
import kotlin.reflect.KClass

/**
 * Keeps no state besides the database handle and the three adapters, none of which change after
 * init, so one instance can serve any number of calls; every query method prepares and closes its
 * own statement.
 */
@Suppress(names = ["UNCHECKED_CAST", "DEPRECATION", "REDUNDANT_PROJECTION", "REMOVAL"])
public class TargetImageDao_Impl(
  __db: RoomDatabase,
) : TargetImageDao {
  private val __db: RoomDatabase

  private val __insertAdapterOfTargetImage: EntityInsertAdapter<TargetImage>

  private val __deleteAdapterOfTargetImage: EntityDeleteOrUpdateAdapter<TargetImage>

  private val __updateAdapterOfTargetImage: EntityDeleteOrUpdateAdapter<TargetImage>
  init {
    this.__db = __db
    // INSERT OR REPLACE deletes any row that clashes on a unique key before inserting, and nullif
    // writes NULL instead of a bound 0 in the id column. For example, an entity with id 0 is
    // stored with a NULL id, while one with id 42 overwrites any row already holding 42.
    this.__insertAdapterOfTargetImage = object : EntityInsertAdapter<TargetImage>() {
      protected override fun createQuery(): String =
          "INSERT OR REPLACE INTO `targetimage` (`id`,`imageId`,`targetType`,`targetId`,`imageDescriptionId`,`lastUpdateTime`,`creationTime`) VALUES (nullif(?, 0),?,?,?,?,?,?)"

      // Positions follow the column list in the insert statement; the Int fields targetType and
      // imageDescriptionId are widened with toLong because every value here is bound as a 64-bit
      // integer.
      protected override fun bind(statement: SQLiteStatement, entity: TargetImage) {
        statement.bindLong(1, entity.id)
        statement.bindLong(2, entity.imageId)
        statement.bindLong(3, entity.targetType.toLong())
        statement.bindLong(4, entity.targetId)
        statement.bindLong(5, entity.imageDescriptionId.toLong())
        statement.bindLong(6, entity.lastUpdateTime)
        statement.bindLong(7, entity.creationTime)
      }
    }
    // Rows are matched by id alone, so the other fields of the entity passed in play no part, and
    // an id that matches no row deletes nothing without raising an error.
    this.__deleteAdapterOfTargetImage = object : EntityDeleteOrUpdateAdapter<TargetImage>() {
      protected override fun createQuery(): String = "DELETE FROM `targetimage` WHERE `id` = ?"

      protected override fun bind(statement: SQLiteStatement, entity: TargetImage) {
        statement.bindLong(1, entity.id)
      }
    }
    this.__updateAdapterOfTargetImage = object : EntityDeleteOrUpdateAdapter<TargetImage>() {
      protected override fun createQuery(): String =
          "UPDATE OR ABORT `targetimage` SET `id` = ?,`imageId` = ?,`targetType` = ?,`targetId` = ?,`imageDescriptionId` = ?,`lastUpdateTime` = ?,`creationTime` = ? WHERE `id` = ?"

      // The id is bound twice: at 1 for the SET list and at 8 for the WHERE clause, so a row is
      // found by the entity's own id and keeps it. An id with no matching row changes nothing,
      // while a constraint violation aborts the statement and the exception leaves the surrounding
      // transaction.
      protected override fun bind(statement: SQLiteStatement, entity: TargetImage) {
        statement.bindLong(1, entity.id)
        statement.bindLong(2, entity.imageId)
        statement.bindLong(3, entity.targetType.toLong())
        statement.bindLong(4, entity.targetId)
        statement.bindLong(5, entity.imageDescriptionId.toLong())
        statement.bindLong(6, entity.lastUpdateTime)
        statement.bindLong(7, entity.creationTime)
        statement.bindLong(8, entity.id)
      }
    }
  }

  /**
   * COUNT(*) without GROUP BY returns exactly one row even on an empty table, so the count is read
   * from column 0 of that row and narrowed from Long to Int; the else branch gives 0 when step()
   * yields no row.
   */
  public override suspend fun count(): Int {
    val _sql: String = "SELECT COUNT(*) FROM targetimage"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _result: Int
        if (_stmt.step()) {
          val _tmp: Int
          _tmp = _stmt.getLong(0).toInt()
          _result = _tmp
        } else {
          _result = 0
        }
        _result
      } finally {
        // Closing in finally releases the prepared statement even when stepping or reading a
        // column throws.
        _stmt.close()
      }
    }
  }

  public override suspend fun getAll(): List<TargetImage> {
    val _sql: String = "SELECT * FROM targetimage"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // Indices are looked up by name once, before the loop, because SELECT * leaves column
        // order to the table definition; a missing column throws here instead of returning wrong
        // data.
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfImageId: Int = getColumnIndexOrThrow(_stmt, "imageId")
        val _columnIndexOfTargetType: Int = getColumnIndexOrThrow(_stmt, "targetType")
        val _columnIndexOfTargetId: Int = getColumnIndexOrThrow(_stmt, "targetId")
        val _columnIndexOfImageDescriptionId: Int = getColumnIndexOrThrow(_stmt, "imageDescriptionId")
        val _columnIndexOfLastUpdateTime: Int = getColumnIndexOrThrow(_stmt, "lastUpdateTime")
        val _columnIndexOfCreationTime: Int = getColumnIndexOrThrow(_stmt, "creationTime")
        val _result: MutableList<TargetImage> = mutableListOf()
        // Each step() moves to the next row and returns false after the last one, so an empty
        // table gives an empty list.
        while (_stmt.step()) {
          val _item: TargetImage
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpImageId: Long
          _tmpImageId = _stmt.getLong(_columnIndexOfImageId)
          val _tmpTargetType: Int
          _tmpTargetType = _stmt.getLong(_columnIndexOfTargetType).toInt()
          val _tmpTargetId: Long
          _tmpTargetId = _stmt.getLong(_columnIndexOfTargetId)
          val _tmpImageDescriptionId: Int
          _tmpImageDescriptionId = _stmt.getLong(_columnIndexOfImageDescriptionId).toInt()
          val _tmpLastUpdateTime: Long
          _tmpLastUpdateTime = _stmt.getLong(_columnIndexOfLastUpdateTime)
          val _tmpCreationTime: Long
          _tmpCreationTime = _stmt.getLong(_columnIndexOfCreationTime)
          // Arguments follow the constructor's parameter order, which differs from the order the
          // indices were looked up in.
          _item = TargetImage(_tmpId,_tmpImageId,_tmpTargetType,_tmpTargetId,_tmpImageDescriptionId,_tmpLastUpdateTime,_tmpCreationTime)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Returns the row with the given id, or null when step() finds none.
   */
  public override suspend fun getTargetImage(id: Long): TargetImage? {
    val _sql: String = "SELECT * FROM targetimage WHERE id = ? LIMIT 1"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // Placeholders are numbered from 1, so the single id argument goes to index 1.
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, id)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfImageId: Int = getColumnIndexOrThrow(_stmt, "imageId")
        val _columnIndexOfTargetType: Int = getColumnIndexOrThrow(_stmt, "targetType")
        val _columnIndexOfTargetId: Int = getColumnIndexOrThrow(_stmt, "targetId")
        val _columnIndexOfImageDescriptionId: Int = getColumnIndexOrThrow(_stmt, "imageDescriptionId")
        val _columnIndexOfLastUpdateTime: Int = getColumnIndexOrThrow(_stmt, "lastUpdateTime")
        val _columnIndexOfCreationTime: Int = getColumnIndexOrThrow(_stmt, "creationTime")
        val _result: TargetImage?
        if (_stmt.step()) {
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpImageId: Long
          _tmpImageId = _stmt.getLong(_columnIndexOfImageId)
          val _tmpTargetType: Int
          _tmpTargetType = _stmt.getLong(_columnIndexOfTargetType).toInt()
          val _tmpTargetId: Long
          _tmpTargetId = _stmt.getLong(_columnIndexOfTargetId)
          val _tmpImageDescriptionId: Int
          _tmpImageDescriptionId = _stmt.getLong(_columnIndexOfImageDescriptionId).toInt()
          val _tmpLastUpdateTime: Long
          _tmpLastUpdateTime = _stmt.getLong(_columnIndexOfLastUpdateTime)
          val _tmpCreationTime: Long
          _tmpCreationTime = _stmt.getLong(_columnIndexOfCreationTime)
          _result = TargetImage(_tmpId,_tmpImageId,_tmpTargetType,_tmpTargetId,_tmpImageDescriptionId,_tmpLastUpdateTime,_tmpCreationTime)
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
   * Counts the images linked to one target. For example, three rows with targetType 1 and targetId
   * 7 give 3 for (1, 7) and 0 for (2, 7), since both columns must match.
   */
  public override suspend fun getTargetImageCount(targetType: Int, targetId: Long): Int {
    val _sql: String = "SELECT COUNT(*) FROM targetimage WHERE targetType = ? AND targetId = ?"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, targetType.toLong())
        _argIndex = 2
        _stmt.bindLong(_argIndex, targetId)
        val _result: Int
        if (_stmt.step()) {
          val _tmp: Int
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

  public override suspend fun getTargetImageList(targetType: Int, targetId: Long): List<TargetImage> {
    // Sorts by description first and image second; rows with (imageDescriptionId, imageId) of (2,
    // 5), (1, 9) and (1, 3) come back as (1, 3), (1, 9), (2, 5).
    val _sql: String = "SELECT * FROM targetimage WHERE targetType = ? AND targetId = ? ORDER BY imageDescriptionId, imageId"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, targetType.toLong())
        _argIndex = 2
        _stmt.bindLong(_argIndex, targetId)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfImageId: Int = getColumnIndexOrThrow(_stmt, "imageId")
        val _columnIndexOfTargetType: Int = getColumnIndexOrThrow(_stmt, "targetType")
        val _columnIndexOfTargetId: Int = getColumnIndexOrThrow(_stmt, "targetId")
        val _columnIndexOfImageDescriptionId: Int = getColumnIndexOrThrow(_stmt, "imageDescriptionId")
        val _columnIndexOfLastUpdateTime: Int = getColumnIndexOrThrow(_stmt, "lastUpdateTime")
        val _columnIndexOfCreationTime: Int = getColumnIndexOrThrow(_stmt, "creationTime")
        val _result: MutableList<TargetImage> = mutableListOf()
        while (_stmt.step()) {
          val _item: TargetImage
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpImageId: Long
          _tmpImageId = _stmt.getLong(_columnIndexOfImageId)
          val _tmpTargetType: Int
          _tmpTargetType = _stmt.getLong(_columnIndexOfTargetType).toInt()
          val _tmpTargetId: Long
          _tmpTargetId = _stmt.getLong(_columnIndexOfTargetId)
          val _tmpImageDescriptionId: Int
          _tmpImageDescriptionId = _stmt.getLong(_columnIndexOfImageDescriptionId).toInt()
          val _tmpLastUpdateTime: Long
          _tmpLastUpdateTime = _stmt.getLong(_columnIndexOfLastUpdateTime)
          val _tmpCreationTime: Long
          _tmpCreationTime = _stmt.getLong(_columnIndexOfCreationTime)
          _item = TargetImage(_tmpId,_tmpImageId,_tmpTargetType,_tmpTargetId,_tmpImageDescriptionId,_tmpLastUpdateTime,_tmpCreationTime)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Parameters are bound in the same order as the placeholders: targetType, then
   * imageDescriptionId, then targetId. The query has no ORDER BY, so when several rows match,
   * LIMIT 1 keeps whichever one SQLite returns first, and no match gives null.
   */
  public override suspend fun getTargetImage(targetType: Int, imageDescriptionId: Int, targetId: Long): TargetImage? {
    val _sql: String = "SELECT * FROM targetimage WHERE targetType = ? AND imageDescriptionId = ? AND targetId = ? LIMIT 1"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, targetType.toLong())
        _argIndex = 2
        _stmt.bindLong(_argIndex, imageDescriptionId.toLong())
        _argIndex = 3
        _stmt.bindLong(_argIndex, targetId)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfImageId: Int = getColumnIndexOrThrow(_stmt, "imageId")
        val _columnIndexOfTargetType: Int = getColumnIndexOrThrow(_stmt, "targetType")
        val _columnIndexOfTargetId: Int = getColumnIndexOrThrow(_stmt, "targetId")
        val _columnIndexOfImageDescriptionId: Int = getColumnIndexOrThrow(_stmt, "imageDescriptionId")
        val _columnIndexOfLastUpdateTime: Int = getColumnIndexOrThrow(_stmt, "lastUpdateTime")
        val _columnIndexOfCreationTime: Int = getColumnIndexOrThrow(_stmt, "creationTime")
        val _result: TargetImage?
        if (_stmt.step()) {
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpImageId: Long
          _tmpImageId = _stmt.getLong(_columnIndexOfImageId)
          val _tmpTargetType: Int
          _tmpTargetType = _stmt.getLong(_columnIndexOfTargetType).toInt()
          val _tmpTargetId: Long
          _tmpTargetId = _stmt.getLong(_columnIndexOfTargetId)
          val _tmpImageDescriptionId: Int
          _tmpImageDescriptionId = _stmt.getLong(_columnIndexOfImageDescriptionId).toInt()
          val _tmpLastUpdateTime: Long
          _tmpLastUpdateTime = _stmt.getLong(_columnIndexOfLastUpdateTime)
          val _tmpCreationTime: Long
          _tmpCreationTime = _stmt.getLong(_columnIndexOfCreationTime)
          _result = TargetImage(_tmpId,_tmpImageId,_tmpTargetType,_tmpTargetId,_tmpImageDescriptionId,_tmpLastUpdateTime,_tmpCreationTime)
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
   * Passes the whole list to the shared insert adapter inside one transaction, so each element
   * goes through INSERT OR REPLACE and an empty list writes nothing.
   */
  public override suspend fun insertAll(images: List<TargetImage>): Unit = performSuspending(__db,
      false, true) { _connection ->
    __insertAdapterOfTargetImage.insert(_connection, images)
  }

  public override suspend fun insert(vararg entity: TargetImage): Unit = performSuspending(__db,
      false, true) { _connection ->
    __insertAdapterOfTargetImage.insert(_connection, entity)
  }

  /**
   * Runs the UPDATE once per entity; handleMultiple's count of changed rows is discarded because
   * the method returns Unit.
   */
  public override suspend fun update(vararg entity: TargetImage): Unit = performSuspending(__db,
      false, true) { _connection ->
    __updateAdapterOfTargetImage.handleMultiple(_connection, entity)
  }

  /**
   * Deletes each entity by its id inside one transaction; ids without rows are skipped silently.
   */
  public override suspend fun delete(vararg entity: TargetImage): Unit = performSuspending(__db,
      false, true) { _connection ->
    __deleteAdapterOfTargetImage.handleMultiple(_connection, entity)
  }

  /**
   * Deletes the row with this id directly, without building an entity; the result of step() is
   * ignored, so a missing id is not reported.
   */
  public override suspend fun delete(id: Long) {
    val _sql: String = "DELETE FROM targetimage WHERE id = ?"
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
   * Every column is bound and read as a Long or an Int, so no type converters are listed.
   */
  public companion object {
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
