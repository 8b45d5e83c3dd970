/*
 * Implements PersonDao on a RoomDatabase with fixed SQL against the person table and, for the role
 * searches, a join with the targetperson table. The init block builds three adapter objects that
 * hold the INSERT OR REPLACE, DELETE and UPDATE OR ABORT statements and their bind order. The
 * write methods pass entities to these adapters, or bind a single id, inside a read-write
 * transaction opened by performSuspending. Each read method prepares one statement on a read-only
 * connection without a transaction, binds its parameters by position, looks up column indexes by
 * name, steps through the rows into Person or PersonWithRoles objects and closes the statement in
 * a finally block. searchPersonsRaw differs from the other readers: it takes its SQL from the
 * caller and fills defaults for absent numeric columns instead of failing at once.
 */
package com.caltevan.parishchurches.database.dao

import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.RoomRawQuery
import androidx.room.util.getColumnIndex
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement

import com.caltevan.parishchurches.database.entities.Person
import com.caltevan.parishchurches.model.PersonWithRoles

import kotlin.reflect.KClass

/**
 * The methods get their connection from __db through performSuspending. Its second argument marks
 * the connection read-only and its third wraps the block in a transaction. As a result, every
 * query here runs read-only without a transaction, and every write runs read-write inside one.
 */
