/*
 * Implements KeywordDao on Room's connection API, turning each query into a prepared SQLite
 * statement and each result row into a Keyword. Every method hands a block to performSuspending
 * with the shared database: reads ask for a read-only connection without a transaction, while
 * insertAll and delete ask for a writable one inside a transaction. Inside the block a statement
 * is prepared, parameters are bound from index 1, column indexes are looked up by name, rows are
 * stepped through and copied into Keyword objects, and the statement is closed in finally whatever
 * happens. The single insert adapter is built once in init and reused by every insertAll call.
 */
package com.caltevan.parishchurches.database.dao

import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import com.caltevan.parishchurches.database.entities.Keyword
import kotlin.reflect.KClass

@Suppress(names = ["UNCHECKED_CAST", "DEPRECATION", "REDUNDANT_PROJECTION", "REMOVAL"])
public class KeywordDao_Impl(
  __db: RoomDatabase,
) : KeywordDao {
  /**
   * Database whose connections every method borrows through performSuspending; besides the insert
   * adapter it is the only state the class keeps.
   */
  private val __db: RoomDatabase

  /**
   * Built once in init and reused, so the insert SQL and its binding logic are not rebuilt on each
   * insertAll call.
   */
  private val __insertAdapterOfKeyword: EntityInsertAdapter<Keyword>
  init {
    this.__db = __db
    this.__insertAdapterOfKeyword = object : EntityInsertAdapter<Keyword>() {
      // INSERT OR REPLACE means a keyword whose keywordId, or any other unique column, already
      // exists overwrites the stored row instead of failing; the five placeholders are filled by
      // bind below in this same column order.
      protected override fun createQuery(): String =
          "INSERT OR REPLACE INTO `keyword` (`keywordId`,`keyword`,`keywordCategory`,`lastUpdateTime`,`creationTime`) VALUES (?,?,?,?,?)"

      // Binds one Keyword to the positional placeholders, indexes starting at 1, with the Int
      // category widened to Long for bindLong. Any change to the column list in createQuery must
      // be matched by these indexes.
      protected override fun bind(statement: SQLiteStatement, entity: Keyword) {
        statement.bindLong(1, entity.keywordId)
        statement.bindText(2, entity.keyword)
        statement.bindLong(3, entity.keywordCategory.toLong())
        statement.bindLong(4, entity.lastUpdateTime)
        statement.bindLong(5, entity.creationTime)
      }
    }
  }

  /**
   * Returns every keyword ordered by keywordId; an empty table gives an empty list, never null.
   */
  public override suspend fun getAll(): List<Keyword> {
    val _sql: String = "SELECT * FROM keyword ORDER BY keywordId"
    // The flags true, false request a read-only connection with no transaction, which is enough
    // for a single SELECT.
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // Columns are found by name once before the loop, so the mapping does not depend on the
        // column order SELECT * produces; a missing column throws before any row is read.
        val _columnIndexOfKeywordId: Int = getColumnIndexOrThrow(_stmt, "keywordId")
        val _columnIndexOfKeyword: Int = getColumnIndexOrThrow(_stmt, "keyword")
        val _columnIndexOfKeywordCategory: Int = getColumnIndexOrThrow(_stmt, "keywordCategory")
        val _columnIndexOfLastUpdateTime: Int = getColumnIndexOrThrow(_stmt, "lastUpdateTime")
        val _columnIndexOfCreationTime: Int = getColumnIndexOrThrow(_stmt, "creationTime")
        val _result: MutableList<Keyword> = mutableListOf()
        // step() moves to the next row and returns false after the last one, so exactly one
        // Keyword is added per matching row.
        while (_stmt.step()) {
          val _item: Keyword
          val _tmpKeywordId: Long
          _tmpKeywordId = _stmt.getLong(_columnIndexOfKeywordId)
          val _tmpKeyword: String
          _tmpKeyword = _stmt.getText(_columnIndexOfKeyword)
          val _tmpKeywordCategory: Int
          // keywordCategory is read as a 64-bit integer and narrowed to the Int the entity holds.
          _tmpKeywordCategory = _stmt.getLong(_columnIndexOfKeywordCategory).toInt()
          val _tmpLastUpdateTime: Long
          _tmpLastUpdateTime = _stmt.getLong(_columnIndexOfLastUpdateTime)
          val _tmpCreationTime: Long
          _tmpCreationTime = _stmt.getLong(_columnIndexOfCreationTime)
          _item = Keyword(_tmpKeywordId,_tmpKeyword,_tmpKeywordCategory,_tmpLastUpdateTime,_tmpCreationTime)
          _result.add(_item)
        }
        _result
      } finally {
        // Closing in finally releases the prepared statement even when a read or the Keyword
        // constructor throws.
        _stmt.close()
      }
    }
  }

  /**
   * Keywords in one category, sorted by their text; a category with no rows yields an empty list.
   */
  public override suspend fun getAllForCategory(category: Int): List<Keyword> {
    val _sql: String = "SELECT * FROM keyword WHERE keywordCategory = ? ORDER BY keyword"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, category.toLong())
        val _columnIndexOfKeywordId: Int = getColumnIndexOrThrow(_stmt, "keywordId")
        val _columnIndexOfKeyword: Int = getColumnIndexOrThrow(_stmt, "keyword")
        val _columnIndexOfKeywordCategory: Int = getColumnIndexOrThrow(_stmt, "keywordCategory")
        val _columnIndexOfLastUpdateTime: Int = getColumnIndexOrThrow(_stmt, "lastUpdateTime")
        val _columnIndexOfCreationTime: Int = getColumnIndexOrThrow(_stmt, "creationTime")
        val _result: MutableList<Keyword> = mutableListOf()
        while (_stmt.step()) {
          val _item: Keyword
          val _tmpKeywordId: Long
          _tmpKeywordId = _stmt.getLong(_columnIndexOfKeywordId)
          val _tmpKeyword: String
          _tmpKeyword = _stmt.getText(_columnIndexOfKeyword)
          val _tmpKeywordCategory: Int
          _tmpKeywordCategory = _stmt.getLong(_columnIndexOfKeywordCategory).toInt()
          val _tmpLastUpdateTime: Long
          _tmpLastUpdateTime = _stmt.getLong(_columnIndexOfLastUpdateTime)
          val _tmpCreationTime: Long
          _tmpCreationTime = _stmt.getLong(_columnIndexOfCreationTime)
          _item = Keyword(_tmpKeywordId,_tmpKeyword,_tmpKeywordCategory,_tmpLastUpdateTime,_tmpCreationTime)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Runs the same SQL with the same binding as getAllForCategory, so both return identical lists
   * for a given category.
   */
  public override suspend fun getByCategory(category: Int): List<Keyword> {
    val _sql: String = "SELECT * FROM keyword WHERE keywordCategory = ? ORDER BY keyword"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, category.toLong())
        val _columnIndexOfKeywordId: Int = getColumnIndexOrThrow(_stmt, "keywordId")
        val _columnIndexOfKeyword: Int = getColumnIndexOrThrow(_stmt, "keyword")
        val _columnIndexOfKeywordCategory: Int = getColumnIndexOrThrow(_stmt, "keywordCategory")
        val _columnIndexOfLastUpdateTime: Int = getColumnIndexOrThrow(_stmt, "lastUpdateTime")
        val _columnIndexOfCreationTime: Int = getColumnIndexOrThrow(_stmt, "creationTime")
        val _result: MutableList<Keyword> = mutableListOf()
        while (_stmt.step()) {
          val _item: Keyword
          val _tmpKeywordId: Long
          _tmpKeywordId = _stmt.getLong(_columnIndexOfKeywordId)
          val _tmpKeyword: String
          _tmpKeyword = _stmt.getText(_columnIndexOfKeyword)
          val _tmpKeywordCategory: Int
          _tmpKeywordCategory = _stmt.getLong(_columnIndexOfKeywordCategory).toInt()
          val _tmpLastUpdateTime: Long
          _tmpLastUpdateTime = _stmt.getLong(_columnIndexOfLastUpdateTime)
          val _tmpCreationTime: Long
          _tmpCreationTime = _stmt.getLong(_columnIndexOfCreationTime)
          _item = Keyword(_tmpKeywordId,_tmpKeyword,_tmpKeywordCategory,_tmpLastUpdateTime,_tmpCreationTime)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Looks up one keyword by id and returns null when no row matches; LIMIT 1 with a single step()
   * means at most one row is read.
   */
  public override suspend fun getKeyword(keywordId: Int): Keyword? {
    val _sql: String = "SELECT * FROM keyword WHERE keywordId = ? LIMIT 1"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        // The Int argument is widened to Long to compare against the keywordId column.
        _stmt.bindLong(_argIndex, keywordId.toLong())
        val _columnIndexOfKeywordId: Int = getColumnIndexOrThrow(_stmt, "keywordId")
        val _columnIndexOfKeyword: Int = getColumnIndexOrThrow(_stmt, "keyword")
        val _columnIndexOfKeywordCategory: Int = getColumnIndexOrThrow(_stmt, "keywordCategory")
        val _columnIndexOfLastUpdateTime: Int = getColumnIndexOrThrow(_stmt, "lastUpdateTime")
        val _columnIndexOfCreationTime: Int = getColumnIndexOrThrow(_stmt, "creationTime")
        val _result: Keyword?
        if (_stmt.step()) {
          val _tmpKeywordId: Long
          _tmpKeywordId = _stmt.getLong(_columnIndexOfKeywordId)
          val _tmpKeyword: String
          _tmpKeyword = _stmt.getText(_columnIndexOfKeyword)
          val _tmpKeywordCategory: Int
          _tmpKeywordCategory = _stmt.getLong(_columnIndexOfKeywordCategory).toInt()
          val _tmpLastUpdateTime: Long
          _tmpLastUpdateTime = _stmt.getLong(_columnIndexOfLastUpdateTime)
          val _tmpCreationTime: Long
          _tmpCreationTime = _stmt.getLong(_columnIndexOfCreationTime)
          _result = Keyword(_tmpKeywordId,_tmpKeyword,_tmpKeywordCategory,_tmpLastUpdateTime,_tmpCreationTime)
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
   * Matches by SQLite equality on the keyword column; with no ORDER BY, if several rows share the
   * text, whichever SQLite returns first is the one given back.
   */
  public override suspend fun getKeyword(keyword: String): Keyword? {
    val _sql: String = "SELECT * FROM keyword WHERE keyword = ? LIMIT 1"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, keyword)
        val _columnIndexOfKeywordId: Int = getColumnIndexOrThrow(_stmt, "keywordId")
        val _columnIndexOfKeyword: Int = getColumnIndexOrThrow(_stmt, "keyword")
        val _columnIndexOfKeywordCategory: Int = getColumnIndexOrThrow(_stmt, "keywordCategory")
        val _columnIndexOfLastUpdateTime: Int = getColumnIndexOrThrow(_stmt, "lastUpdateTime")
        val _columnIndexOfCreationTime: Int = getColumnIndexOrThrow(_stmt, "creationTime")
        val _result: Keyword?
        if (_stmt.step()) {
          val _tmpKeywordId: Long
          _tmpKeywordId = _stmt.getLong(_columnIndexOfKeywordId)
          val _tmpKeyword: String
          _tmpKeyword = _stmt.getText(_columnIndexOfKeyword)
          val _tmpKeywordCategory: Int
          _tmpKeywordCategory = _stmt.getLong(_columnIndexOfKeywordCategory).toInt()
          val _tmpLastUpdateTime: Long
          _tmpLastUpdateTime = _stmt.getLong(_columnIndexOfLastUpdateTime)
          val _tmpCreationTime: Long
          _tmpCreationTime = _stmt.getLong(_columnIndexOfCreationTime)
          _result = Keyword(_tmpKeywordId,_tmpKeyword,_tmpKeywordCategory,_tmpLastUpdateTime,_tmpCreationTime)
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
   * Inserts the whole list through the shared adapter in one write transaction (false, true), so
   * an exception part-way rolls back every row of the call; an empty list writes nothing.
   */
  public override suspend fun insertAll(keywords: List<Keyword>): Unit = performSuspending(__db,
      false, true) { _connection ->
    __insertAdapterOfKeyword.insert(_connection, keywords)
  }

  /**
   * Removes the row with this keywordId; an id with no row deletes nothing and raises no error.
   */
  public override suspend fun delete(id: Long) {
    val _sql: String = "DELETE FROM keyword WHERE keywordId = ?"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, id)
        // A single step() runs the DELETE to completion, since it returns no rows.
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
