/*
 * Opens the Room database stored as parishchurches.db in the app data directory, using the bundled
 * SQLite driver; each call builds a new instance.
 */
package com.caltevan.parishchurches.database

import androidx.room.Room
import androidx.sqlite.driver.bundled.BundledSQLiteDriver
import com.caltevan.parishchurches.utils.getAppDataDir
import java.io.File

fun buildParishChurchesDatabase(): ParishChurchesDatabase {
    val dbFile = File(getAppDataDir(), "parishchurches.db")
    return Room.databaseBuilder<ParishChurchesDatabase>(dbFile.absolutePath)
        .setDriver(BundledSQLiteDriver())
        .build()
}
