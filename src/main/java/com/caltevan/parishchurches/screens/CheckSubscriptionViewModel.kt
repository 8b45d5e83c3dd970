/*
 * Works out which subscription state the screen shows by checking sign-in, then logging the stored
 * user in and refreshing customer info, all under one five-second limit. The constructor binds
 * retry and starts the first check, and each retry runs the same check again. The result goes into
 * checkState and depends on the purchase manager's shared isSubscribed flag, which the signed-out
 * path also clears.
 */
package com.caltevan.parishchurches.screens

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.caltevan.parishchurches.kv.KVStore
import com.caltevan.parishchurches.network.FirebaseTokenProvider
import com.caltevan.parishchurches.network.TokenResult
import com.caltevan.parishchurches.purchase.PurchaseManager
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeout
import kotlin.time.DurationUnit
import kotlin.time.toDuration

/**
 * Subscription check.
 *
 * [logIn] with the current `prefs_user_id` runs before [refreshCustomerInfo].
 */
class CheckSubscriptionViewModel(
    private val purchaseManager: PurchaseManager,
    private val kvStore: KVStore,
    private val tokenProvider: FirebaseTokenProvider
) : ViewModel() {

    enum class CheckState { CHECKING, SUBSCRIBED, NOT_SUBSCRIBED, FAILED, SIGNED_OUT }

    class State {
        val fromLogin: MutableState<Boolean> = mutableStateOf(false)
        val checkState: MutableState<CheckState> = mutableStateOf(CheckState.CHECKING)
    }

    class Commands {
        var retry: () -> Unit = {}
    }

    val state = State()
    val commands = Commands()

    init {
        // Retry is bound before the first check so that calling it reruns doCheck rather than the
        // empty default lambda.
        commands.retry = { doCheck() }
        doCheck()
    }

    private fun doCheck() {
        // This is set before the launch so the screen shows CHECKING at once, including when retry
        // follows a FAILED result.
        state.checkState.value = CheckState.CHECKING
        viewModelScope.launch {
            var rcSucceeded = false
            var signedOut = false
            // withTimeout cancels this coroutine body and throws TimeoutCancellationException;
            // catching it outside means we always reach the state-set code below.
            try {
                // One budget covers the token, login and refresh together; on timeout rcSucceeded
                // stays false and the cached flag decides the outcome.
                withTimeout(5000L.toDuration(DurationUnit.MILLISECONDS)) {
                    val tokenResult = tokenProvider.getTokenResult()
                    if (tokenResult is TokenResult.SignedOut) {
                        signedOut = true
                        return@withTimeout
                    }
                    val userId = kvStore.getString("prefs_user_id")
                    // With no stored user id, login and refresh are skipped, so the outcome falls
                    // back to the cached isSubscribed flag.
                    if (userId.isBlank()) return@withTimeout
                    purchaseManager.logIn(userId)
                    rcSucceeded = purchaseManager.refreshCustomerInfo()
                }
            } catch (e: TimeoutCancellationException) {
                e.printStackTrace()
                rcSucceeded = false
            }

            if (signedOut) {
                // Firebase > subscription: don't let a stale RC subscribed flag show content.
                purchaseManager.isSubscribed.value = false
                state.checkState.value = CheckState.SIGNED_OUT
                return@launch
            }

            val subscribed = purchaseManager.isSubscribed.value
            // For example, if the refresh fails or times out while isSubscribed is still true from
            // earlier, the result is SUBSCRIBED; the same failure with false gives FAILED.
            state.checkState.value = when {
                rcSucceeded && subscribed -> CheckState.SUBSCRIBED
                rcSucceeded && !subscribed -> CheckState.NOT_SUBSCRIBED
                !rcSucceeded && subscribed -> CheckState.SUBSCRIBED  // preserve cached entitlement
                else -> CheckState.FAILED
            }
        }
    }
}
