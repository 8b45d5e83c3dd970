/*
 * Empties individual tables, one per method, each with an unconditional DELETE run on a writable
 * connection inside its own transaction. Calls are independent, so clearing several tables takes
 * several transactions, and a failure in a later call does not undo tables already emptied. Each
 * method prepares its statement, steps it once and closes it in finally. None returns how many
 * rows went.
 */
package com.caltevan.parishchurches.database.dao

import androidx.room.RoomDatabase
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import kotlin.reflect.KClass

@Suppress(names = ["UNCHECKED_CAST", "DEPRECATION", "REDUNDANT_PROJECTION", "REMOVAL"])
public class ClearDao_Impl(
  __db: RoomDatabase,
) : ClearDao {
  /**
   * The only state; each clear method borrows a connection from it for the length of one
   * statement.
   */
  private val __db: RoomDatabase
  init {
    this.__db = __db
  }

  /**
   * Removes every row of church; an already empty table leaves nothing to do and raises no error.
   */
  public override suspend fun clearChurches() {
    val _sql: String = "DELETE FROM church"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // A DELETE produces no result rows, so a single step runs it to completion.
        _stmt.step()
      } finally {
        // Closing in finally frees the statement even if the delete throws.
        _stmt.close()
      }
    }
  }

  public override suspend fun clearFeatures() {
    val _sql: String = "DELETE FROM feature"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun clearPersons() {
    val _sql: String = "DELETE FROM person"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun clearKeywords() {
    val _sql: String = "DELETE FROM keyword"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun clearPCAImages() {
    val _sql: String = "DELETE FROM pcaimage"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun clearTargetImages() {
    val _sql: String = "DELETE FROM targetimage"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun clearTargetKeywords() {
    val _sql: String = "DELETE FROM targetkeyword"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun clearTargetPersons() {
    val _sql: String = "DELETE FROM targetperson"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun clearTargetDates() {
    val _sql: String = "DELETE FROM targetdate"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun clearFieldTrips() {
    val _sql: String = "DELETE FROM fieldtrip"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun clearChurchTrips() {
    val _sql: String = "DELETE FROM churchtrip"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Within this class, clearDatabaseInfo is the only method that writes the databaseinfo table.
   */
  public override suspend fun clearDatabaseInfo() {
    val _sql: String = "DELETE FROM databaseinfo"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Within this class, clearDeletions is the only method that writes the deletion table.
   */
  public override suspend fun clearDeletions() {
    val _sql: String = "DELETE FROM deletion"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun clearNGRCells() {
    val _sql: String = "DELETE FROM ngrcell"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * As with every method here, the rows removed from pcausercomment are gone once the transaction
   * commits and cannot be restored by this class.
   */
  public override suspend fun clearPCAUserComments() {
    val _sql: String = "DELETE FROM pcausercomment"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * The empty list means none of these statements needs a type converter.
   */
  public companion object {
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
