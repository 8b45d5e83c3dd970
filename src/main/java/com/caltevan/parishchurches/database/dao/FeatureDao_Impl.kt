/*
 * Implements FeatureDao for the feature table with hand-bound SQL on a RoomDatabase. One insert
 * adapter, built in init, handles bulk writes. The two reads map rows into Feature by column name,
 * storing hasAdditionalImages as the integer 1 or 0 and reading any nonzero value back as true.
 * Reads run read-only without a transaction; writes run writable inside a transaction, and every
 * prepared statement is closed in finally.
 */
package com.caltevan.parishchurches.database.dao

import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import com.caltevan.parishchurches.database.entities.Feature
import kotlin.reflect.KClass

@Suppress(names = ["UNCHECKED_CAST", "DEPRECATION", "REDUNDANT_PROJECTION", "REMOVAL"])
public class FeatureDao_Impl(
  __db: RoomDatabase,
) : FeatureDao {
  /**
   * The database every method takes its connection from.
   */
  private val __db: RoomDatabase

  /**
   * Unlike the churchtrip insert, featureId is bound exactly as given, with no nullif, so a
   * feature built with id 0 is written with key 0. OR REPLACE makes a clash on a unique key
   * replace the stored row.
   */
  private val __insertAdapterOfFeature: EntityInsertAdapter<Feature>
  init {
    this.__db = __db
    this.__insertAdapterOfFeature = object : EntityInsertAdapter<Feature>() {
      protected override fun createQuery(): String =
          "INSERT OR REPLACE INTO `feature` (`featureId`,`churchId`,`title`,`description`,`lastUpdateTime`,`featureType`,`creationTime`,`hasAdditionalImages`) VALUES (?,?,?,?,?,?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: Feature) {
        statement.bindLong(1, entity.featureId)
        statement.bindLong(2, entity.churchId)
        statement.bindText(3, entity.title)
        statement.bindText(4, entity.description)
        statement.bindLong(5, entity.lastUpdateTime)
        statement.bindLong(6, entity.featureType.toLong())
        statement.bindLong(7, entity.creationTime)
        // SQLite has no boolean type, so the flag is written as the integer 1 or 0.
        val _tmp: Int = if (entity.hasAdditionalImages) 1 else 0
        statement.bindLong(8, _tmp.toLong())
      }
    }
  }

  /**
   * Returns the feature with this featureId, or null when none exists.
   */
  public override suspend fun getFeature(id: Long): Feature? {
    val _sql: String = "SELECT * FROM feature WHERE featureId = ? LIMIT 1"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, id)
        val _columnIndexOfFeatureId: Int = getColumnIndexOrThrow(_stmt, "featureId")
        val _columnIndexOfChurchId: Int = getColumnIndexOrThrow(_stmt, "churchId")
        val _columnIndexOfTitle: Int = getColumnIndexOrThrow(_stmt, "title")
        val _columnIndexOfDescription: Int = getColumnIndexOrThrow(_stmt, "description")
        val _columnIndexOfLastUpdateTime: Int = getColumnIndexOrThrow(_stmt, "lastUpdateTime")
        val _columnIndexOfFeatureType: Int = getColumnIndexOrThrow(_stmt, "featureType")
        val _columnIndexOfCreationTime: Int = getColumnIndexOrThrow(_stmt, "creationTime")
        // Every column is resolved by name before stepping, and a missing column throws at this
        // point.
        val _columnIndexOfHasAdditionalImages: Int = getColumnIndexOrThrow(_stmt, "hasAdditionalImages")
        val _result: Feature?
        if (_stmt.step()) {
          val _tmpFeatureId: Long
          _tmpFeatureId = _stmt.getLong(_columnIndexOfFeatureId)
          val _tmpChurchId: Long
          _tmpChurchId = _stmt.getLong(_columnIndexOfChurchId)
          val _tmpTitle: String
          _tmpTitle = _stmt.getText(_columnIndexOfTitle)
          val _tmpDescription: String
          _tmpDescription = _stmt.getText(_columnIndexOfDescription)
          val _tmpLastUpdateTime: Long
          _tmpLastUpdateTime = _stmt.getLong(_columnIndexOfLastUpdateTime)
          val _tmpFeatureType: Int
          _tmpFeatureType = _stmt.getLong(_columnIndexOfFeatureType).toInt()
          val _tmpCreationTime: Long
          _tmpCreationTime = _stmt.getLong(_columnIndexOfCreationTime)
          val _tmpHasAdditionalImages: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfHasAdditionalImages).toInt()
          // Any nonzero stored value reads as true; for example, a stored 2 gives true and only 0
          // gives false.
          _tmpHasAdditionalImages = _tmp != 0
          // The arguments must match Feature's constructor order.
          _result = Feature(_tmpFeatureId,_tmpChurchId,_tmpTitle,_tmpDescription,_tmpLastUpdateTime,_tmpFeatureType,_tmpCreationTime,_tmpHasAdditionalImages)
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
   * Returns the church's features sorted by featureId ascending; an unknown churchId or a church
   * with no features gives an empty list.
   */
  public override suspend fun getFeaturesForChurch(churchId: Long): List<Feature> {
    val _sql: String = "SELECT * FROM feature WHERE churchId = ? ORDER BY featureId"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        // The church id fills the only placeholder.
        _stmt.bindLong(_argIndex, churchId)
        val _columnIndexOfFeatureId: Int = getColumnIndexOrThrow(_stmt, "featureId")
        val _columnIndexOfChurchId: Int = getColumnIndexOrThrow(_stmt, "churchId")
        val _columnIndexOfTitle: Int = getColumnIndexOrThrow(_stmt, "title")
        val _columnIndexOfDescription: Int = getColumnIndexOrThrow(_stmt, "description")
        val _columnIndexOfLastUpdateTime: Int = getColumnIndexOrThrow(_stmt, "lastUpdateTime")
        val _columnIndexOfFeatureType: Int = getColumnIndexOrThrow(_stmt, "featureType")
        val _columnIndexOfCreationTime: Int = getColumnIndexOrThrow(_stmt, "creationTime")
        val _columnIndexOfHasAdditionalImages: Int = getColumnIndexOrThrow(_stmt, "hasAdditionalImages")
        val _result: MutableList<Feature> = mutableListOf()
        while (_stmt.step()) {
          val _item: Feature
          val _tmpFeatureId: Long
          _tmpFeatureId = _stmt.getLong(_columnIndexOfFeatureId)
          val _tmpChurchId: Long
          _tmpChurchId = _stmt.getLong(_columnIndexOfChurchId)
          val _tmpTitle: String
          _tmpTitle = _stmt.getText(_columnIndexOfTitle)
          val _tmpDescription: String
          _tmpDescription = _stmt.getText(_columnIndexOfDescription)
          val _tmpLastUpdateTime: Long
          _tmpLastUpdateTime = _stmt.getLong(_columnIndexOfLastUpdateTime)
          val _tmpFeatureType: Int
          _tmpFeatureType = _stmt.getLong(_columnIndexOfFeatureType).toInt()
          val _tmpCreationTime: Long
          _tmpCreationTime = _stmt.getLong(_columnIndexOfCreationTime)
          val _tmpHasAdditionalImages: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfHasAdditionalImages).toInt()
          _tmpHasAdditionalImages = _tmp != 0
          // Built in the same constructor order as getFeature, so both reads agree on field
          // placement.
          _item = Feature(_tmpFeatureId,_tmpChurchId,_tmpTitle,_tmpDescription,_tmpLastUpdateTime,_tmpFeatureType,_tmpCreationTime,_tmpHasAdditionalImages)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Writes the whole list in one transaction; an empty list writes nothing.
   */
  public override suspend fun insertAll(features: List<Feature>): Unit = performSuspending(__db,
      false, true) { _connection ->
    __insertAdapterOfFeature.insert(_connection, features)
  }

  /**
   * Removes the feature with this featureId; a missing id deletes nothing and raises no error.
   */
  public override suspend fun delete(id: Long) {
    val _sql: String = "DELETE FROM feature WHERE featureId = ?"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, id)
        _stmt.step()
      } finally {
        // Closing in finally frees the statement even if the delete throws.
        _stmt.close()
      }
    }
  }

  /**
   * No type converters are needed, because the Boolean flag is converted inline.
   */
  public companion object {
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
