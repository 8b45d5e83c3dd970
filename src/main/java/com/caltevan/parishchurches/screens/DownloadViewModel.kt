/*
 * Runs the full database download for its screen and publishes progress through two state flows. A
 * download starts as soon as the view model is built. Each attempt resets the state to
 * Downloading, calls the initialiser on the IO dispatcher and copies each reading stage into
 * reading. A successful attempt ends in Done. A failed attempt first reruns the initialiser's
 * local setup and then ends in Error. The screen starts a new attempt through commands.retry.
 */
package com.caltevan.parishchurches.screens

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.caltevan.parishchurches.database.DatabaseInitialiser
import com.caltevan.parishchurches.database.ReadingEntityState
import com.caltevan.parishchurches.network.FirebaseTokenProvider

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class DownloadViewModel(
    private val initialiser: DatabaseInitialiser,
    private val firebaseTokenProvider: FirebaseTokenProvider,
) : ViewModel() {

    private val _state = MutableStateFlow<DownloadState>(DownloadState.Downloading)
    val state: StateFlow<DownloadState> = _state.asStateFlow()

    private val _reading = MutableStateFlow<ReadingEntityState?>(null)
    val reading: StateFlow<ReadingEntityState?> = _reading.asStateFlow()

    class Commands {
        var retry: () -> Unit = {}
    }

    val commands = Commands()

    init {
        // Retry is assigned before the first download starts, so it is ready as soon as
        // construction finishes.
        commands.retry = { doDownload() }
        doDownload()
    }

    private fun doDownload() {
        _state.value = DownloadState.Downloading
        viewModelScope.launch(Dispatchers.IO) {
            val success = initialiser.downloadFullDatabase(firebaseTokenProvider) { stage -> _reading.value = stage }
            if (success) {
                _state.value = DownloadState.Done
            } else {
                // Download failed: fall back to restoring Rutland
                try {
                    initialiser.initialise()
                } catch (e: Exception) {
                    println("DownloadViewModel: Failed to restore Rutland: ${e.message}")
                }
                // Error is set whether or not the fallback initialise call threw.
                _state.value = DownloadState.Error("Download failed.")
            }
        }
    }
}
