/*
 * Progress of the full database download: running, finished, or failed with a message.
 */
package com.caltevan.parishchurches.screens

sealed class DownloadState {
    data object Downloading : DownloadState()
    data object Done : DownloadState()
    data class Error(val message: String) : DownloadState()
}
