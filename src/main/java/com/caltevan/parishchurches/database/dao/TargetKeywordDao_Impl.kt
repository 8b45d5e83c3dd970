/*
 * Stores and reads TargetKeyword rows in the targetkeyword table, which link a keywordId to a
 * target given by targetType and targetId. Every method runs SQL through performSuspending on the
 * RoomDatabase passed to the constructor. Reads are read-only and outside a transaction. Writes
 * run inside one and use either the adapters built once in init or a prepared DELETE. Statements
 * are bound in placeholder order and closed in finally. getKeywordsForTarget also reads the
 * keyword table, so the keyword strings are returned instead of link rows.
 */
package com.caltevan.parishchurches.database.dao

import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import com.caltevan.parishchurches.database.entities.TargetKeyword
import kotlin.reflect.KClass

/**
 * Holds only the database handle and three adapters fixed in init, so calls share no mutable
 * state.
 */
@Suppress(names = ["UNCHECKED_CAST", "DEPRECATION", "REDUNDANT_PROJECTION", "REMOVAL"])
public class TargetKeywordDao_Impl(
  __db: RoomDatabase,
) : TargetKeywordDao {
  private val __db: RoomDatabase

  private val __insertAdapterOfTargetKeyword: EntityInsertAdapter<TargetKeyword>

  private val __deleteAdapterOfTargetKeyword: EntityDeleteOrUpdateAdapter<TargetKeyword>

  private val __updateAdapterOfTargetKeyword: EntityDeleteOrUpdateAdapter<TargetKeyword>
  init {
    this.__db = __db
    // A bound id of 0 is turned into NULL by nullif, and OR REPLACE lets a row that clashes on a
    // unique key be replaced; for example, id 0 is stored with a NULL id, while id 12 overwrites
    // any existing row 12.
    this.__insertAdapterOfTargetKeyword = object : EntityInsertAdapter<TargetKeyword>() {
      protected override fun createQuery(): String =
          "INSERT OR REPLACE INTO `targetkeyword` (`id`,`keywordId`,`targetType`,`targetId`,`lastUpdateTime`,`creationTime`) VALUES (nullif(?, 0),?,?,?,?,?)"

      // Bind positions mirror the column list; targetType is an Int, widened to Long for binding.
      protected override fun bind(statement: SQLiteStatement, entity: TargetKeyword) {
        statement.bindLong(1, entity.id)
        statement.bindLong(2, entity.keywordId)
        statement.bindLong(3, entity.targetType.toLong())
        statement.bindLong(4, entity.targetId)
        statement.bindLong(5, entity.lastUpdateTime)
        statement.bindLong(6, entity.creationTime)
      }
    }
    // Only the id of the entity is used, so two entities with the same id delete the same row, and
    // the second delete finds nothing.
    this.__deleteAdapterOfTargetKeyword = object : EntityDeleteOrUpdateAdapter<TargetKeyword>() {
      protected override fun createQuery(): String = "DELETE FROM `targetkeyword` WHERE `id` = ?"

      protected override fun bind(statement: SQLiteStatement, entity: TargetKeyword) {
        statement.bindLong(1, entity.id)
      }
    }
    this.__updateAdapterOfTargetKeyword = object : EntityDeleteOrUpdateAdapter<TargetKeyword>() {
      protected override fun createQuery(): String =
          "UPDATE OR ABORT `targetkeyword` SET `id` = ?,`keywordId` = ?,`targetType` = ?,`targetId` = ?,`lastUpdateTime` = ?,`creationTime` = ? WHERE `id` = ?"

      // Position 1 sets the id and position 7 finds the row, both from entity.id, so the row keeps
      // its key. If no row has that id, nothing is updated and no error is raised.
      protected override fun bind(statement: SQLiteStatement, entity: TargetKeyword) {
        statement.bindLong(1, entity.id)
        statement.bindLong(2, entity.keywordId)
        statement.bindLong(3, entity.targetType.toLong())
        statement.bindLong(4, entity.targetId)
        statement.bindLong(5, entity.lastUpdateTime)
        statement.bindLong(6, entity.creationTime)
        statement.bindLong(7, entity.id)
      }
    }
  }

  /**
   * COUNT(*) always produces one row, holding 0 for an empty table; the Long value is narrowed to
   * Int.
   */
  public override suspend fun count(): Int {
    val _sql: String = "SELECT COUNT(*) FROM targetkeyword"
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
        _stmt.close()
      }
    }
  }

  public override suspend fun getAll(): List<TargetKeyword> {
    val _sql: String = "SELECT * FROM targetkeyword"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // Column positions are resolved by name once per query, since SELECT * follows the table's
        // declared order; an absent column throws before any row is read.
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfKeywordId: Int = getColumnIndexOrThrow(_stmt, "keywordId")
        val _columnIndexOfTargetType: Int = getColumnIndexOrThrow(_stmt, "targetType")
        val _columnIndexOfTargetId: Int = getColumnIndexOrThrow(_stmt, "targetId")
        val _columnIndexOfLastUpdateTime: Int = getColumnIndexOrThrow(_stmt, "lastUpdateTime")
        val _columnIndexOfCreationTime: Int = getColumnIndexOrThrow(_stmt, "creationTime")
        val _result: MutableList<TargetKeyword> = mutableListOf()
        while (_stmt.step()) {
          val _item: TargetKeyword
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpKeywordId: Long
          _tmpKeywordId = _stmt.getLong(_columnIndexOfKeywordId)
          val _tmpTargetType: Int
          _tmpTargetType = _stmt.getLong(_columnIndexOfTargetType).toInt()
          val _tmpTargetId: Long
          _tmpTargetId = _stmt.getLong(_columnIndexOfTargetId)
          val _tmpLastUpdateTime: Long
          _tmpLastUpdateTime = _stmt.getLong(_columnIndexOfLastUpdateTime)
          val _tmpCreationTime: Long
          _tmpCreationTime = _stmt.getLong(_columnIndexOfCreationTime)
          _item = TargetKeyword(_tmpId,_tmpKeywordId,_tmpTargetType,_tmpTargetId,_tmpLastUpdateTime,_tmpCreationTime)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Returns null when no row has the given id; LIMIT 1 stops after the first match.
   */
  public override suspend fun getTargetKeyword(id: Long): TargetKeyword? {
    val _sql: String = "SELECT * FROM targetkeyword WHERE id = ? LIMIT 1"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, id)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfKeywordId: Int = getColumnIndexOrThrow(_stmt, "keywordId")
        val _columnIndexOfTargetType: Int = getColumnIndexOrThrow(_stmt, "targetType")
        val _columnIndexOfTargetId: Int = getColumnIndexOrThrow(_stmt, "targetId")
        val _columnIndexOfLastUpdateTime: Int = getColumnIndexOrThrow(_stmt, "lastUpdateTime")
        val _columnIndexOfCreationTime: Int = getColumnIndexOrThrow(_stmt, "creationTime")
        val _result: TargetKeyword?
        if (_stmt.step()) {
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpKeywordId: Long
          _tmpKeywordId = _stmt.getLong(_columnIndexOfKeywordId)
          val _tmpTargetType: Int
          _tmpTargetType = _stmt.getLong(_columnIndexOfTargetType).toInt()
          val _tmpTargetId: Long
          _tmpTargetId = _stmt.getLong(_columnIndexOfTargetId)
          val _tmpLastUpdateTime: Long
          _tmpLastUpdateTime = _stmt.getLong(_columnIndexOfLastUpdateTime)
          val _tmpCreationTime: Long
          _tmpCreationTime = _stmt.getLong(_columnIndexOfCreationTime)
          _result = TargetKeyword(_tmpId,_tmpKeywordId,_tmpTargetType,_tmpTargetId,_tmpLastUpdateTime,_tmpCreationTime)
        } else {
          _result = null
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun getKeywordsForTarget(targetType: Int, targetId: Long): List<String> {
    // The INNER JOIN drops link rows whose keywordId has no row in keyword, and the query has no
    // DISTINCT, so a keyword linked twice to the same target appears twice. Results are sorted by
    // the keyword text.
    val _sql: String = "SELECT k.keyword FROM targetkeyword tk INNER JOIN keyword k ON k.keywordId = tk.keywordId WHERE tk.targetType = ? AND tk.targetId = ? ORDER BY k.keyword"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, targetType.toLong())
        _argIndex = 2
        _stmt.bindLong(_argIndex, targetId)
        // An empty list means no keyword rows were found for this target through the join.
        val _result: MutableList<String> = mutableListOf()
        while (_stmt.step()) {
          val _item: String
          // Column 0 is k.keyword, the only column selected.
          _item = _stmt.getText(0)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * All elements are inserted in one transaction through the shared adapter, each with
   * replace-on-conflict.
   */
  public override suspend fun insertAll(keywords: List<TargetKeyword>): Unit = performSuspending(__db,
      false, true) { _connection ->
    __insertAdapterOfTargetKeyword.insert(_connection, keywords)
  }

  public override suspend fun insert(vararg entity: TargetKeyword): Unit = performSuspending(__db,
      false, true) { _connection ->
    __insertAdapterOfTargetKeyword.insert(_connection, entity)
  }

  /**
   * The UPDATE runs once per entity, and the number of changed rows from handleMultiple is
   * dropped.
   */
  public override suspend fun update(vararg entity: TargetKeyword): Unit = performSuspending(__db,
      false, true) { _connection ->
    __updateAdapterOfTargetKeyword.handleMultiple(_connection, entity)
  }

  public override suspend fun delete(vararg entity: TargetKeyword): Unit = performSuspending(__db,
      false, true) { _connection ->
    __deleteAdapterOfTargetKeyword.handleMultiple(_connection, entity)
  }

  /**
   * Deletes by id and ignores the result of step(), so an unknown id is not reported.
   */
  public override suspend fun delete(id: Long) {
    val _sql: String = "DELETE FROM targetkeyword WHERE id = ?"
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
   * Runs the same DELETE statement as delete(id), with the same effect on a missing id.
   */
  public override suspend fun deleteById(id: Long) {
    val _sql: String = "DELETE FROM targetkeyword WHERE id = ?"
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
   * All columns are plain integers, so no converters are listed.
   */
  public companion object {
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
