/*
 * Stores and reads user comment rows in the SQLite table pcausercomment through Room, mapping each
 * row to a PCAUserComment built from eleven columns. Three adapters, built once in the
 * constructor, hold the SQL and the parameter binding for inserting, deleting and updating whole
 * entities, and the suspend write methods hand them a connection inside a write transaction. Each
 * read method prepares its own statement, binds its arguments, finds column positions by name,
 * steps through the rows and builds entities, closing the statement in a finally block. Every DAO
 * method runs through performSuspending on the one RoomDatabase passed in, which is the only
 * shared state.
 */
package com.caltevan.parishchurches.database.dao

import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import com.caltevan.parishchurches.database.entities.PCAUserComment
import kotlin.reflect.KClass

/**
 * Implements PCAUserCommentDao over the given RoomDatabase; apart from that database and the three
 * adapters, instances keep no state between calls.
 */
@Suppress(names = ["CAST_NEVER_SUCCEEDS", "UNCHECKED_CAST", "DEPRECATION"])
public class PCAUserCommentDao_Impl(
  __db: RoomDatabase,
) : PCAUserCommentDao {
  /**
   * The database every method runs its work against; connections come from it per call and are
   * never kept.
   */
  private val __db: RoomDatabase

  /**
   * Reused by both insertAll and insert, so the two only differ in how the rows are passed in.
   */
  private val __insertAdapterOfPCAUserComment: EntityInsertAdapter<PCAUserComment>

  /**
   * Matches rows by primary key only, so any other field of the entity passed in has no effect on
   * what gets deleted.
   */
  private val __deleteAdapterOfPCAUserComment: EntityDeleteOrUpdateAdapter<PCAUserComment>

  /**
   * Writes every column of the entity back to the row with the same pcaUserCommentId.
   */
  private val __updateAdapterOfPCAUserComment: EntityDeleteOrUpdateAdapter<PCAUserComment>
  /**
   * The adapters only hold SQL text and binding code; statements are prepared later on the
   * connection each write method receives, so building them here touches no database.
   */
  init {
    this.__db = __db
    this.__insertAdapterOfPCAUserComment = object : EntityInsertAdapter<PCAUserComment>() {
      // An id of 0 becomes NULL, so SQLite assigns the next id. A row with an existing id is
      // replaced.
      protected override fun createQuery(): String =
          "INSERT OR REPLACE INTO `pcausercomment` (`pcaUserCommentId`,`parentPcaUserCommentId`,`targetId`,`targetType`,`title`,`comment`,`firebaseUid`,`displayName`,`creationTime`,`lastUpdateTime`,`editedTime`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?)"

      // Placeholders are 1-based and must follow the column order in the query above. For example,
      // an entity with pcaUserCommentId 0 turns into nullif(0, 0), which is NULL, and gets a fresh
      // id, while one with id 42 replaces row 42.
      protected override fun bind(statement: SQLiteStatement, entity: PCAUserComment) {
        statement.bindLong(1, entity.pcaUserCommentId)
        statement.bindLong(2, entity.parentPcaUserCommentId)
        statement.bindLong(3, entity.targetId)
        // targetType is an Int widened to a Long for SQLite; the readers narrow it back with
        // toInt, so a value of 3 goes in as 3L and comes back as 3.
        statement.bindLong(4, entity.targetType.toLong())
        statement.bindText(5, entity.title)
        statement.bindText(6, entity.comment)
        statement.bindText(7, entity.firebaseUid)
        statement.bindText(8, entity.displayName)
        statement.bindLong(9, entity.creationTime)
        statement.bindLong(10, entity.lastUpdateTime)
        statement.bindLong(11, entity.editedTime)
      }
    }
    this.__deleteAdapterOfPCAUserComment = object : EntityDeleteOrUpdateAdapter<PCAUserComment>() {
      protected override fun createQuery(): String =
          "DELETE FROM `pcausercomment` WHERE `pcaUserCommentId` = ?"

      // Only the id is bound, so a stale copy of a comment still deletes the current row with that
      // id, and an id with no row deletes nothing.
      protected override fun bind(statement: SQLiteStatement, entity: PCAUserComment) {
        statement.bindLong(1, entity.pcaUserCommentId)
      }
    }
    this.__updateAdapterOfPCAUserComment = object : EntityDeleteOrUpdateAdapter<PCAUserComment>() {
      protected override fun createQuery(): String =
          "UPDATE OR ABORT `pcausercomment` SET `pcaUserCommentId` = ?,`parentPcaUserCommentId` = ?,`targetId` = ?,`targetType` = ?,`title` = ?,`comment` = ?,`firebaseUid` = ?,`displayName` = ?,`creationTime` = ?,`lastUpdateTime` = ?,`editedTime` = ? WHERE `pcaUserCommentId` = ?"

      // The first eleven placeholders fill the SET list in column order and the twelfth fills the
      // WHERE clause.
      protected override fun bind(statement: SQLiteStatement, entity: PCAUserComment) {
        statement.bindLong(1, entity.pcaUserCommentId)
        statement.bindLong(2, entity.parentPcaUserCommentId)
        statement.bindLong(3, entity.targetId)
        statement.bindLong(4, entity.targetType.toLong())
        statement.bindText(5, entity.title)
        statement.bindText(6, entity.comment)
        statement.bindText(7, entity.firebaseUid)
        statement.bindText(8, entity.displayName)
        statement.bindLong(9, entity.creationTime)
        statement.bindLong(10, entity.lastUpdateTime)
        statement.bindLong(11, entity.editedTime)
        // Because the same id is used in SET and in WHERE, an update can never move a row to
        // another key; an entity whose id is not in the table matches no row and changes nothing,
        // without an error.
        statement.bindLong(12, entity.pcaUserCommentId)
      }
    }
  }

  /**
   * Runs as a writable transaction, so either every comment in the list is written or, if one
   * fails, none are; an empty list writes no rows.
   */
  public override suspend fun insertAll(comments: List<PCAUserComment>): Unit = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfPCAUserComment.insert(_connection, comments)
  }

  /**
   * Same insert-or-replace path as insertAll, taking the entities as varargs instead of a list.
   */
  public override suspend fun insert(vararg entity: PCAUserComment): Unit = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfPCAUserComment.insert(_connection, entity)
  }

  /**
   * Runs one DELETE per entity inside a single transaction; the count of deleted rows is not
   * returned to the caller.
   */
  public override suspend fun delete(vararg entity: PCAUserComment): Unit = performSuspending(__db, false, true) { _connection ->
    __deleteAdapterOfPCAUserComment.handleMultiple(_connection, entity)
  }

  /**
   * Runs one UPDATE per entity inside a single transaction; with OR ABORT a constraint failure
   * throws, and the transaction then rolls back the updates already made in this call.
   */
  public override suspend fun update(vararg entity: PCAUserComment): Unit = performSuspending(__db, false, true) { _connection ->
    __updateAdapterOfPCAUserComment.handleMultiple(_connection, entity)
  }

  /**
   * Reads the row count in a read-only call with no transaction.
   */
  public override suspend fun count(): Int {
    val _sql: String = "SELECT COUNT(*) FROM pcausercomment"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _result: Int
        // COUNT(*) yields exactly one row even on an empty table, giving 0 there; the else branch
        // covers a step that returns no row.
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

  /**
   * Returns every row with no ORDER BY, so the list order is whatever SQLite gives and should not
   * be relied on.
   */
  public override suspend fun getAll(): List<PCAUserComment> {
    val _sql: String = "SELECT * FROM pcausercomment"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // Positions are looked up by name once, before the loop, so the order in which SELECT *
        // returns columns does not matter; a missing column makes this throw instead of reading
        // the wrong field.
        val _columnIndexOfPcaUserCommentId: Int = getColumnIndexOrThrow(_stmt, "pcaUserCommentId")
        val _columnIndexOfParentPcaUserCommentId: Int = getColumnIndexOrThrow(_stmt, "parentPcaUserCommentId")
        val _columnIndexOfTargetId: Int = getColumnIndexOrThrow(_stmt, "targetId")
        val _columnIndexOfTargetType: Int = getColumnIndexOrThrow(_stmt, "targetType")
        val _columnIndexOfTitle: Int = getColumnIndexOrThrow(_stmt, "title")
        val _columnIndexOfComment: Int = getColumnIndexOrThrow(_stmt, "comment")
        val _columnIndexOfFirebaseUid: Int = getColumnIndexOrThrow(_stmt, "firebaseUid")
        val _columnIndexOfDisplayName: Int = getColumnIndexOrThrow(_stmt, "displayName")
        val _columnIndexOfCreationTime: Int = getColumnIndexOrThrow(_stmt, "creationTime")
        val _columnIndexOfLastUpdateTime: Int = getColumnIndexOrThrow(_stmt, "lastUpdateTime")
        val _columnIndexOfEditedTime: Int = getColumnIndexOrThrow(_stmt, "editedTime")
        val _result: MutableList<PCAUserComment> = mutableListOf()
        // Each step moves to the next row and returns false once the rows run out, so an empty
        // table yields an empty list.
        while (_stmt.step()) {
          val _item: PCAUserComment
          val _tmpPcaUserCommentId: Long
          _tmpPcaUserCommentId = _stmt.getLong(_columnIndexOfPcaUserCommentId)
          val _tmpParentPcaUserCommentId: Long
          _tmpParentPcaUserCommentId = _stmt.getLong(_columnIndexOfParentPcaUserCommentId)
          val _tmpTargetId: Long
          _tmpTargetId = _stmt.getLong(_columnIndexOfTargetId)
          val _tmpTargetType: Int
          _tmpTargetType = _stmt.getLong(_columnIndexOfTargetType).toInt()
          val _tmpTitle: String
          _tmpTitle = _stmt.getText(_columnIndexOfTitle)
          val _tmpComment: String
          _tmpComment = _stmt.getText(_columnIndexOfComment)
          val _tmpFirebaseUid: String
          _tmpFirebaseUid = _stmt.getText(_columnIndexOfFirebaseUid)
          val _tmpDisplayName: String
          _tmpDisplayName = _stmt.getText(_columnIndexOfDisplayName)
          val _tmpCreationTime: Long
          _tmpCreationTime = _stmt.getLong(_columnIndexOfCreationTime)
          val _tmpLastUpdateTime: Long
          _tmpLastUpdateTime = _stmt.getLong(_columnIndexOfLastUpdateTime)
          val _tmpEditedTime: Long
          _tmpEditedTime = _stmt.getLong(_columnIndexOfEditedTime)
          // Arguments go to the constructor by position, so their order must match the parameter
          // order of PCAUserComment.
          _item = PCAUserComment(_tmpPcaUserCommentId,_tmpParentPcaUserCommentId,_tmpTargetId,_tmpTargetType,_tmpTitle,_tmpComment,_tmpFirebaseUid,_tmpDisplayName,_tmpCreationTime,_tmpLastUpdateTime,_tmpEditedTime)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Both filters must match: with targetType 2 and targetId 15, a row with type 2 and id 16 is
   * left out.
   */
  public override suspend fun getCommentsForTarget(targetType: Int, targetId: Long): List<PCAUserComment> {
    // Results run from oldest to newest creationTime; rows with the same creationTime come back in
    // no set order.
    val _sql: String = "SELECT * FROM pcausercomment WHERE targetType = ? AND targetId = ? ORDER BY creationTime"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        // Arguments bind in the order the placeholders appear in the SQL, targetType first and
        // targetId second.
        _stmt.bindLong(_argIndex, targetType.toLong())
        _argIndex = 2
        _stmt.bindLong(_argIndex, targetId)
        val _columnIndexOfPcaUserCommentId: Int = getColumnIndexOrThrow(_stmt, "pcaUserCommentId")
        val _columnIndexOfParentPcaUserCommentId: Int = getColumnIndexOrThrow(_stmt, "parentPcaUserCommentId")
        val _columnIndexOfTargetId: Int = getColumnIndexOrThrow(_stmt, "targetId")
        val _columnIndexOfTargetType: Int = getColumnIndexOrThrow(_stmt, "targetType")
        val _columnIndexOfTitle: Int = getColumnIndexOrThrow(_stmt, "title")
        val _columnIndexOfComment: Int = getColumnIndexOrThrow(_stmt, "comment")
        val _columnIndexOfFirebaseUid: Int = getColumnIndexOrThrow(_stmt, "firebaseUid")
        val _columnIndexOfDisplayName: Int = getColumnIndexOrThrow(_stmt, "displayName")
        val _columnIndexOfCreationTime: Int = getColumnIndexOrThrow(_stmt, "creationTime")
        val _columnIndexOfLastUpdateTime: Int = getColumnIndexOrThrow(_stmt, "lastUpdateTime")
        val _columnIndexOfEditedTime: Int = getColumnIndexOrThrow(_stmt, "editedTime")
        val _result: MutableList<PCAUserComment> = mutableListOf()
        while (_stmt.step()) {
          val _item: PCAUserComment
          val _tmpPcaUserCommentId: Long
          _tmpPcaUserCommentId = _stmt.getLong(_columnIndexOfPcaUserCommentId)
          val _tmpParentPcaUserCommentId: Long
          _tmpParentPcaUserCommentId = _stmt.getLong(_columnIndexOfParentPcaUserCommentId)
          val _tmpTargetId: Long
          _tmpTargetId = _stmt.getLong(_columnIndexOfTargetId)
          val _tmpTargetType: Int
          _tmpTargetType = _stmt.getLong(_columnIndexOfTargetType).toInt()
          val _tmpTitle: String
          _tmpTitle = _stmt.getText(_columnIndexOfTitle)
          val _tmpComment: String
          _tmpComment = _stmt.getText(_columnIndexOfComment)
          val _tmpFirebaseUid: String
          _tmpFirebaseUid = _stmt.getText(_columnIndexOfFirebaseUid)
          val _tmpDisplayName: String
          _tmpDisplayName = _stmt.getText(_columnIndexOfDisplayName)
          val _tmpCreationTime: Long
          _tmpCreationTime = _stmt.getLong(_columnIndexOfCreationTime)
          val _tmpLastUpdateTime: Long
          _tmpLastUpdateTime = _stmt.getLong(_columnIndexOfLastUpdateTime)
          val _tmpEditedTime: Long
          _tmpEditedTime = _stmt.getLong(_columnIndexOfEditedTime)
          _item = PCAUserComment(_tmpPcaUserCommentId,_tmpParentPcaUserCommentId,_tmpTargetId,_tmpTargetType,_tmpTitle,_tmpComment,_tmpFirebaseUid,_tmpDisplayName,_tmpCreationTime,_tmpLastUpdateTime,_tmpEditedTime)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Returns null when no row has the given id.
   */
  public override suspend fun getPCAUserComment(id: Long): PCAUserComment? {
    val _sql: String = "SELECT * FROM pcausercomment WHERE pcaUserCommentId = ? LIMIT 1"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, id)
        val _columnIndexOfPcaUserCommentId: Int = getColumnIndexOrThrow(_stmt, "pcaUserCommentId")
        val _columnIndexOfParentPcaUserCommentId: Int = getColumnIndexOrThrow(_stmt, "parentPcaUserCommentId")
        val _columnIndexOfTargetId: Int = getColumnIndexOrThrow(_stmt, "targetId")
        val _columnIndexOfTargetType: Int = getColumnIndexOrThrow(_stmt, "targetType")
        val _columnIndexOfTitle: Int = getColumnIndexOrThrow(_stmt, "title")
        val _columnIndexOfComment: Int = getColumnIndexOrThrow(_stmt, "comment")
        val _columnIndexOfFirebaseUid: Int = getColumnIndexOrThrow(_stmt, "firebaseUid")
        val _columnIndexOfDisplayName: Int = getColumnIndexOrThrow(_stmt, "displayName")
        val _columnIndexOfCreationTime: Int = getColumnIndexOrThrow(_stmt, "creationTime")
        val _columnIndexOfLastUpdateTime: Int = getColumnIndexOrThrow(_stmt, "lastUpdateTime")
        val _columnIndexOfEditedTime: Int = getColumnIndexOrThrow(_stmt, "editedTime")
        val _result: PCAUserComment?
        if (_stmt.step()) {
          val _tmpPcaUserCommentId: Long
          _tmpPcaUserCommentId = _stmt.getLong(_columnIndexOfPcaUserCommentId)
          val _tmpParentPcaUserCommentId: Long
          _tmpParentPcaUserCommentId = _stmt.getLong(_columnIndexOfParentPcaUserCommentId)
          val _tmpTargetId: Long
          _tmpTargetId = _stmt.getLong(_columnIndexOfTargetId)
          val _tmpTargetType: Int
          _tmpTargetType = _stmt.getLong(_columnIndexOfTargetType).toInt()
          val _tmpTitle: String
          _tmpTitle = _stmt.getText(_columnIndexOfTitle)
          val _tmpComment: String
          _tmpComment = _stmt.getText(_columnIndexOfComment)
          val _tmpFirebaseUid: String
          _tmpFirebaseUid = _stmt.getText(_columnIndexOfFirebaseUid)
          val _tmpDisplayName: String
          _tmpDisplayName = _stmt.getText(_columnIndexOfDisplayName)
          val _tmpCreationTime: Long
          _tmpCreationTime = _stmt.getLong(_columnIndexOfCreationTime)
          val _tmpLastUpdateTime: Long
          _tmpLastUpdateTime = _stmt.getLong(_columnIndexOfLastUpdateTime)
          val _tmpEditedTime: Long
          _tmpEditedTime = _stmt.getLong(_columnIndexOfEditedTime)
          _result = PCAUserComment(_tmpPcaUserCommentId,_tmpParentPcaUserCommentId,_tmpTargetId,_tmpTargetType,_tmpTitle,_tmpComment,_tmpFirebaseUid,_tmpDisplayName,_tmpCreationTime,_tmpLastUpdateTime,_tmpEditedTime)
        } else {
          _result = null
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun getLatestComments(): List<PCAUserComment> {
    // Returns the newest 20 rows first, fewer when the table is smaller, and an empty list when
    // the table is empty.
    val _sql: String = "SELECT * FROM pcausercomment ORDER BY creationTime DESC LIMIT 20"
    // Rows sharing the same creationTime may come back in either order, and which of them fall
    // inside the 20 is not fixed.
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfPcaUserCommentId: Int = getColumnIndexOrThrow(_stmt, "pcaUserCommentId")
        val _columnIndexOfParentPcaUserCommentId: Int = getColumnIndexOrThrow(_stmt, "parentPcaUserCommentId")
        val _columnIndexOfTargetId: Int = getColumnIndexOrThrow(_stmt, "targetId")
        val _columnIndexOfTargetType: Int = getColumnIndexOrThrow(_stmt, "targetType")
        val _columnIndexOfTitle: Int = getColumnIndexOrThrow(_stmt, "title")
        val _columnIndexOfComment: Int = getColumnIndexOrThrow(_stmt, "comment")
        val _columnIndexOfFirebaseUid: Int = getColumnIndexOrThrow(_stmt, "firebaseUid")
        val _columnIndexOfDisplayName: Int = getColumnIndexOrThrow(_stmt, "displayName")
        val _columnIndexOfCreationTime: Int = getColumnIndexOrThrow(_stmt, "creationTime")
        val _columnIndexOfLastUpdateTime: Int = getColumnIndexOrThrow(_stmt, "lastUpdateTime")
        val _columnIndexOfEditedTime: Int = getColumnIndexOrThrow(_stmt, "editedTime")
        val _result: MutableList<PCAUserComment> = mutableListOf()
        while (_stmt.step()) {
          val _item: PCAUserComment
          val _tmpPcaUserCommentId: Long
          _tmpPcaUserCommentId = _stmt.getLong(_columnIndexOfPcaUserCommentId)
          val _tmpParentPcaUserCommentId: Long
          _tmpParentPcaUserCommentId = _stmt.getLong(_columnIndexOfParentPcaUserCommentId)
          val _tmpTargetId: Long
          _tmpTargetId = _stmt.getLong(_columnIndexOfTargetId)
          val _tmpTargetType: Int
          _tmpTargetType = _stmt.getLong(_columnIndexOfTargetType).toInt()
          val _tmpTitle: String
          _tmpTitle = _stmt.getText(_columnIndexOfTitle)
          val _tmpComment: String
          _tmpComment = _stmt.getText(_columnIndexOfComment)
          val _tmpFirebaseUid: String
          _tmpFirebaseUid = _stmt.getText(_columnIndexOfFirebaseUid)
          val _tmpDisplayName: String
          _tmpDisplayName = _stmt.getText(_columnIndexOfDisplayName)
          val _tmpCreationTime: Long
          _tmpCreationTime = _stmt.getLong(_columnIndexOfCreationTime)
          val _tmpLastUpdateTime: Long
          _tmpLastUpdateTime = _stmt.getLong(_columnIndexOfLastUpdateTime)
          val _tmpEditedTime: Long
          _tmpEditedTime = _stmt.getLong(_columnIndexOfEditedTime)
          _item = PCAUserComment(_tmpPcaUserCommentId,_tmpParentPcaUserCommentId,_tmpTargetId,_tmpTargetType,_tmpTitle,_tmpComment,_tmpFirebaseUid,_tmpDisplayName,_tmpCreationTime,_tmpLastUpdateTime,_tmpEditedTime)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * The comparison is inclusive and uses lastUpdateTime, not creationTime or editedTime: for a
   * timestamp of 1000, rows with 1000 and 1001 are returned and a row with 999 is not. No ORDER BY
   * is given, so the order is not fixed.
   */
  public override suspend fun getPCAUserCommentsLaterThanTime(timestamp: Long): List<PCAUserComment> {
    val _sql: String = "SELECT * FROM pcausercomment WHERE lastUpdateTime >= ?"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, timestamp)
        val _columnIndexOfPcaUserCommentId: Int = getColumnIndexOrThrow(_stmt, "pcaUserCommentId")
        val _columnIndexOfParentPcaUserCommentId: Int = getColumnIndexOrThrow(_stmt, "parentPcaUserCommentId")
        val _columnIndexOfTargetId: Int = getColumnIndexOrThrow(_stmt, "targetId")
        val _columnIndexOfTargetType: Int = getColumnIndexOrThrow(_stmt, "targetType")
        val _columnIndexOfTitle: Int = getColumnIndexOrThrow(_stmt, "title")
        val _columnIndexOfComment: Int = getColumnIndexOrThrow(_stmt, "comment")
        val _columnIndexOfFirebaseUid: Int = getColumnIndexOrThrow(_stmt, "firebaseUid")
        val _columnIndexOfDisplayName: Int = getColumnIndexOrThrow(_stmt, "displayName")
        val _columnIndexOfCreationTime: Int = getColumnIndexOrThrow(_stmt, "creationTime")
        val _columnIndexOfLastUpdateTime: Int = getColumnIndexOrThrow(_stmt, "lastUpdateTime")
        val _columnIndexOfEditedTime: Int = getColumnIndexOrThrow(_stmt, "editedTime")
        val _result: MutableList<PCAUserComment> = mutableListOf()
        while (_stmt.step()) {
          val _item: PCAUserComment
          val _tmpPcaUserCommentId: Long
          _tmpPcaUserCommentId = _stmt.getLong(_columnIndexOfPcaUserCommentId)
          val _tmpParentPcaUserCommentId: Long
          _tmpParentPcaUserCommentId = _stmt.getLong(_columnIndexOfParentPcaUserCommentId)
          val _tmpTargetId: Long
          _tmpTargetId = _stmt.getLong(_columnIndexOfTargetId)
          val _tmpTargetType: Int
          _tmpTargetType = _stmt.getLong(_columnIndexOfTargetType).toInt()
          val _tmpTitle: String
          _tmpTitle = _stmt.getText(_columnIndexOfTitle)
          val _tmpComment: String
          _tmpComment = _stmt.getText(_columnIndexOfComment)
          val _tmpFirebaseUid: String
          _tmpFirebaseUid = _stmt.getText(_columnIndexOfFirebaseUid)
          val _tmpDisplayName: String
          _tmpDisplayName = _stmt.getText(_columnIndexOfDisplayName)
          val _tmpCreationTime: Long
          _tmpCreationTime = _stmt.getLong(_columnIndexOfCreationTime)
          val _tmpLastUpdateTime: Long
          _tmpLastUpdateTime = _stmt.getLong(_columnIndexOfLastUpdateTime)
          val _tmpEditedTime: Long
          _tmpEditedTime = _stmt.getLong(_columnIndexOfEditedTime)
          _item = PCAUserComment(_tmpPcaUserCommentId,_tmpParentPcaUserCommentId,_tmpTargetId,_tmpTargetType,_tmpTitle,_tmpComment,_tmpFirebaseUid,_tmpDisplayName,_tmpCreationTime,_tmpLastUpdateTime,_tmpEditedTime)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Removes every row whose id is at or above 10000000 in one statement: id 10000000 is deleted
   * and id 9999999 is kept. It runs in a write transaction, and a table with no such rows is left
   * unchanged.
   */
  public override suspend fun deleteTemporaryComments() {
    val _sql: String = "DELETE FROM pcausercomment WHERE pcaUserCommentId >= 10000000"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // A single step runs the whole DELETE; its result is not checked because the statement
        // returns no rows.
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Deletes by id alone, with no entity needed; an id with no matching row deletes nothing and
   * raises no error.
   */
  public override suspend fun delete(id: Long) {
    val _sql: String = "DELETE FROM pcausercomment WHERE pcaUserCommentId = ?"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        // The id is bound before the single step that runs the delete, so the statement never runs
        // with an unbound placeholder.
        _stmt.bindLong(_argIndex, id)
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  public companion object {
    /**
     * Empty because every column maps straight to a Long, an Int or a String in the readers and
     * binders above, with no type converter in between.
     */
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
