/*
 * Desktop versions of platform helpers: fixed platform flags, opening a link in the browser,
 * logging to standard output, per-OS cache paths, screen DPI, date formatting and a full data wipe
 * that ends the process.
 */
package com.caltevan.parishchurches.utils

import androidx.compose.runtime.Composable
import com.caltevan.parishchurches.database.ParishChurchesDatabase
import com.caltevan.parishchurches.kv.KVDatabase
import java.awt.GraphicsEnvironment
import java.net.URI
import java.time.ZoneId
import java.time.format.DateTimeFormatter

fun isIOS(): Boolean = false

fun isDesktop(): Boolean = true

fun openUrl(url: String) {
    // runCatching swallows any failure, such as a malformed URI or a desktop without browse
    // support, so the call never throws and reports nothing.
    runCatching { java.awt.Desktop.getDesktop().browse(URI(url)) }
}

fun logDebug(message: String) {
    println(message)
}

fun getCacheDir(name: String): String {
    // Per-OS cache location: macOS Library/Caches, Windows LOCALAPPDATA, otherwise ~/.cache
    val os = System.getProperty("os.name").lowercase()
    val base = when {
        os.contains("mac") -> "${System.getProperty("user.home")}/Library/Caches/com.caltevan.parishchurches"
        os.contains("win") -> "${System.getenv("LOCALAPPDATA")}/com.caltevan.parishchurches/cache"
        else -> "${System.getProperty("user.home")}/.cache/com.caltevan.parishchurches"
    }
    // Only the path string is built here; no directory is created.
    return "$base/$name"
}

@Composable
fun BackHandlerIfSupported(onBack: () -> Unit) {
    // No system back button on Desktop — nothing to do.
}

fun screenDpi(): Float {
    val gd = GraphicsEnvironment.getLocalGraphicsEnvironment().defaultScreenDevice
    gd.defaultConfiguration.device.displayMode
    // Use the AWT toolkit's screen resolution.
    return java.awt.Toolkit.getDefaultToolkit().screenResolution.toFloat()
}

fun formatDateTime(timeMs: Long): String {
    // The day has no padding, the hour is a zero-padded 12-hour value followed by AM or PM, and
    // the result is shown in the system default time zone.
    val formatter = DateTimeFormatter.ofPattern("d MMM yyyy 'at' hh:mm a")
    return java.time.Instant.ofEpochMilli(timeMs)
        .atZone(ZoneId.systemDefault())
        .format(formatter)
}

fun nukeApp(
    includeImages: Boolean,
    kvDatabase: KVDatabase,
    appDatabase: ParishChurchesDatabase
) {
    // Both databases are closed before their files are deleted from the data directory.
    kvDatabase.close()
    appDatabase.close()

    getAppDataDir().deleteRecursively()
    // The image cache lives outside the app data directory, so it is kept unless includeImages is
    // true.
    if (includeImages) DesktopConstants.IMAGE_CACHE_DIR.toFile().deleteRecursively()
    // The process ends here with status 0, so callers never get control back.
    System.exit(0)
}
