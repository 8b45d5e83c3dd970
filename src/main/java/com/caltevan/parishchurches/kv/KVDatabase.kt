/*
 * Defines the Room schema for a single-table string key-value store and opens it as a file in the
 * app data directory with the bundled SQLite driver. RoomKVStore does all its reads and writes
 * through the DAO declared here.
 */
package com.caltevan.parishchurches.kv

import androidx.room.Dao
import androidx.room.Database
import androidx.room.Entity
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.PrimaryKey
import androidx.room.Query
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.sqlite.driver.bundled.BundledSQLiteDriver
import com.caltevan.parishchurches.utils.getAppDataDir
import java.io.File

@Entity(tableName = "kv")
data class KVEntry(
    @PrimaryKey
    val key: String,
    val value: String
)

/**
 * Blocking calls: the store is read synchronously by its callers.
 */
@Dao
interface KVDao {
    /**
     * The column name is back-quoted because KEY is an SQL keyword; a key with no row gives null.
     */
    @Query("SELECT value FROM kv WHERE `key` = :key")
    fun get(key: String): String?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun put(entry: KVEntry)

    @Query("DELETE FROM kv WHERE `key` = :key")
    fun delete(key: String)
}

@Database(entities = [KVEntry::class], version = 1, exportSchema = false)
abstract class KVDatabase : RoomDatabase() {
    abstract fun kvDao(): KVDao
}

/**
 * Each call builds a new database object over the same kvstore.db file.
 */
fun buildKVDatabase(): KVDatabase {
    val dbFile = File(getAppDataDir(), "kvstore.db")
    return Room.databaseBuilder<KVDatabase>(dbFile.absolutePath)
        .setDriver(BundledSQLiteDriver())
        .build()
}
