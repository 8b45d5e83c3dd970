/*
 * Implements DatabaseInfoDao, which declares no queries, so the class only holds the database
 * handle and reports that no converters are needed.
 */
package com.caltevan.parishchurches.database.dao

import androidx.room.RoomDatabase
import kotlin.reflect.KClass

@Suppress(names = ["UNCHECKED_CAST", "DEPRECATION", "REDUNDANT_PROJECTION", "REMOVAL"])
public class DatabaseInfoDao_Impl(
  __db: RoomDatabase,
) : DatabaseInfoDao {
  private val __db: RoomDatabase
  init {
    this.__db = __db
  }

  public companion object {
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
