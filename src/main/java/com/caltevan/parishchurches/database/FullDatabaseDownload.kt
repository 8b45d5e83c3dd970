package com.caltevan.parishchurches.database

import com.caltevan.parishchurches.network.FirebaseTokenProvider
import com.caltevan.parishchurches.network.ServerDownloadResult

/**
 * Download and install full database from server.
 * Returns: true if successful, false if failed
 */
internal class FullDatabaseDownload(
    private val firebaseTokenProvider: FirebaseTokenProvider,
    private val initialiser: DatabaseInitialiser,
    private val updateState: (ReadingEntityState) -> Unit
) {
    suspend operator fun invoke(): Boolean {
        // --- Prerequisite check: is user logged in?
        val token = firebaseTokenProvider.getFirebaseToken()
        // Nothing is cleared without a token, so the existing database survives.
        if (token == null) {
            println("DatabaseInitialiser: No Firebase token available")
            return false
        }
        // --- If we get here, we have a Firebase token and are logged in ---
        // Clear database, reset version info, download from server
        val timeMarker = 0L  // Full database
        // The state is marked empty before clearing, so an interrupted clear never leaves a stale
        // FULL or SAMPLE state.
        initialiser.kvStore.putInt("db_state", DbState.NO_DATABASE) // Set to empty now
        initialiser.clearDatabase()
        // Old timestamps go before the download, so a failed download leaves none.
        initialiser.kvStore.remove("lastServerDownloadSuccessTime")
        initialiser.kvStore.remove("lastServerDownloadTime")

        // On failure the database stays cleared with state NO_DATABASE, and false is returned.
        return when (val downloadResult =
            initialiser.serverDownload.downloadFromServer(token, timeMarker, true, updateState)) {
            is ServerDownloadResult.Success -> {
                println("downloadFullDatabase: setting download time of server: ${downloadResult.serverTime}")
                // Both times take the server's clock, not the device's, on success.
                initialiser.kvStore.putLong(
                    "lastServerDownloadSuccessTime",
                    downloadResult.serverTime
                )
                initialiser.kvStore.putLong("lastServerDownloadTime", downloadResult.serverTime)
                true
            }

            else -> false
        }
    }
}
