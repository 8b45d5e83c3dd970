/*
 * Implements KVDatabase and KVDao on Room's runtime. The open delegate creates the kv table and
 * checks the table it finds against the KVEntry entity. The database makes a single KVDao_Impl
 * lazily and returns it from kvDao. For each call the DAO prepares, binds, steps and closes one
 * statement on a connection Room lends it, and blocks its caller until that work ends. The schema
 * is version 1, with no migrations, auto-migrations or type converters.
 */
package com.caltevan.parishchurches.kv

import androidx.room.EntityInsertAdapter
import androidx.room.InvalidationTracker
import androidx.room.RoomDatabase
import androidx.room.RoomOpenDelegate
import androidx.room.migration.AutoMigrationSpec
import androidx.room.migration.Migration
import androidx.room.util.TableInfo
import androidx.room.util.dropFtsSyncTriggers
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.SQLiteStatement
import androidx.sqlite.execSQL
import kotlinx.coroutines.runBlocking
import kotlin.reflect.KClass

@Suppress(names = arrayOf("UNCHECKED_CAST", "DEPRECATION", "REDUNDANT_PROJECTION",
    "REMOVAL"))
public class KVDatabase_Impl : KVDatabase() {
  /**
   * Lazy, so the DAO is built on the first kvDao() call and the same object serves every later
   * call.
   */
  private val _kVDao: Lazy<KVDao> = lazy {
    KVDao_Impl(this)
  }

  protected override fun createOpenDelegate(): RoomOpenDelegate {
    // Version 1 must match the @Database version. The two strings are the identity values Room
    // compares with the one already stored in the file when it opens it.
    val _openDelegate: RoomOpenDelegate = object : RoomOpenDelegate(1,
        "6f3a8269f82993f42324998bdb5cfd9e", "6f3a8269f82993f42324998bdb5cfd9e") {
      public override fun createAllTables(connection: SQLiteConnection) {
        // Column types and NOT NULL match what onValidateSchema expects, and IF NOT EXISTS lets
        // this run over a table that already exists.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `kv` (`key` TEXT NOT NULL, `value` TEXT NOT NULL, PRIMARY KEY(`key`))")
        connection.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)")
        // Stores the same identity string that was given to the delegate, so a later open can tell
        // whether the file's schema matches.
        connection.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '6f3a8269f82993f42324998bdb5cfd9e')")
      }

      public override fun dropAllTables(connection: SQLiteConnection) {
        connection.execSQL("DROP TABLE IF EXISTS `kv`")
      }

      public override fun onCreate(connection: SQLiteConnection) {
      }

      public override fun onOpen(connection: SQLiteConnection) {
        // Sets up change tracking on every open, for the tables listed in
        // createInvalidationTracker.
        internalInitInvalidationTracker(connection)
      }

      public override fun onPreMigrate(connection: SQLiteConnection) {
        dropFtsSyncTriggers(connection)
      }

      public override fun onPostMigrate(connection: SQLiteConnection) {
      }

