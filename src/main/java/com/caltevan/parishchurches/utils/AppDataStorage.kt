/*
 * Picks a per-user application data folder by os.name (Application Support on macOS, APPDATA on
 * Windows, a hidden home folder otherwise) and creates it if missing.
 */
package com.caltevan.parishchurches.utils

import java.io.File

fun getAppDataDir(): File {
    val os = System.getProperty("os.name").lowercase()
    val dir = when {
        os.contains("mac") -> File(
            System.getProperty("user.home"),
            "Library/Application Support/com.caltevan.parishchurches"
        )
        os.contains("win") -> File(
            System.getenv("APPDATA"),
            "com.caltevan.parishchurches"
        )
        else -> File(System.getProperty("user.home"), ".parishchurches")
    }
    dir.mkdirs()
    return dir
}
