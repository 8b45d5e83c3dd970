/*
 * Backs an account screen with Compose-observable state and a set of command lambdas. The
 * constructor seeds the shown identity from the stored email and keeps the subscription flag in
 * step with the purchase manager. Logging out clears the stored login flag, user id and sync
 * credentials. Account deletion gets an ID token, asks the server to delete the account, and on
 * success runs the same logout before calling back.
 */
package com.caltevan.parishchurches.screens

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.caltevan.parishchurches.kv.KVStore
import com.caltevan.parishchurches.network.FirebaseTokenProvider
import com.caltevan.parishchurches.network.PCServerApi
import com.caltevan.parishchurches.network.SyncManager
import com.caltevan.parishchurches.purchase.PurchaseManager
import kotlinx.coroutines.launch

class AccountViewModel(
    private val kvStore: KVStore,
    private val syncManager: SyncManager,
    private val purchaseManager: PurchaseManager,
    private val firebaseTokenProvider: FirebaseTokenProvider,
    private val serverApi: PCServerApi,
) : ViewModel() {

    /**
     * Each field is Compose state, so UI reading it recomposes on change.
     */
    class State {
        var isSubscribed by mutableStateOf(false)
        var userIdentity by mutableStateOf("")
        var deleting by mutableStateOf(false)
        var deleteError by mutableStateOf<String?>(null)
    }

    /**
     * Every lambda is a no-op (isLoggedIn returns false) until init assigns the real ones.
     */
    class Commands {
        var logout: () -> Unit = {}
        var deleteAccount: (onDeleted: () -> Unit) -> Unit = {}
        var clearDeleteError: () -> Unit = {}
        var isLoggedIn: () -> Boolean = { false }
    }

    val state = State()
    val commands = Commands()

    init {
        val email = kvStore.getString("prefs_user_email", "")
        state.userIdentity = if (email.isNotEmpty()) email else "Signed in with Apple"
        // Seeds the current value so the first frame is right before the collector below emits.
        state.isSubscribed = purchaseManager.isSubscribed.value

        viewModelScope.launch {
            purchaseManager.isSubscribed.collect { isSubscribed ->
                state.isSubscribed = isSubscribed
            }
        }

        commands.logout = { logout() }
        commands.deleteAccount = { onDeleted -> deleteAccount(onDeleted) }
        commands.clearDeleteError = { state.deleteError = null }
        commands.isLoggedIn = { isLoggedIn() }
    }

    private fun logout() {
        // The stored email is left in place; only the login flag and user id are cleared.
        kvStore.putBoolean("prefs_logged_in", false)
        kvStore.putString("prefs_user_id", "")
        syncManager.clearCredentials()
    }

    // Gets a Firebase ID token and asks the server to delete the account.
    // On success logs out locally and calls onDeleted; otherwise shows the error.
    private fun deleteAccount(onDeleted: () -> Unit) {
        // Ignores repeat taps while a delete request is still running.
        if (state.deleting) return
        state.deleting = true
        state.deleteError = null

        viewModelScope.launch {
            val idToken = firebaseTokenProvider.getFirebaseToken()
            // A null result means success: a missing token becomes a message, otherwise the server
            // call's return value is used.
            val errorMessage = if (idToken == null) {
                "Could not confirm your sign-in. Please check your internet connection and try again."
            } else {
                serverApi.deleteAccount(idToken)
            }

            // Reset before branching, so both outcomes turn off the progress state.
            state.deleting = false

            if (errorMessage == null) {
                // Local logout runs before onDeleted, so the callback already sees a logged-out
                // store.
                logout()
                onDeleted()
            } else {
                state.deleteError = errorMessage
            }
        }
    }

    private fun isLoggedIn(): Boolean {
        return kvStore.getBoolean("prefs_logged_in", false)
    }
}