      // Builds the expected layout and compares it with the table read from the file. The expected
      // layout has key at primary-key position 1 and value at 0, both TEXT and not null, with no
      // foreign keys or indices. On a mismatch it returns false with both layouts in the message,
      // so opening fails instead of running queries against a different table.
      public override fun onValidateSchema(connection: SQLiteConnection): ValidationResult {
        val _columnsKv: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsKv.put("key", TableInfo.Column("key", "TEXT", true, 1, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsKv.put("value", TableInfo.Column("value", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        val _infoKv: TableInfo = TableInfo("kv", _columnsKv, mutableSetOf(), mutableSetOf())
        val _existingKv: TableInfo = TableInfo.read(connection, "kv")
        if (!_infoKv.equals(_existingKv)) {
          return ValidationResult(false, """
              |kv(com.caltevan.parishchurches.kv.KVEntry).
              | Expected:
              |""".trimMargin() + _infoKv + """
              |
              | Found:
              |""".trimMargin() + _existingKv)
        }
        return ValidationResult(true, null)
      }
    }
    return _openDelegate
  }

  /**
   * There are no shadow or view tables, so only kv is tracked for changes.
   */
  protected override fun createInvalidationTracker(): InvalidationTracker {
    val _shadowTablesMap: MutableMap<String, String> = mutableMapOf()
    val _viewTables: MutableMap<String, Set<String>> = mutableMapOf()
    return InvalidationTracker(this, _shadowTablesMap, _viewTables, "kv")
  }

  /**
   * The DAO needs no converters, so the map holds just one empty list under KVDao.
   */
  protected override fun getRequiredTypeConverterClasses(): Map<KClass<*>, List<KClass<*>>> {
    val _typeConvertersMap: MutableMap<KClass<*>, List<KClass<*>>> = mutableMapOf()
    _typeConvertersMap.put(KVDao::class, KVDao_Impl.getRequiredConverters())
    return _typeConvertersMap
  }

  /**
   * No auto-migrations are declared, so this set and the list in createAutoMigrations are both
   * empty.
   */
  public override fun getRequiredAutoMigrationSpecClasses(): Set<KClass<out AutoMigrationSpec>> {
    val _autoMigrationSpecsSet: MutableSet<KClass<out AutoMigrationSpec>> = mutableSetOf()
    return _autoMigrationSpecsSet
  }

  public override
      fun createAutoMigrations(autoMigrationSpecs: Map<KClass<out AutoMigrationSpec>, AutoMigrationSpec>):
      List<Migration> {
    val _autoMigrations: MutableList<Migration> = mutableListOf()
    return _autoMigrations
  }

  public override fun kvDao(): KVDao = _kVDao.value
}

/**
 * KVDao's calls are blocking; Room on the JVM has only suspending helpers, so each call runs one
 * to its end.
 */
@Suppress(names = ["UNCHECKED_CAST", "DEPRECATION", "REDUNDANT_PROJECTION", "REMOVAL"])
public class KVDao_Impl(
  __db: RoomDatabase,
) : KVDao {
  private val __db: RoomDatabase

  private val __insertAdapterOfKVEntry: EntityInsertAdapter<KVEntry>
  init {
    this.__db = __db
    // One insert adapter is made per DAO and reused by every put. Its INSERT OR REPLACE means a
    // put on an existing key overwrites that key's value.
    this.__insertAdapterOfKVEntry = object : EntityInsertAdapter<KVEntry>() {
      protected override fun createQuery(): String =
          "INSERT OR REPLACE INTO `kv` (`key`,`value`) VALUES (?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: KVEntry) {
        // Bind positions are 1-based and follow the column order in the INSERT.
        statement.bindText(1, entity.key)
        statement.bindText(2, entity.value)
      }
    }
  }

  public override fun get(key: String): String? {
    val _sql: String = "SELECT value FROM kv WHERE `key` = ?"
    // The flags mark this call as read-only and outside a transaction. runBlocking makes the
    // suspending helper hold the calling thread until the row is read.
    return runBlocking { performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        _stmt.bindText(1, key)
        // Only the first row is read; no row, or a NULL value, gives null.
        if (_stmt.step() && !_stmt.isNull(0)) _stmt.getText(0) else null
      } finally {
        // Closing in finally frees the statement even when binding or stepping throws.
        _stmt.close()
      }
    } }
  }

  /**
   * The flags mark this as a write that runs inside a transaction, and it blocks like get.
   */
  public override fun put(entry: KVEntry): Unit = runBlocking { performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfKVEntry.insert(_connection, entry)
  } }

  public override fun delete(key: String) {
    val _sql: String = "DELETE FROM kv WHERE `key` = ?"
    return runBlocking { performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        _stmt.bindText(1, key)
        // A DELETE returns no rows, so the step result is ignored; deleting a missing key changes
        // nothing.
        _stmt.step()
      } finally {
        _stmt.close()
      }
      // Gives the block a Unit result, so delete returns Unit.
      Unit
    } }
  }

  public companion object {
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
