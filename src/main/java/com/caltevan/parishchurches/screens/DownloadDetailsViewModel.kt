/*
 * Reads back the last server download result from the key-value store and lets the screen dismiss
 * the download banner. The stored JSON is decoded on every read of downloadResult, so each read
 * reflects the current stored value.
 */
package com.caltevan.parishchurches.screens

import androidx.lifecycle.ViewModel

import com.caltevan.parishchurches.kv.KVStore
import com.caltevan.parishchurches.network.ServerDownloadResult

import kotlinx.serialization.json.Json

class DownloadDetailsViewModel(
    private val kvStore: KVStore,
) : ViewModel() {

    private val json = Json { ignoreUnknownKeys = true }

    val downloadResult: ServerDownloadResult?
        get() {
            val s = kvStore.getString("latestServerDownloadResult", "")
            if (s.isNullOrEmpty()) return null
            // Extra JSON keys are ignored, and malformed or mismatched JSON yields null instead of
            // throwing.
            return try { json.decodeFromString<ServerDownloadResult>(s) } catch (e: Exception) { null }
        }

    fun dismissBanner() {
        kvStore.putBoolean("downloadBannerDismissed", true)
    }
}
