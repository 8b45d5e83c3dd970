/*
 * View model for the main screen that holds tab selection, banner and welcome-dialog flags, and
 * the latest server check result. The current tab, download-banner flag and welcome flag are
 * seeded from the key-value store at construction and written back on change, so they survive
 * restarts. A saved tab name that NavItem.valueOf rejects falls back to MAP. The server check
 * result is decoded from stored JSON on creation and again each time the sync manager reports a
 * completed check.
 */
package com.caltevan.parishchurches.screens

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.caltevan.parishchurches.kv.KVStore
import com.caltevan.parishchurches.model.SearchResultsStore
import com.caltevan.parishchurches.network.FirebaseTokenProvider
import com.caltevan.parishchurches.network.ServerCheckResult
import com.caltevan.parishchurches.network.ServerDownloadResult
import com.caltevan.parishchurches.network.SyncManager
import com.caltevan.parishchurches.utils.AppStateValidator
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import kotlinx.serialization.json.Json

private const val PREFS_SAVED_TAB = "savedTab"

private const val PREFS_WELCOME_SHOWN = "welcomeShown"

class MainScreenViewModel(
    val store: SearchResultsStore,
    private val syncManager: SyncManager,
    private val kvStore: KVStore,
    private val appStateValidator: AppStateValidator,
    tokenProvider: FirebaseTokenProvider,
) : ViewModel() {

    val signedOut: StateFlow<Boolean> = tokenProvider.signedOut

    /**
     * These settings let stored JSON with extra keys decode without error, and let invalid values
     * for fields that have defaults fall back to those defaults.
     */
    private val json = Json {
        ignoreUnknownKeys = true
        encodeDefaults = true
        coerceInputValues = true
    }

    // Server check result (loaded on creation, refreshed when a server check completes)
    val serverCheckResult: MutableState<ServerCheckResult?> = mutableStateOf(null)
    // Tab state

    private val _currentTab = MutableStateFlow(
        runCatching { NavItem.valueOf(kvStore.getString(PREFS_SAVED_TAB)) }.getOrNull() ?: NavItem.MAP
    )
    val currentTab: StateFlow<NavItem> = _currentTab.asStateFlow()
    private val _previousTab = MutableStateFlow(NavItem.SEARCH)

    // Download banner
    val downloadBannerDismissed: MutableState<Boolean> = mutableStateOf(kvStore.getBoolean("downloadBannerDismissed", true))

    // Install full DB required
    private val _installFullDBRequired = appStateValidator.installFullDBRequired
    /**
     * This is the validator's own flow, exposed read-only, so clearInstallFlagAndSetSubscribed
     * changes what every collector sees.
     */
    val installFullDBRequired: StateFlow<Boolean> = _installFullDBRequired.asStateFlow()

    // Welcome dialog
    val showWelcomeDialog: MutableState<Boolean> = mutableStateOf(!kvStore.getBoolean(PREFS_WELCOME_SHOWN, false))

    /**
     * The stored result is loaded first so the screen has it before any new check completes. The
     * collector then runs until viewModelScope is cancelled.
     */
    init {
        loadServerCheckResult()
        viewModelScope.launch {
            syncManager.serverCheckComplete.collect {
                loadServerCheckResult()
            }
        }
    }

    fun dismissWelcomeDialog() {
        kvStore.putBoolean(PREFS_WELCOME_SHOWN, true)
        showWelcomeDialog.value = false
    }

    fun switchTab(tab: NavItem) {
        // The outgoing tab is recorded before it is overwritten.
        _previousTab.value = _currentTab.value
        _currentTab.value = tab
        kvStore.putString(PREFS_SAVED_TAB, tab.name)
        // Validate state and check server when switching tabs
        appStateValidator.validateStateAndCheckServer()
    }

    /**
     * This flag is not persisted, so the version banner shows again for each new view model.
     */
    val versionBannerDismissed: MutableState<Boolean> = mutableStateOf(false)

    fun dismissVersionBanner() {
        versionBannerDismissed.value = true
    }

    /** Loads the server check result from the KV store. */
    fun loadServerCheckResult() {
        val jsonStr = kvStore.getString("latestServerCheckResult")
        // When decoding fails, the previous serverCheckResult value is kept.
        if (jsonStr.isNotEmpty()) {
            try {
                serverCheckResult.value = json.decodeFromString<ServerCheckResult>(jsonStr)
            } catch (e: Exception) {
                println("AppViewModel: failed to decode server check result: ${e.message}")
            }
        }
    }

    /** Returns the stored download result, or null if none is stored or it can't be decoded. */
    fun getDownloadResult(): ServerDownloadResult? {
        // Nothing is cached here, so each call re-reads and re-decodes the stored JSON.
        val jsonStr = kvStore.getString("latestServerDownloadResult", "")
        if (jsonStr.isEmpty()) return null
        return try {
            json.decodeFromString<ServerDownloadResult>(jsonStr)
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    fun dismissDownloadBanner() {
        // The flag is written to the store before the state changes, so a dismissed banner stays
        // hidden after a restart.
        kvStore.putBoolean("downloadBannerDismissed", true)
        downloadBannerDismissed.value = true
    }

    fun clearInstallFlagAndSetSubscribed() {
        appStateValidator.installFullDBRequired.value = false
    }
}