@Suppress("UNCHECKED_CAST", "DEPRECATION", "REDUNDANT_PROJECTION", "REMOVAL")
public class PersonDao_Impl(
  __db: RoomDatabase,
) : PersonDao {
  /**
   * Passed to performSuspending by every method. Each block uses its connection only until the
   * block returns.
   */
  private val __db: RoomDatabase

  /**
   * Shared by insertAll and insert, so both bind the eleven columns in the same order and both
   * replace an existing row whose personId clashes.
   */
  private val __insertAdapterOfPerson: EntityInsertAdapter<Person>

  /**
   * Matches rows by personId alone, so the other fields of a Person passed to delete have no
   * effect on which row is removed.
   */
  private val __deleteAdapterOfPerson: EntityDeleteOrUpdateAdapter<Person>

  /**
   * Rewrites all eleven columns of the row whose personId equals the entity's personId. A Person
   * whose id is not stored changes nothing.
   */
  private val __updateAdapterOfPerson: EntityDeleteOrUpdateAdapter<Person>
  /**
   * Parameters are bound by 1-based position, not by name, so each bind method must stay in step
   * with the column list in its createQuery string. Adding a column means changing both.
   */
  init {
    this.__db = __db
    // INSERT OR REPLACE overwrites the stored row that has the same personId.
    this.__insertAdapterOfPerson = object : EntityInsertAdapter<Person>() {
      protected override fun createQuery(): String =
          "INSERT OR REPLACE INTO `person` (`personId`,`name`,`firstnames`,`birthdate`,`birthAccuracy`,`deathdate`,`deathAccuracy`,`alternativeName`,`additionalInfo`,`lastUpdateTime`,`creationTime`) VALUES (?,?,?,?,?,?,?,?,?,?,?)"

      // personId is bound like every other column, so the row is stored under the entity's own id.
      protected override fun bind(statement: SQLiteStatement, entity: Person) {
        statement.bindLong(1, entity.personId)
        statement.bindText(2, entity.name)
        statement.bindText(3, entity.firstnames)
        // The Int fields are widened to Long for bindLong. The readers below narrow them back with
        // toInt.
        statement.bindLong(4, entity.birthdate.toLong())
        statement.bindLong(5, entity.birthAccuracy.toLong())
        statement.bindLong(6, entity.deathdate.toLong())
        statement.bindLong(7, entity.deathAccuracy.toLong())
        statement.bindText(8, entity.alternativeName)
        statement.bindText(9, entity.additionalInfo)
        statement.bindLong(10, entity.lastUpdateTime)
        statement.bindLong(11, entity.creationTime)
      }
    }
    this.__deleteAdapterOfPerson = object : EntityDeleteOrUpdateAdapter<Person>() {
      protected override fun createQuery(): String = "DELETE FROM `person` WHERE `personId` = ?"

      protected override fun bind(statement: SQLiteStatement, entity: Person) {
        statement.bindLong(1, entity.personId)
      }
    }
    this.__updateAdapterOfPerson = object : EntityDeleteOrUpdateAdapter<Person>() {
      // With OR ABORT, a constraint violation makes this statement fail with an error that reaches
      // the caller of update, instead of replacing the conflicting row as the insert adapter does.
      protected override fun createQuery(): String =
          "UPDATE OR ABORT `person` SET `personId` = ?,`name` = ?,`firstnames` = ?,`birthdate` = ?,`birthAccuracy` = ?,`deathdate` = ?,`deathAccuracy` = ?,`alternativeName` = ?,`additionalInfo` = ?,`lastUpdateTime` = ?,`creationTime` = ? WHERE `personId` = ?"

      protected override fun bind(statement: SQLiteStatement, entity: Person) {
        statement.bindLong(1, entity.personId)
        statement.bindText(2, entity.name)
        statement.bindText(3, entity.firstnames)
        statement.bindLong(4, entity.birthdate.toLong())
        statement.bindLong(5, entity.birthAccuracy.toLong())
        statement.bindLong(6, entity.deathdate.toLong())
        statement.bindLong(7, entity.deathAccuracy.toLong())
        statement.bindText(8, entity.alternativeName)
        statement.bindText(9, entity.additionalInfo)
        statement.bindLong(10, entity.lastUpdateTime)
        statement.bindLong(11, entity.creationTime)
        // The twelfth parameter feeds the WHERE clause. Position 1 writes the same personId back,
        // so this adapter never changes a row's key.
        statement.bindLong(12, entity.personId)
      }
    }
  }

  /**
   * Runs as a write inside one transaction, so the whole list is inserted together. Rows that
   * conflict are replaced by OR REPLACE rather than failing the call. An empty list executes
   * nothing.
   */
  public override suspend fun insertAll(persons: List<Person>): Unit = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfPerson.insert(_connection, persons)
  }

  /**
   * Same path as insertAll, but takes the entities as a vararg array, all written inside one
   * transaction.
   */
  public override suspend fun insert(vararg entity: Person): Unit = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfPerson.insert(_connection, entity)
  }

  /**
   * Runs one DELETE per entity inside a single transaction. handleMultiple returns the number of
   * affected rows, but that count is discarded here, so a caller cannot tell whether any personId
   * matched.
   */
  public override suspend fun delete(vararg entity: Person): Unit = performSuspending(__db, false, true) { _connection ->
    __deleteAdapterOfPerson.handleMultiple(_connection, entity)
  }

  /**
   * Applies the update adapter to each entity in one transaction. As with delete, the affected-row
   * count is dropped, so updating an unknown id raises no error.
   */
  public override suspend fun update(vararg entity: Person): Unit = performSuspending(__db, false, true) { _connection ->
    __updateAdapterOfPerson.handleMultiple(_connection, entity)
  }

  /**
   * The query has no ORDER BY, so rows come back in whatever order SQLite yields. getPersons()
   * returns the same rows sorted by name.
   */
  public override suspend fun getAll(): List<Person> {
    val _sql: String = "SELECT * FROM person"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // getColumnIndexOrThrow fails before any row is read if the result lacks a column. A
        // renamed column therefore shows up here as an exception rather than as a wrong value.
        val _columnIndexOfPersonId: Int = getColumnIndexOrThrow(_stmt, "personId")
        val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
        val _columnIndexOfFirstnames: Int = getColumnIndexOrThrow(_stmt, "firstnames")
        val _columnIndexOfBirthdate: Int = getColumnIndexOrThrow(_stmt, "birthdate")
        val _columnIndexOfBirthAccuracy: Int = getColumnIndexOrThrow(_stmt, "birthAccuracy")
        val _columnIndexOfDeathdate: Int = getColumnIndexOrThrow(_stmt, "deathdate")
        val _columnIndexOfDeathAccuracy: Int = getColumnIndexOrThrow(_stmt, "deathAccuracy")
        val _columnIndexOfAlternativeName: Int = getColumnIndexOrThrow(_stmt, "alternativeName")
        val _columnIndexOfAdditionalInfo: Int = getColumnIndexOrThrow(_stmt, "additionalInfo")
        val _columnIndexOfLastUpdateTime: Int = getColumnIndexOrThrow(_stmt, "lastUpdateTime")
        val _columnIndexOfCreationTime: Int = getColumnIndexOrThrow(_stmt, "creationTime")
        val _result: MutableList<Person> = mutableListOf()
        // step returns false once the rows run out, so an empty table gives an empty list.
        while (_stmt.step()) {
          val _item: Person
          val _tmpPersonId: Long
          _tmpPersonId = _stmt.getLong(_columnIndexOfPersonId)
          val _tmpName: String
          _tmpName = _stmt.getText(_columnIndexOfName)
          val _tmpFirstnames: String
          _tmpFirstnames = _stmt.getText(_columnIndexOfFirstnames)
          val _tmpBirthdate: Int
          // toInt keeps only the low 32 bits of the stored integer. A stored 4294967301 (2^32 + 5)
          // would come back as 5.
          _tmpBirthdate = _stmt.getLong(_columnIndexOfBirthdate).toInt()
          val _tmpBirthAccuracy: Int
          _tmpBirthAccuracy = _stmt.getLong(_columnIndexOfBirthAccuracy).toInt()
          val _tmpDeathdate: Int
          _tmpDeathdate = _stmt.getLong(_columnIndexOfDeathdate).toInt()
          val _tmpDeathAccuracy: Int
          _tmpDeathAccuracy = _stmt.getLong(_columnIndexOfDeathAccuracy).toInt()
          val _tmpAlternativeName: String
          _tmpAlternativeName = _stmt.getText(_columnIndexOfAlternativeName)
          val _tmpAdditionalInfo: String
          _tmpAdditionalInfo = _stmt.getText(_columnIndexOfAdditionalInfo)
          val _tmpLastUpdateTime: Long
          _tmpLastUpdateTime = _stmt.getLong(_columnIndexOfLastUpdateTime)
          val _tmpCreationTime: Long
          _tmpCreationTime = _stmt.getLong(_columnIndexOfCreationTime)
          // Arguments follow the Person constructor's positional order, which here is the same as
          // the column order of the insert statement.
          _item = Person(_tmpPersonId,_tmpName,_tmpFirstnames,_tmpBirthdate,_tmpBirthAccuracy,_tmpDeathdate,_tmpDeathAccuracy,_tmpAlternativeName,_tmpAdditionalInfo,_tmpLastUpdateTime,_tmpCreationTime)
          _result.add(_item)
        }
        _result
      } finally {
        // Closing in finally releases the prepared statement even when reading a row throws.
        _stmt.close()
      }
    }
  }

  /**
   * COUNT(*) always yields exactly one row, so the else branch that returns 0 is only a fallback.
   * count() runs the identical query and returns the same value.
   */
  public override suspend fun getPersonCount(): Int {
    val _sql: String = "SELECT COUNT(*) FROM person"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _result: Int
        if (_stmt.step()) {
          val _tmp: Int
          // The count is narrowed with toInt, so a value above Int.MAX_VALUE would wrap.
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
   * Returns null when no row has personId equal to id. LIMIT 1 makes step read at most one row
   * even if several match.
   */
  public override suspend fun getPerson(id: Long): Person? {
    val _sql: String = "SELECT * FROM person WHERE personId = ? LIMIT 1"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, id)
        val _columnIndexOfPersonId: Int = getColumnIndexOrThrow(_stmt, "personId")
        val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
        val _columnIndexOfFirstnames: Int = getColumnIndexOrThrow(_stmt, "firstnames")
        val _columnIndexOfBirthdate: Int = getColumnIndexOrThrow(_stmt, "birthdate")
        val _columnIndexOfBirthAccuracy: Int = getColumnIndexOrThrow(_stmt, "birthAccuracy")
        val _columnIndexOfDeathdate: Int = getColumnIndexOrThrow(_stmt, "deathdate")
        val _columnIndexOfDeathAccuracy: Int = getColumnIndexOrThrow(_stmt, "deathAccuracy")
        val _columnIndexOfAlternativeName: Int = getColumnIndexOrThrow(_stmt, "alternativeName")
        val _columnIndexOfAdditionalInfo: Int = getColumnIndexOrThrow(_stmt, "additionalInfo")
        val _columnIndexOfLastUpdateTime: Int = getColumnIndexOrThrow(_stmt, "lastUpdateTime")
        val _columnIndexOfCreationTime: Int = getColumnIndexOrThrow(_stmt, "creationTime")
        val _result: Person?
        if (_stmt.step()) {
          val _tmpPersonId: Long
          _tmpPersonId = _stmt.getLong(_columnIndexOfPersonId)
          val _tmpName: String
          _tmpName = _stmt.getText(_columnIndexOfName)
          val _tmpFirstnames: String
          _tmpFirstnames = _stmt.getText(_columnIndexOfFirstnames)
          val _tmpBirthdate: Int
          _tmpBirthdate = _stmt.getLong(_columnIndexOfBirthdate).toInt()
          val _tmpBirthAccuracy: Int
          _tmpBirthAccuracy = _stmt.getLong(_columnIndexOfBirthAccuracy).toInt()
          val _tmpDeathdate: Int
          _tmpDeathdate = _stmt.getLong(_columnIndexOfDeathdate).toInt()
          val _tmpDeathAccuracy: Int
          _tmpDeathAccuracy = _stmt.getLong(_columnIndexOfDeathAccuracy).toInt()
          val _tmpAlternativeName: String
          _tmpAlternativeName = _stmt.getText(_columnIndexOfAlternativeName)
          val _tmpAdditionalInfo: String
          _tmpAdditionalInfo = _stmt.getText(_columnIndexOfAdditionalInfo)
          val _tmpLastUpdateTime: Long
          _tmpLastUpdateTime = _stmt.getLong(_columnIndexOfLastUpdateTime)
          val _tmpCreationTime: Long
          _tmpCreationTime = _stmt.getLong(_columnIndexOfCreationTime)
          _result = Person(_tmpPersonId,_tmpName,_tmpFirstnames,_tmpBirthdate,_tmpBirthAccuracy,_tmpDeathdate,_tmpDeathAccuracy,_tmpAlternativeName,_tmpAdditionalInfo,_tmpLastUpdateTime,_tmpCreationTime)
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
   * Every person, ordered by name, then by firstnames. The list is empty when the table is empty.
   */
  public override suspend fun getPersons(): List<Person> {
    // Rows with equal name and firstnames come back in an order that SQLite does not fix.
    val _sql: String = "SELECT * FROM person ORDER BY name, firstnames"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfPersonId: Int = getColumnIndexOrThrow(_stmt, "personId")
        val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
        val _columnIndexOfFirstnames: Int = getColumnIndexOrThrow(_stmt, "firstnames")
        val _columnIndexOfBirthdate: Int = getColumnIndexOrThrow(_stmt, "birthdate")
        val _columnIndexOfBirthAccuracy: Int = getColumnIndexOrThrow(_stmt, "birthAccuracy")
        val _columnIndexOfDeathdate: Int = getColumnIndexOrThrow(_stmt, "deathdate")
        val _columnIndexOfDeathAccuracy: Int = getColumnIndexOrThrow(_stmt, "deathAccuracy")
        val _columnIndexOfAlternativeName: Int = getColumnIndexOrThrow(_stmt, "alternativeName")
        val _columnIndexOfAdditionalInfo: Int = getColumnIndexOrThrow(_stmt, "additionalInfo")
        val _columnIndexOfLastUpdateTime: Int = getColumnIndexOrThrow(_stmt, "lastUpdateTime")
        val _columnIndexOfCreationTime: Int = getColumnIndexOrThrow(_stmt, "creationTime")
        val _result: MutableList<Person> = mutableListOf()
        while (_stmt.step()) {
          val _item: Person
          val _tmpPersonId: Long
          _tmpPersonId = _stmt.getLong(_columnIndexOfPersonId)
          val _tmpName: String
          _tmpName = _stmt.getText(_columnIndexOfName)
          val _tmpFirstnames: String
          _tmpFirstnames = _stmt.getText(_columnIndexOfFirstnames)
          val _tmpBirthdate: Int
          _tmpBirthdate = _stmt.getLong(_columnIndexOfBirthdate).toInt()
          val _tmpBirthAccuracy: Int
          _tmpBirthAccuracy = _stmt.getLong(_columnIndexOfBirthAccuracy).toInt()
          val _tmpDeathdate: Int
          _tmpDeathdate = _stmt.getLong(_columnIndexOfDeathdate).toInt()
          val _tmpDeathAccuracy: Int
          _tmpDeathAccuracy = _stmt.getLong(_columnIndexOfDeathAccuracy).toInt()
          val _tmpAlternativeName: String
          _tmpAlternativeName = _stmt.getText(_columnIndexOfAlternativeName)
          val _tmpAdditionalInfo: String
          _tmpAdditionalInfo = _stmt.getText(_columnIndexOfAdditionalInfo)
          val _tmpLastUpdateTime: Long
          _tmpLastUpdateTime = _stmt.getLong(_columnIndexOfLastUpdateTime)
          val _tmpCreationTime: Long
          _tmpCreationTime = _stmt.getLong(_columnIndexOfCreationTime)
          _item = Person(_tmpPersonId,_tmpName,_tmpFirstnames,_tmpBirthdate,_tmpBirthAccuracy,_tmpDeathdate,_tmpDeathAccuracy,_tmpAlternativeName,_tmpAdditionalInfo,_tmpLastUpdateTime,_tmpCreationTime)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Takes its parameters in the order dob, dod, rangeB, rangeD. searchPersonsByNameAndDate takes
   * dob, rangeB, dod, rangeD instead, so positional callers must mind the difference. A row is
   * returned only when both name patterns match and both dates fall inside their windows.
   */
  public override suspend fun getPersons(
    lastName: String,
    firstName: String,
    dob: Int,
    dod: Int,
    rangeB: Int,
    rangeD: Int,
  ): List<Person> {
    // The two windows are inclusive and centred on the given dates. For example, dob 100 with
    // rangeB 5 keeps birthdate 95 through 105, and a range of 0 requires an exact match. If either
    // date falls outside its window, the row is dropped.
    val _sql: String = """
        |
        |        SELECT * FROM person 
        |        WHERE name LIKE ? 
        |        AND firstnames LIKE ? 
        |        AND birthdate >= (? - ?) AND birthdate <= (? + ?) 
        |        AND deathdate >= (? - ?) AND deathdate <= (? + ?) 
        |        ORDER BY name, firstnames, deathdate
        |    
        """.trimMargin()
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        // The LIKE patterns are bound exactly as given, with no wildcards added. A caller wanting
        // partial matches must put % or _ into lastName and firstName itself. SQLite's LIKE
        // ignores case for ASCII letters by default.
        _stmt.bindText(_argIndex, lastName)
        _argIndex = 2
        _stmt.bindText(_argIndex, firstName)
        _argIndex = 3
        // Positions 3 to 6 feed the birth window and positions 7 to 10 feed the death window, in
        // the order the question marks appear in the SQL. Because the values are bound as Long,
        // the subtraction and addition happen in SQLite on 64-bit integers, so dob plus rangeB
        // near Int.MAX_VALUE does not wrap.
        _stmt.bindLong(_argIndex, dob.toLong())
        _argIndex = 4
        _stmt.bindLong(_argIndex, rangeB.toLong())
        _argIndex = 5
        _stmt.bindLong(_argIndex, dob.toLong())
        _argIndex = 6
        _stmt.bindLong(_argIndex, rangeB.toLong())
        _argIndex = 7
        _stmt.bindLong(_argIndex, dod.toLong())
        _argIndex = 8
        _stmt.bindLong(_argIndex, rangeD.toLong())
        _argIndex = 9
        _stmt.bindLong(_argIndex, dod.toLong())
        _argIndex = 10
        _stmt.bindLong(_argIndex, rangeD.toLong())
        val _columnIndexOfPersonId: Int = getColumnIndexOrThrow(_stmt, "personId")
        val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
        val _columnIndexOfFirstnames: Int = getColumnIndexOrThrow(_stmt, "firstnames")
        val _columnIndexOfBirthdate: Int = getColumnIndexOrThrow(_stmt, "birthdate")
        val _columnIndexOfBirthAccuracy: Int = getColumnIndexOrThrow(_stmt, "birthAccuracy")
        val _columnIndexOfDeathdate: Int = getColumnIndexOrThrow(_stmt, "deathdate")
        val _columnIndexOfDeathAccuracy: Int = getColumnIndexOrThrow(_stmt, "deathAccuracy")
        val _columnIndexOfAlternativeName: Int = getColumnIndexOrThrow(_stmt, "alternativeName")
        val _columnIndexOfAdditionalInfo: Int = getColumnIndexOrThrow(_stmt, "additionalInfo")
        val _columnIndexOfLastUpdateTime: Int = getColumnIndexOrThrow(_stmt, "lastUpdateTime")
        val _columnIndexOfCreationTime: Int = getColumnIndexOrThrow(_stmt, "creationTime")
        val _result: MutableList<Person> = mutableListOf()
        while (_stmt.step()) {
          val _item: Person
          val _tmpPersonId: Long
          _tmpPersonId = _stmt.getLong(_columnIndexOfPersonId)
          val _tmpName: String
          _tmpName = _stmt.getText(_columnIndexOfName)
          val _tmpFirstnames: String
          _tmpFirstnames = _stmt.getText(_columnIndexOfFirstnames)
          val _tmpBirthdate: Int
          _tmpBirthdate = _stmt.getLong(_columnIndexOfBirthdate).toInt()
          val _tmpBirthAccuracy: Int
          _tmpBirthAccuracy = _stmt.getLong(_columnIndexOfBirthAccuracy).toInt()
          val _tmpDeathdate: Int
          _tmpDeathdate = _stmt.getLong(_columnIndexOfDeathdate).toInt()
          val _tmpDeathAccuracy: Int
          _tmpDeathAccuracy = _stmt.getLong(_columnIndexOfDeathAccuracy).toInt()
          val _tmpAlternativeName: String
          _tmpAlternativeName = _stmt.getText(_columnIndexOfAlternativeName)
          val _tmpAdditionalInfo: String
          _tmpAdditionalInfo = _stmt.getText(_columnIndexOfAdditionalInfo)
          val _tmpLastUpdateTime: Long
          _tmpLastUpdateTime = _stmt.getLong(_columnIndexOfLastUpdateTime)
          val _tmpCreationTime: Long
          _tmpCreationTime = _stmt.getLong(_columnIndexOfCreationTime)
          _item = Person(_tmpPersonId,_tmpName,_tmpFirstnames,_tmpBirthdate,_tmpBirthAccuracy,_tmpDeathdate,_tmpDeathAccuracy,_tmpAlternativeName,_tmpAdditionalInfo,_tmpLastUpdateTime,_tmpCreationTime)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Runs the same COUNT(*) query as getPersonCount and returns the same value.
   */
  public override suspend fun count(): Int {
    val _sql: String = "SELECT COUNT(*) FROM person"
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
   * Returns one PersonWithRoles per person whose name and firstnames match the caller's LIKE
   * patterns. Each result carries the distinct roles from targetperson joined into one string.
   */
  public override suspend fun searchPersonsByName(lastName: String, firstName: String):
      List<PersonWithRoles> {
    // The LEFT JOIN keeps persons with no targetperson rows; for them GROUP_CONCAT yields NULL.
    // GROUP BY p.personId folds the join's one-row-per-role output back to one row per person, and
    // DISTINCT stops a repeated role from appearing twice. GROUP_CONCAT separates values with
    // commas and fixes no order among them. The ORDER BY sits inside the subquery; the outer
    // SELECT adds none of its own and leaves out creationTime.
    val _sql: String = """
        |SELECT `personId`, `name`, `firstnames`, `birthdate`, `birthAccuracy`, `deathdate`, `deathAccuracy`, `alternativeName`, `additionalInfo`, `lastUpdateTime`, `roles` FROM (
        |    SELECT p.*, GROUP_CONCAT(DISTINCT tp.role) as roles
        |    FROM person p
        |    LEFT JOIN targetperson tp ON tp.personId = p.personId
        |    WHERE p.name LIKE ?
        |    AND p.firstnames LIKE ?
        |    GROUP BY p.personId
        |    ORDER BY p.name, p.firstnames, p.deathdate
        |)
        """.trimMargin()
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, lastName)
        _argIndex = 2
        _stmt.bindText(_argIndex, firstName)
        // Every column, including the roles alias, must be present, or getColumnIndexOrThrow fails
        // before the first row is read.
        val _columnIndexOfPersonId: Int = getColumnIndexOrThrow(_stmt, "personId")
        val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
        val _columnIndexOfFirstnames: Int = getColumnIndexOrThrow(_stmt, "firstnames")
        val _columnIndexOfBirthdate: Int = getColumnIndexOrThrow(_stmt, "birthdate")
        val _columnIndexOfBirthAccuracy: Int = getColumnIndexOrThrow(_stmt, "birthAccuracy")
        val _columnIndexOfDeathdate: Int = getColumnIndexOrThrow(_stmt, "deathdate")
        val _columnIndexOfDeathAccuracy: Int = getColumnIndexOrThrow(_stmt, "deathAccuracy")
        val _columnIndexOfAlternativeName: Int = getColumnIndexOrThrow(_stmt, "alternativeName")
        val _columnIndexOfAdditionalInfo: Int = getColumnIndexOrThrow(_stmt, "additionalInfo")
        val _columnIndexOfLastUpdateTime: Int = getColumnIndexOrThrow(_stmt, "lastUpdateTime")
        val _columnIndexOfRoles: Int = getColumnIndexOrThrow(_stmt, "roles")
        val _result: MutableList<PersonWithRoles> = mutableListOf()
        while (_stmt.step()) {
          val _item: PersonWithRoles
          val _tmpPersonId: Long
          _tmpPersonId = _stmt.getLong(_columnIndexOfPersonId)
          val _tmpName: String
          _tmpName = _stmt.getText(_columnIndexOfName)
          val _tmpFirstnames: String
          _tmpFirstnames = _stmt.getText(_columnIndexOfFirstnames)
          val _tmpBirthdate: Int
          _tmpBirthdate = _stmt.getLong(_columnIndexOfBirthdate).toInt()
          val _tmpBirthAccuracy: Int
          _tmpBirthAccuracy = _stmt.getLong(_columnIndexOfBirthAccuracy).toInt()
          val _tmpDeathdate: Int
          _tmpDeathdate = _stmt.getLong(_columnIndexOfDeathdate).toInt()
          val _tmpDeathAccuracy: Int
          _tmpDeathAccuracy = _stmt.getLong(_columnIndexOfDeathAccuracy).toInt()
          val _tmpAlternativeName: String
          _tmpAlternativeName = _stmt.getText(_columnIndexOfAlternativeName)
          val _tmpAdditionalInfo: String
          _tmpAdditionalInfo = _stmt.getText(_columnIndexOfAdditionalInfo)
          val _tmpLastUpdateTime: Long
          _tmpLastUpdateTime = _stmt.getLong(_columnIndexOfLastUpdateTime)
          val _tmpRoles: String?
          if (_stmt.isNull(_columnIndexOfRoles)) {
            _tmpRoles = null
          } else {
            _tmpRoles = _stmt.getText(_columnIndexOfRoles)
          }
          // PersonWithRoles takes alternativeName and additionalInfo before the four date fields,
          // unlike Person. This argument list must follow that constructor's order, not the column
          // order.
          _item = PersonWithRoles(_tmpPersonId,_tmpName,_tmpFirstnames,_tmpAlternativeName,_tmpAdditionalInfo,_tmpBirthdate,_tmpBirthAccuracy,_tmpDeathdate,_tmpDeathAccuracy,_tmpLastUpdateTime,_tmpRoles)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Combines the grouped role lookup of searchPersonsByName with the inclusive date windows of
   * getPersons. Note that rangeB here directly follows dob.
   */
  public override suspend fun searchPersonsByNameAndDate(
    lastName: String,
    firstName: String,
    dob: Int,
    rangeB: Int,
    dod: Int,
    rangeD: Int,
  ): List<PersonWithRoles> {
    // The WHERE clause filters person rows before GROUP BY runs, so the date and name tests never
    // depend on how many roles a person has.
    val _sql: String = """
        |SELECT `personId`, `name`, `firstnames`, `birthdate`, `birthAccuracy`, `deathdate`, `deathAccuracy`, `alternativeName`, `additionalInfo`, `lastUpdateTime`, `roles` FROM (
        |    SELECT p.*, GROUP_CONCAT(DISTINCT tp.role) as roles
        |    FROM person p
        |    LEFT JOIN targetperson tp ON tp.personId = p.personId
        |    WHERE p.name LIKE ?
        |    AND p.firstnames LIKE ?
        |    AND p.birthdate >= (? - ?) AND p.birthdate <= (? + ?)
        |    AND p.deathdate >= (? - ?) AND p.deathdate <= (? + ?)
        |    GROUP BY p.personId
        |    ORDER BY p.name, p.firstnames, p.deathdate
        |)
        """.trimMargin()
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, lastName)
        _argIndex = 2
        _stmt.bindText(_argIndex, firstName)
        _argIndex = 3
        // Binding mirrors getPersons: positions 3 to 6 use dob and rangeB, and positions 7 to 10
        // use dod and rangeD.
        _stmt.bindLong(_argIndex, dob.toLong())
        _argIndex = 4
        _stmt.bindLong(_argIndex, rangeB.toLong())
        _argIndex = 5
        _stmt.bindLong(_argIndex, dob.toLong())
        _argIndex = 6
        _stmt.bindLong(_argIndex, rangeB.toLong())
        _argIndex = 7
        _stmt.bindLong(_argIndex, dod.toLong())
        _argIndex = 8
        _stmt.bindLong(_argIndex, rangeD.toLong())
        _argIndex = 9
        _stmt.bindLong(_argIndex, dod.toLong())
        _argIndex = 10
        _stmt.bindLong(_argIndex, rangeD.toLong())
        val _columnIndexOfPersonId: Int = getColumnIndexOrThrow(_stmt, "personId")
        val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
        val _columnIndexOfFirstnames: Int = getColumnIndexOrThrow(_stmt, "firstnames")
        val _columnIndexOfBirthdate: Int = getColumnIndexOrThrow(_stmt, "birthdate")
        val _columnIndexOfBirthAccuracy: Int = getColumnIndexOrThrow(_stmt, "birthAccuracy")
        val _columnIndexOfDeathdate: Int = getColumnIndexOrThrow(_stmt, "deathdate")
        val _columnIndexOfDeathAccuracy: Int = getColumnIndexOrThrow(_stmt, "deathAccuracy")
        val _columnIndexOfAlternativeName: Int = getColumnIndexOrThrow(_stmt, "alternativeName")
        val _columnIndexOfAdditionalInfo: Int = getColumnIndexOrThrow(_stmt, "additionalInfo")
        val _columnIndexOfLastUpdateTime: Int = getColumnIndexOrThrow(_stmt, "lastUpdateTime")
        val _columnIndexOfRoles: Int = getColumnIndexOrThrow(_stmt, "roles")
        val _result: MutableList<PersonWithRoles> = mutableListOf()
        while (_stmt.step()) {
          val _item: PersonWithRoles
          val _tmpPersonId: Long
          _tmpPersonId = _stmt.getLong(_columnIndexOfPersonId)
          val _tmpName: String
          _tmpName = _stmt.getText(_columnIndexOfName)
          val _tmpFirstnames: String
          _tmpFirstnames = _stmt.getText(_columnIndexOfFirstnames)
          val _tmpBirthdate: Int
          _tmpBirthdate = _stmt.getLong(_columnIndexOfBirthdate).toInt()
          val _tmpBirthAccuracy: Int
          _tmpBirthAccuracy = _stmt.getLong(_columnIndexOfBirthAccuracy).toInt()
          val _tmpDeathdate: Int
          _tmpDeathdate = _stmt.getLong(_columnIndexOfDeathdate).toInt()
          val _tmpDeathAccuracy: Int
          _tmpDeathAccuracy = _stmt.getLong(_columnIndexOfDeathAccuracy).toInt()
          val _tmpAlternativeName: String
          _tmpAlternativeName = _stmt.getText(_columnIndexOfAlternativeName)
          val _tmpAdditionalInfo: String
          _tmpAdditionalInfo = _stmt.getText(_columnIndexOfAdditionalInfo)
          val _tmpLastUpdateTime: Long
          _tmpLastUpdateTime = _stmt.getLong(_columnIndexOfLastUpdateTime)
          val _tmpRoles: String?
          if (_stmt.isNull(_columnIndexOfRoles)) {
            _tmpRoles = null
          } else {
            _tmpRoles = _stmt.getText(_columnIndexOfRoles)
          }
          _item = PersonWithRoles(_tmpPersonId,_tmpName,_tmpFirstnames,_tmpAlternativeName,_tmpAdditionalInfo,_tmpBirthdate,_tmpBirthAccuracy,_tmpDeathdate,_tmpDeathAccuracy,_tmpLastUpdateTime,_tmpRoles)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Deletes by id alone in a read-write transaction. An id that is not stored changes nothing and
   * raises no error.
   */
  public override suspend fun delete(id: Long): Unit = performSuspending(__db, false, true) { _connection ->
    val _sql: String = "DELETE FROM person WHERE personId = ?"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      var _argIndex: Int = 1
      _stmt.bindLong(_argIndex, id)
      // A DELETE returns no rows, so a single step runs it to completion.
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  /**
   * The caller supplies both the SQL and its bindings. Columns are looked up with getColumnIndex,
   * which returns -1 for an absent column instead of throwing, so each field decides on its own
   * how to handle absence.
   */
  public override suspend fun searchPersonsRaw(query: RoomRawQuery): List<PersonWithRoles> {
    val _sql: String = query.sql
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // The query's binding function fills the placeholders before the first step. Its SQL and
        // bindings must agree in count and position.
        query.getBindingFunction().invoke(_stmt)
        val _columnIndexOfPersonId: Int = getColumnIndex(_stmt, "personId")
        val _columnIndexOfName: Int = getColumnIndex(_stmt, "name")
        val _columnIndexOfFirstnames: Int = getColumnIndex(_stmt, "firstnames")
        val _columnIndexOfAlternativeName: Int = getColumnIndex(_stmt, "alternativeName")
        val _columnIndexOfAdditionalInfo: Int = getColumnIndex(_stmt, "additionalInfo")
        val _columnIndexOfBirthdate: Int = getColumnIndex(_stmt, "birthdate")
        val _columnIndexOfBirthAccuracy: Int = getColumnIndex(_stmt, "birthAccuracy")
        val _columnIndexOfDeathdate: Int = getColumnIndex(_stmt, "deathdate")
        val _columnIndexOfDeathAccuracy: Int = getColumnIndex(_stmt, "deathAccuracy")
        val _columnIndexOfLastUpdateTime: Int = getColumnIndex(_stmt, "lastUpdateTime")
        val _columnIndexOfRoles: Int = getColumnIndex(_stmt, "roles")
        val _result: MutableList<PersonWithRoles> = mutableListOf()
        while (_stmt.step()) {
          val _item: PersonWithRoles
          val _tmpPersonId: Long
          // An absent personId becomes 0L, and the absent date, accuracy and lastUpdateTime
          // columns below become 0. A query may therefore leave them out and still produce rows.
          if (_columnIndexOfPersonId == -1) {
            _tmpPersonId = 0L
          } else {
            _tmpPersonId = _stmt.getLong(_columnIndexOfPersonId)
          }
          val _tmpName: String
          if (_columnIndexOfName == -1) {
            // error throws IllegalStateException. The message marks name, firstnames,
            // alternativeName and additionalInfo as NON-NULL values with no default, so a raw
            // query must select all four. Because these checks run inside the loop, a query that
            // returns no rows gives an empty list even when the columns are absent.
            error("Missing column 'name' for a NON-NULL value, column not found in result.")
          }
          _tmpName = _stmt.getText(_columnIndexOfName)
          val _tmpFirstnames: String
          if (_columnIndexOfFirstnames == -1) {
            error("Missing column 'firstnames' for a NON-NULL value, column not found in result.")
          }
          _tmpFirstnames = _stmt.getText(_columnIndexOfFirstnames)
          val _tmpAlternativeName: String
          if (_columnIndexOfAlternativeName == -1) {
            error("Missing column 'alternativeName' for a NON-NULL value, column not found in result.")
          }
          _tmpAlternativeName = _stmt.getText(_columnIndexOfAlternativeName)
          val _tmpAdditionalInfo: String
          if (_columnIndexOfAdditionalInfo == -1) {
            error("Missing column 'additionalInfo' for a NON-NULL value, column not found in result.")
          }
          _tmpAdditionalInfo = _stmt.getText(_columnIndexOfAdditionalInfo)
          val _tmpBirthdate: Int
          if (_columnIndexOfBirthdate == -1) {
            _tmpBirthdate = 0
          } else {
            _tmpBirthdate = _stmt.getLong(_columnIndexOfBirthdate).toInt()
          }
          val _tmpBirthAccuracy: Int
          if (_columnIndexOfBirthAccuracy == -1) {
            _tmpBirthAccuracy = 0
          } else {
            _tmpBirthAccuracy = _stmt.getLong(_columnIndexOfBirthAccuracy).toInt()
          }
          val _tmpDeathdate: Int
          if (_columnIndexOfDeathdate == -1) {
            _tmpDeathdate = 0
          } else {
            _tmpDeathdate = _stmt.getLong(_columnIndexOfDeathdate).toInt()
          }
          val _tmpDeathAccuracy: Int
          if (_columnIndexOfDeathAccuracy == -1) {
            _tmpDeathAccuracy = 0
          } else {
            _tmpDeathAccuracy = _stmt.getLong(_columnIndexOfDeathAccuracy).toInt()
          }
          val _tmpLastUpdateTime: Long
          if (_columnIndexOfLastUpdateTime == -1) {
            _tmpLastUpdateTime = 0L
          } else {
            _tmpLastUpdateTime = _stmt.getLong(_columnIndexOfLastUpdateTime)
          }
          val _tmpRoles: String?
          if (_columnIndexOfRoles == -1) {
            _tmpRoles = null
          } else {
            if (_stmt.isNull(_columnIndexOfRoles)) {
              _tmpRoles = null
            } else {
              _tmpRoles = _stmt.getText(_columnIndexOfRoles)
            }
          }
          _item = PersonWithRoles(_tmpPersonId,_tmpName,_tmpFirstnames,_tmpAlternativeName,_tmpAdditionalInfo,_tmpBirthdate,_tmpBirthAccuracy,_tmpDeathdate,_tmpDeathAccuracy,_tmpLastUpdateTime,_tmpRoles)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public companion object {
    /**
     * Returns an empty list, meaning no type converters are needed. Every field is read and bound
     * directly as a SQLite integer or text.
     */
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
