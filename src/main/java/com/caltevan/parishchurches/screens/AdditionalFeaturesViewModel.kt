/*
 * Backs a screen showing server sync status, subscription state and a two-step app reset, using
 * Compose-observable fields. Construction seeds the state from KVStore and PurchaseManager,
 * replaces the Commands lambdas, then starts two collectors that keep the subscription flag and
 * server times current. The reset flow runs request, then confirm, then final, where nukeApp
 * receives the includeImages choice. A subscribe click forces a fresh customer-info refresh before
 * the screen's continuation can run.
 */
package com.caltevan.parishchurches.screens

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.caltevan.parishchurches.database.ParishChurchesDatabase
import com.caltevan.parishchurches.kv.KVDatabase
import com.caltevan.parishchurches.kv.KVStore
import com.caltevan.parishchurches.network.SyncManager
import com.caltevan.parishchurches.purchase.PurchaseManager
import com.caltevan.parishchurches.purchase.RefreshPolicy
import com.caltevan.parishchurches.utils.nukeApp
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

class AdditionalFeaturesViewModel(
    private val kvStore: KVStore,
    private val syncManager: SyncManager,
    private val purchaseManager: PurchaseManager,
    private val kvDatabase: KVDatabase,
    private val appDatabase: ParishChurchesDatabase,
) : ViewModel() {

    /**
     * Every property is mutableStateOf, so Compose readers recompose whenever the ViewModel writes
     * to it.
     */
    class State {
        var serverAvailable by mutableStateOf(true)
        var lastCheckTime by mutableStateOf(0L)
        var lastAttemptTime by mutableStateOf(0L)
        var lastError by mutableStateOf("")
        var lastUpdateTime by mutableStateOf(0L)
        var nextCheckTime by mutableStateOf(0L)
        var isSubscribed by mutableStateOf(false)
        var isLoggedIn by mutableStateOf(false)
        var hasDownloadResult by mutableStateOf(false)
        var showResetDialog by mutableStateOf(false)
        var includeImages by mutableStateOf(false)
        var showConfirmDialog by mutableStateOf(false)
        var checkingSubscription by mutableStateOf(false)
        var showAlreadySubscribedDialog by mutableStateOf(false)
    }

    /**
     * These defaults are replaced in init. Until then the subscribe default calls proceed
     * directly, with no subscription check.
     */
    class Commands {
        var onResetRequest: () -> Unit = {}
        var onResetConfirmed: () -> Unit = {}
        var onFinalConfirmed: () -> Unit = {}
        var onResetCancelled: () -> Unit = {}
        var onSubscribeClicked: (proceed: () -> Unit) -> Unit = { it() }
        var onDismissAlreadySubscribed: () -> Unit = {}
    }

    val state = State()
    val commands = Commands()

    init {
        state.isLoggedIn = kvStore.getBoolean("prefs_logged_in", false)
        state.isSubscribed = purchaseManager.isSubscribed.value
        loadServerTimes()
        // Any non-empty stored download result sets this flag.
        state.hasDownloadResult =
            kvStore.getString("latestServerDownloadResult", "").isNotEmpty()

        commands.onResetRequest = { state.showResetDialog = true }
        // Cancelling from either dialog closes both and clears includeImages, so a later reset
        // starts with images unchecked.
        commands.onResetCancelled = {
            state.showResetDialog = false
            state.showConfirmDialog = false
            state.includeImages = false
        }
        commands.onResetConfirmed = { state.showResetDialog = false; state.showConfirmDialog = true }
        // includeImages is read at the moment of the final confirmation.
        commands.onFinalConfirmed = { nukeApp(state.includeImages, kvDatabase, appDatabase) }
        commands.onSubscribeClicked = { proceed -> checkSubscriptionThenProceed(proceed) }
        commands.onDismissAlreadySubscribed = { state.showAlreadySubscribedDialog = false }

        viewModelScope.launch {
            purchaseManager.isSubscribed.collect {
                state.isSubscribed = purchaseManager.isSubscribed.value
            }
        }
        viewModelScope.launch {
            // Any status other than ERROR marks the server available. The times are reread from
            // storage on every status emission so the displayed values follow each check.
            syncManager.serverCheckStatus.collectLatest { status ->
                state.serverAvailable = status != SyncManager.ServerCheckStatus.ERROR
                loadServerTimes()
            }
        }
    }

    private fun loadServerTimes() {
        state.lastCheckTime = kvStore.getLong("lastServerCheckTime")
        state.lastAttemptTime = kvStore.getLong("lastServerAttemptTime")
        state.lastError = kvStore.getString("lastServerError", "")
        state.lastUpdateTime = kvStore.getLong("lastServerDownloadTime")
        state.nextCheckTime = syncManager.nextCheckTime()
    }

    private fun checkSubscriptionThenProceed(onProceed: () -> Unit) {
        // This guard ignores repeated clicks while a refresh is running. The flag is cleared only
        // after the refresh call returns.
        if (state.checkingSubscription) return
        state.checkingSubscription = true
        viewModelScope.launch {
            purchaseManager.refreshCustomerInfo(RefreshPolicy.FORCE_FRESH)
            state.checkingSubscription = false
            // The value is checked after the forced refresh. Subscribed users get the dialog, and
            // onProceed is skipped.
            if (purchaseManager.isSubscribed.value) {
                state.showAlreadySubscribedDialog = true
            } else {
                onProceed()
            }
        }
    }
}
