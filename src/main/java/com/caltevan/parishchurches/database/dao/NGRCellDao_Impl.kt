/*
 * Implements NGRCellDao over Room, mapping rows of the ngrcell table to NGRCell objects whose
 * churchIds list is kept in one text column through Converters. Reads run read-only outside a
 * transaction and every write runs inside one, all through performSuspending. Three adapters built
 * in init carry the insert, update and delete-by-entity SQL, while the lookups and delete by id
 * prepare, bind, step and close their own statements. The converter instance is shared by the
 * adapters and every read, so writing and reading churchIds must stay inverse operations.
 */
package com.caltevan.parishchurches.database.dao

import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.util.appendPlaceholders
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import com.caltevan.parishchurches.database.Converters
import com.caltevan.parishchurches.database.entities.NGRCell
import kotlin.reflect.KClass

@Suppress(names = ["UNCHECKED_CAST", "DEPRECATION", "REDUNDANT_PROJECTION", "REMOVAL"])
public class NGRCellDao_Impl(
  __db: RoomDatabase,
) : NGRCellDao {
  private val __db: RoomDatabase

  /**
   * One Converters instance turns churchIds into text on every bind and back into a list on every
   * read.
   */
  private val __converters: Converters = Converters()

  private val __insertAdapterOfNGRCell: EntityInsertAdapter<NGRCell>

  private val __deleteAdapterOfNGRCell: EntityDeleteOrUpdateAdapter<NGRCell>

  private val __updateAdapterOfNGRCell: EntityDeleteOrUpdateAdapter<NGRCell>
  init {
    this.__db = __db
    this.__insertAdapterOfNGRCell = object : EntityInsertAdapter<NGRCell>() {
      protected override fun createQuery(): String =
          "INSERT OR REPLACE INTO `ngrcell` (`id`,`cellRef`,`churchIds`) VALUES (nullif(?, 0),?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: NGRCell) {
        statement.bindLong(1, entity.id)
        statement.bindLong(2, entity.cellRef.toLong())
        // churchIds is stored as the text Converters produces, so stringToChurchIds on the read
        // side must accept exactly that text.
        val _tmp: String = __converters.churchIdsToString(entity.churchIds)
        statement.bindText(3, _tmp)
      }
    }
    this.__deleteAdapterOfNGRCell = object : EntityDeleteOrUpdateAdapter<NGRCell>() {
      // Deletes by id alone; the other fields of the passed entity are ignored.
      protected override fun createQuery(): String = "DELETE FROM `ngrcell` WHERE `id` = ?"

      protected override fun bind(statement: SQLiteStatement, entity: NGRCell) {
        statement.bindLong(1, entity.id)
      }
    }
    this.__updateAdapterOfNGRCell = object : EntityDeleteOrUpdateAdapter<NGRCell>() {
      // Rewrites every column of the row whose id equals the entity's id, with placeholder 4
      // repeating the id for WHERE. OR ABORT stops the statement on a constraint violation, and an
      // entity whose id has no row changes nothing.
      protected override fun createQuery(): String =
          "UPDATE OR ABORT `ngrcell` SET `id` = ?,`cellRef` = ?,`churchIds` = ? WHERE `id` = ?"

      protected override fun bind(statement: SQLiteStatement, entity: NGRCell) {
        statement.bindLong(1, entity.id)
        statement.bindLong(2, entity.cellRef.toLong())
        val _tmp: String = __converters.churchIdsToString(entity.churchIds)
        statement.bindText(3, _tmp)
        statement.bindLong(4, entity.id)
      }
    }
  }

  /**
   * Every cell, in whatever order SQLite yields, since the query has no ORDER BY.
   */
  public override suspend fun getAll(): List<NGRCell> {
    val _sql: String = "SELECT * FROM ngrcell"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfCellRef: Int = getColumnIndexOrThrow(_stmt, "cellRef")
        val _columnIndexOfChurchIds: Int = getColumnIndexOrThrow(_stmt, "churchIds")
        val _result: MutableList<NGRCell> = mutableListOf()
        while (_stmt.step()) {
          val _item: NGRCell
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpCellRef: Int
          _tmpCellRef = _stmt.getLong(_columnIndexOfCellRef).toInt()
          val _tmpChurchIds: MutableList<Long>
          val _tmp: String
          _tmp = _stmt.getText(_columnIndexOfChurchIds)
          // Rebuilds the churchIds list from the stored text through the same Converters instance
          // used when writing.
          _tmpChurchIds = __converters.stringToChurchIds(_tmp)
          _item = NGRCell(_tmpId,_tmpCellRef,_tmpChurchIds)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * The cell with this cellRef, or null; if cellRef repeats, LIMIT 1 returns only the first row
   * SQLite finds.
   */
  public override suspend fun getNGRCell(ref: Int): NGRCell? {
    val _sql: String = "SELECT * FROM ngrcell WHERE cellRef = ? LIMIT 1"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, ref.toLong())
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfCellRef: Int = getColumnIndexOrThrow(_stmt, "cellRef")
        val _columnIndexOfChurchIds: Int = getColumnIndexOrThrow(_stmt, "churchIds")
        val _result: NGRCell?
        if (_stmt.step()) {
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpCellRef: Int
          _tmpCellRef = _stmt.getLong(_columnIndexOfCellRef).toInt()
          val _tmpChurchIds: MutableList<Long>
          val _tmp: String
          _tmp = _stmt.getText(_columnIndexOfChurchIds)
          _tmpChurchIds = __converters.stringToChurchIds(_tmp)
          _result = NGRCell(_tmpId,_tmpCellRef,_tmpChurchIds)
        } else {
          _result = null
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun insert(vararg entity: NGRCell): Unit = performSuspending(__db,
      false, true) { _connection ->
    __insertAdapterOfNGRCell.insert(_connection, entity)
  }

  /**
   * Applies the update to each entity in turn inside one transaction, so a constraint failure on
   * any of them undoes the whole call.
   */
  public override suspend fun update(vararg entity: NGRCell): Unit = performSuspending(__db,
      false, true) { _connection ->
    __updateAdapterOfNGRCell.handleMultiple(_connection, entity)
  }

  public override suspend fun delete(vararg entity: NGRCell): Unit = performSuspending(__db,
      false, true) { _connection ->
    __deleteAdapterOfNGRCell.handleMultiple(_connection, entity)
  }

  /**
   * Deletes by raw id without a loaded entity; an unknown id deletes nothing.
   */
  public override suspend fun delete(id: Long) {
    val _sql: String = "DELETE FROM ngrcell WHERE id = ?"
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
   * The SQL is built per call because the number of placeholders follows refs.size: refs [5, 7, 9]
   * gives IN (?,?,?) bound to 5, 7 and 9 at indexes 1 to 3.
   */
  public override suspend fun getNGRCells(refs: List<Int>): List<NGRCell> {
    val _stringBuilder: StringBuilder = StringBuilder()
    _stringBuilder.append("SELECT * FROM ngrcell WHERE cellRef IN (")
    val _inputSize: Int = refs.size
    // Adds one comma-separated ? per element; an empty refs gives IN (), which SQLite accepts and
    // which matches no row.
    appendPlaceholders(_stringBuilder, _inputSize)
    _stringBuilder.append(")")
    val _sql: String = _stringBuilder.toString()
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        // _argIndex starts at 1 and advances once per element so each ref fills the placeholder at
        // its own position.
        for (_item: Int in refs) {
          _stmt.bindLong(_argIndex, _item.toLong())
          _argIndex++
        }
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfCellRef: Int = getColumnIndexOrThrow(_stmt, "cellRef")
        val _columnIndexOfChurchIds: Int = getColumnIndexOrThrow(_stmt, "churchIds")
        val _result: MutableList<NGRCell> = mutableListOf()
        // Rows come back in SQLite's order rather than the order of refs, a ref listed twice still
        // yields its row once, and refs with no row are simply absent.
        while (_stmt.step()) {
          val _item_1: NGRCell
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpCellRef: Int
          _tmpCellRef = _stmt.getLong(_columnIndexOfCellRef).toInt()
          val _tmpChurchIds: MutableList<Long>
          val _tmp: String
          _tmp = _stmt.getText(_columnIndexOfChurchIds)
          _tmpChurchIds = __converters.stringToChurchIds(_tmp)
          _item_1 = NGRCell(_tmpId,_tmpCellRef,_tmpChurchIds)
          _result.add(_item_1)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * List form of insert, sharing the same adapter and the same nullif and replace rules.
   */
  public override suspend fun insertAll(cells: List<NGRCell>): Unit = performSuspending(__db,
      false, true) { _connection ->
    __insertAdapterOfNGRCell.insert(_connection, cells)
  }

  public override suspend fun updateAll(cells: List<NGRCell>): Unit = performSuspending(__db,
      false, true) { _connection ->
    __updateAdapterOfNGRCell.handleMultiple(_connection, cells)
  }

  public companion object {
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
