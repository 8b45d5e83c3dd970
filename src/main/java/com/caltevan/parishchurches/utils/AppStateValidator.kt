/*
 * Runs a throttled subscription check and, when the user is signed in, a background server sync.
 * validateState reads the last validation time from the key-value store and, once 35 or more
 * minutes have passed, refreshes purchase info on an IO coroutine. A new subscription without the
 * full database is reverted, and installFullDBRequired is raised. validateStateAndCheckServer runs
 * that check first, then syncs credentials before the server check.
 */
package com.caltevan.parishchurches.utils

import com.caltevan.parishchurches.database.DbState
import com.caltevan.parishchurches.kv.KVStore
import com.caltevan.parishchurches.network.FirebaseTokenProvider
import com.caltevan.parishchurches.network.SyncManager
import com.caltevan.parishchurches.network.TokenResult
import com.caltevan.parishchurches.purchase.PurchaseManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

class AppStateValidator(
    private val syncManager: SyncManager,
    private val purchaseManager: PurchaseManager,
    private val kvStore: KVStore,
    private val tokenProvider: FirebaseTokenProvider,
    private val scope: CoroutineScope
) {
    companion object {
        /**
         * A last check time of 0 means none was recorded, so the check is due at once; otherwise
         * it is due 86,400,000 ms (one day) later.
         */
        fun nextCheckDueTime(lastCheckTime: Long): Long =
            if (lastCheckTime == 0L) 0L else lastCheckTime + 24 * 60 * 60 * 1000L
    }

    val PREFS_LAST_STATE_VALIDATION_TIME  = "lastValidationTime"
    val VALIDATION_CHECK_PERIOD = 35

    val installFullDBRequired = MutableStateFlow(false)

    fun validateStateAndCheckServer() {
        validateState()

        scope.launch(Dispatchers.IO) {
            when (tokenProvider.getTokenResult()) {
                is TokenResult.SignedOut -> return@launch
                else -> {}
            }
            syncManager.syncCredentialsIfNeeded()
            syncManager.performServerCheckIfDue()
        }
    }

    fun validateState() {
        // Local check
        println("Validator: Checking subscription status.")

        val lastValidationTime = kvStore.getLong(
            PREFS_LAST_STATE_VALIDATION_TIME, 0L)
        val timeDelta = currentTimeMs() - lastValidationTime
        // Whole minutes by integer division: 34 min 59 s gives 34, below the period. A stored 0
        // makes the delta huge, so the first run always checks.
        val deltaT = timeDelta / (1000*60)
        println("Validation delta = $deltaT Minutes since last check.")

        if (deltaT >= VALIDATION_CHECK_PERIOD) {
            // Stored before the refresh launches, so calls within the next 35 minutes skip it even
            // if the refresh fails.
            kvStore.putLong(PREFS_LAST_STATE_VALIDATION_TIME, currentTimeMs())

            scope.launch(Dispatchers.IO) {
                val wasSubscribed = purchaseManager.isSubscribed.value
                purchaseManager.refreshCustomerInfo()
                val isSubscribed = purchaseManager.isSubscribed.value
                println("Was subscribed: $wasSubscribed  IsSubscribed: $isSubscribed")
                // Newly subscribed but the full database is not installed yet:
                // hold back the subscription and request the full database install.
                if (!wasSubscribed && isSubscribed && kvStore.getInt("db_state", DbState.NO_DATABASE) != DbState.FULL_DATABASE) {
                    purchaseManager.isSubscribed.value = false
                    installFullDBRequired.value = true
                }
            }
        }
    }
}
