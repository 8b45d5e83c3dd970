/*
 * Stores and reads TargetPerson rows in the targetperson table, each linking a personId to a
 * target given by targetType and targetId with an integer role. Queries go from the target side
 * (getPeople), from the person side (getForPerson, getCountFor), or by id. Each one prepares a
 * statement, binds arguments in placeholder order, maps rows column by column and closes the
 * statement in finally. Writes use adapters built once in init or a prepared DELETE, and run
 * inside a transaction through performSuspending, while reads run read-only outside one. Unlike
 * the other methods, insert, update and delete take an Array parameter instead of a vararg list.
 */
package com.caltevan.parishchurches.database.dao

import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import com.caltevan.parishchurches.database.entities.TargetPerson
import kotlin.reflect.KClass

/**
 * Besides the database handle, only the three adapters are kept; they are assigned once in init
 * and reused by every write.
 */
@Suppress(names = ["UNCHECKED_CAST", "DEPRECATION", "REDUNDANT_PROJECTION", "REMOVAL"])
public class TargetPersonDao_Impl(
  __db: RoomDatabase,
) : TargetPersonDao {
  private val __db: RoomDatabase

  private val __insertAdapterOfTargetPerson: EntityInsertAdapter<TargetPerson>

  private val __deleteAdapterOfTargetPerson: EntityDeleteOrUpdateAdapter<TargetPerson>

  private val __updateAdapterOfTargetPerson: EntityDeleteOrUpdateAdapter<TargetPerson>
  init {
    this.__db = __db
    // nullif turns a bound id of 0 into NULL, and OR REPLACE removes any row that clashes on a
    // unique key before inserting. For example, id 0 is written as NULL, while id 5 replaces an
    // existing row 5.
    this.__insertAdapterOfTargetPerson = object : EntityInsertAdapter<TargetPerson>() {
      protected override fun createQuery(): String =
          "INSERT OR REPLACE INTO `targetperson` (`id`,`personId`,`targetType`,`targetId`,`role`,`lastUpdateTime`,`creationTime`) VALUES (nullif(?, 0),?,?,?,?,?,?)"

      // targetType and role are Int fields widened to Long for binding, and positions follow the
      // column list in the statement.
      protected override fun bind(statement: SQLiteStatement, entity: TargetPerson) {
        statement.bindLong(1, entity.id)
        statement.bindLong(2, entity.personId)
        statement.bindLong(3, entity.targetType.toLong())
        statement.bindLong(4, entity.targetId)
        statement.bindLong(5, entity.role.toLong())
        statement.bindLong(6, entity.lastUpdateTime)
        statement.bindLong(7, entity.creationTime)
      }
    }
    // Deletes by id only; the remaining fields of the entity are not consulted.
    this.__deleteAdapterOfTargetPerson = object : EntityDeleteOrUpdateAdapter<TargetPerson>() {
      protected override fun createQuery(): String = "DELETE FROM `targetperson` WHERE `id` = ?"

      protected override fun bind(statement: SQLiteStatement, entity: TargetPerson) {
        statement.bindLong(1, entity.id)
      }
    }
    this.__updateAdapterOfTargetPerson = object : EntityDeleteOrUpdateAdapter<TargetPerson>() {
      protected override fun createQuery(): String =
          "UPDATE OR ABORT `targetperson` SET `id` = ?,`personId` = ?,`targetType` = ?,`targetId` = ?,`role` = ?,`lastUpdateTime` = ?,`creationTime` = ? WHERE `id` = ?"

      // entity.id is bound both at 1 for SET and at 8 for WHERE, so the matched row keeps its id.
      // OR ABORT makes a constraint violation throw out of the transaction instead of skipping the
      // row.
      protected override fun bind(statement: SQLiteStatement, entity: TargetPerson) {
        statement.bindLong(1, entity.id)
        statement.bindLong(2, entity.personId)
        statement.bindLong(3, entity.targetType.toLong())
        statement.bindLong(4, entity.targetId)
        statement.bindLong(5, entity.role.toLong())
        statement.bindLong(6, entity.lastUpdateTime)
        statement.bindLong(7, entity.creationTime)
        statement.bindLong(8, entity.id)
      }
    }
  }

  /**
   * Returns every link row in table order; an empty table gives an empty list.
   */
  public override suspend fun getAll(): List<TargetPerson> {
    val _sql: String = "SELECT * FROM targetperson"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // Looking up indices by name once lets the loop read each row by position; a renamed or
        // missing column throws here.
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfPersonId: Int = getColumnIndexOrThrow(_stmt, "personId")
        val _columnIndexOfTargetType: Int = getColumnIndexOrThrow(_stmt, "targetType")
        val _columnIndexOfTargetId: Int = getColumnIndexOrThrow(_stmt, "targetId")
        val _columnIndexOfRole: Int = getColumnIndexOrThrow(_stmt, "role")
        val _columnIndexOfLastUpdateTime: Int = getColumnIndexOrThrow(_stmt, "lastUpdateTime")
        val _columnIndexOfCreationTime: Int = getColumnIndexOrThrow(_stmt, "creationTime")
        val _result: MutableList<TargetPerson> = mutableListOf()
        while (_stmt.step()) {
          val _item: TargetPerson
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpPersonId: Long
          _tmpPersonId = _stmt.getLong(_columnIndexOfPersonId)
          val _tmpTargetType: Int
          _tmpTargetType = _stmt.getLong(_columnIndexOfTargetType).toInt()
          val _tmpTargetId: Long
          _tmpTargetId = _stmt.getLong(_columnIndexOfTargetId)
          val _tmpRole: Int
          _tmpRole = _stmt.getLong(_columnIndexOfRole).toInt()
          val _tmpLastUpdateTime: Long
          _tmpLastUpdateTime = _stmt.getLong(_columnIndexOfLastUpdateTime)
          val _tmpCreationTime: Long
          _tmpCreationTime = _stmt.getLong(_columnIndexOfCreationTime)
          _item = TargetPerson(_tmpId,_tmpPersonId,_tmpTargetType,_tmpTargetId,_tmpRole,_tmpLastUpdateTime,_tmpCreationTime)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Returns null when no row has this id.
   */
  public override suspend fun getTargetPerson(id: Long): TargetPerson? {
    val _sql: String = "SELECT * FROM targetperson WHERE id = ? LIMIT 1"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, id)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfPersonId: Int = getColumnIndexOrThrow(_stmt, "personId")
        val _columnIndexOfTargetType: Int = getColumnIndexOrThrow(_stmt, "targetType")
        val _columnIndexOfTargetId: Int = getColumnIndexOrThrow(_stmt, "targetId")
        val _columnIndexOfRole: Int = getColumnIndexOrThrow(_stmt, "role")
        val _columnIndexOfLastUpdateTime: Int = getColumnIndexOrThrow(_stmt, "lastUpdateTime")
        val _columnIndexOfCreationTime: Int = getColumnIndexOrThrow(_stmt, "creationTime")
        val _result: TargetPerson?
        if (_stmt.step()) {
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpPersonId: Long
          _tmpPersonId = _stmt.getLong(_columnIndexOfPersonId)
          val _tmpTargetType: Int
          _tmpTargetType = _stmt.getLong(_columnIndexOfTargetType).toInt()
          val _tmpTargetId: Long
          _tmpTargetId = _stmt.getLong(_columnIndexOfTargetId)
          val _tmpRole: Int
          _tmpRole = _stmt.getLong(_columnIndexOfRole).toInt()
          val _tmpLastUpdateTime: Long
          _tmpLastUpdateTime = _stmt.getLong(_columnIndexOfLastUpdateTime)
          val _tmpCreationTime: Long
          _tmpCreationTime = _stmt.getLong(_columnIndexOfCreationTime)
          _result = TargetPerson(_tmpId,_tmpPersonId,_tmpTargetType,_tmpTargetId,_tmpRole,_tmpLastUpdateTime,_tmpCreationTime)
        } else {
          _result = null
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun getPeople(targetType: Int, targetId: Long): List<TargetPerson> {
    // The placeholders put targetId before targetType, the reverse of the parameter order, so the
    // binds below follow the SQL. Rows are sorted by role ascending; for example, roles 3, 1, 2
    // come back as 1, 2, 3, and rows with the same role have no fixed order.
    val _sql: String = "SELECT * FROM targetperson WHERE targetId = ? AND targetType = ? ORDER BY role"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // Index 1 receives targetId and index 2 receives targetType to match the WHERE clause.
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, targetId)
        _argIndex = 2
        _stmt.bindLong(_argIndex, targetType.toLong())
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfPersonId: Int = getColumnIndexOrThrow(_stmt, "personId")
        val _columnIndexOfTargetType: Int = getColumnIndexOrThrow(_stmt, "targetType")
        val _columnIndexOfTargetId: Int = getColumnIndexOrThrow(_stmt, "targetId")
        val _columnIndexOfRole: Int = getColumnIndexOrThrow(_stmt, "role")
        val _columnIndexOfLastUpdateTime: Int = getColumnIndexOrThrow(_stmt, "lastUpdateTime")
        val _columnIndexOfCreationTime: Int = getColumnIndexOrThrow(_stmt, "creationTime")
        val _result: MutableList<TargetPerson> = mutableListOf()
        while (_stmt.step()) {
          val _item: TargetPerson
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpPersonId: Long
          _tmpPersonId = _stmt.getLong(_columnIndexOfPersonId)
          val _tmpTargetType: Int
          _tmpTargetType = _stmt.getLong(_columnIndexOfTargetType).toInt()
          val _tmpTargetId: Long
          _tmpTargetId = _stmt.getLong(_columnIndexOfTargetId)
          val _tmpRole: Int
          _tmpRole = _stmt.getLong(_columnIndexOfRole).toInt()
          val _tmpLastUpdateTime: Long
          _tmpLastUpdateTime = _stmt.getLong(_columnIndexOfLastUpdateTime)
          val _tmpCreationTime: Long
          _tmpCreationTime = _stmt.getLong(_columnIndexOfCreationTime)
          _item = TargetPerson(_tmpId,_tmpPersonId,_tmpTargetType,_tmpTargetId,_tmpRole,_tmpLastUpdateTime,_tmpCreationTime)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Lists every link for one person across all targets; with no ORDER BY, row order is left to
   * SQLite.
   */
  public override suspend fun getForPerson(personId: Long): List<TargetPerson> {
    val _sql: String = "SELECT * FROM targetperson WHERE personId = ?"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, personId)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfPersonId: Int = getColumnIndexOrThrow(_stmt, "personId")
        val _columnIndexOfTargetType: Int = getColumnIndexOrThrow(_stmt, "targetType")
        val _columnIndexOfTargetId: Int = getColumnIndexOrThrow(_stmt, "targetId")
        val _columnIndexOfRole: Int = getColumnIndexOrThrow(_stmt, "role")
        val _columnIndexOfLastUpdateTime: Int = getColumnIndexOrThrow(_stmt, "lastUpdateTime")
        val _columnIndexOfCreationTime: Int = getColumnIndexOrThrow(_stmt, "creationTime")
        val _result: MutableList<TargetPerson> = mutableListOf()
        while (_stmt.step()) {
          val _item: TargetPerson
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpPersonId: Long
          _tmpPersonId = _stmt.getLong(_columnIndexOfPersonId)
          val _tmpTargetType: Int
          _tmpTargetType = _stmt.getLong(_columnIndexOfTargetType).toInt()
          val _tmpTargetId: Long
          _tmpTargetId = _stmt.getLong(_columnIndexOfTargetId)
          val _tmpRole: Int
          _tmpRole = _stmt.getLong(_columnIndexOfRole).toInt()
          val _tmpLastUpdateTime: Long
          _tmpLastUpdateTime = _stmt.getLong(_columnIndexOfLastUpdateTime)
          val _tmpCreationTime: Long
          _tmpCreationTime = _stmt.getLong(_columnIndexOfCreationTime)
          _item = TargetPerson(_tmpId,_tmpPersonId,_tmpTargetType,_tmpTargetId,_tmpRole,_tmpLastUpdateTime,_tmpCreationTime)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Counts how many targets of one type a person is linked to. For example, a person linked to
   * targets 4 and 9 of type 2 gives 2 for type 2 and 0 for any other type.
   */
  public override suspend fun getCountFor(personId: Long, targetType: Int): Int {
    val _sql: String = "SELECT COUNT(*) FROM targetperson WHERE personId = ? AND targetType = ?"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, personId)
        _argIndex = 2
        _stmt.bindLong(_argIndex, targetType.toLong())
        val _result: Int
        if (_stmt.step()) {
          val _tmp: Int
          // COUNT(*) always yields one row, so this reads the total, narrowed from Long to Int.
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
   * The list goes to the shared insert adapter in one transaction, so each element replaces any
   * clashing row, and an empty list writes nothing.
   */
  public override suspend fun insertAll(persons: List<TargetPerson>): Unit = performSuspending(__db,
      false, true) { _connection ->
    __insertAdapterOfTargetPerson.insert(_connection, persons)
  }

  /**
   * Gives the number of rows in the whole table; an empty table yields 0 from the single row
   * COUNT(*) returns.
   */
  public override suspend fun count(): Int {
    val _sql: String = "SELECT COUNT(*) FROM targetperson"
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

  /**
   * Takes an Array instead of a vararg, so callers pass an array; each element goes through INSERT
   * OR REPLACE.
   */
  public override suspend fun insert(entity: Array<TargetPerson>): Unit = performSuspending(__db,
      false, true) { _connection ->
    __insertAdapterOfTargetPerson.insert(_connection, entity)
  }

  /**
   * Runs the UPDATE once per element inside one transaction; the changed-row count from
   * handleMultiple is discarded.
   */
  public override suspend fun update(entity: Array<TargetPerson>): Unit = performSuspending(__db,
      false, true) { _connection ->
    __updateAdapterOfTargetPerson.handleMultiple(_connection, entity)
  }

  /**
   * Deletes each element by id; ids with no row are passed over without error.
   */
  public override suspend fun delete(entity: Array<TargetPerson>): Unit = performSuspending(__db,
      false, true) { _connection ->
    __deleteAdapterOfTargetPerson.handleMultiple(_connection, entity)
  }

  /**
   * Deletes by id through a prepared statement and ignores the result of step(), so a missing id
   * leaves the table unchanged without any signal.
   */
  public override suspend fun delete(id: Long) {
    val _sql: String = "DELETE FROM targetperson WHERE id = ?"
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
   * Every column is read and bound as an integer, so the list of converters is empty.
   */
  public companion object {
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
