package com.caltevan.parishchurches.purchase

import com.caltevan.parishchurches.kv.KVStore
import com.caltevan.parishchurches.network.FirebaseTokenProvider
import com.caltevan.parishchurches.network.PCServerApi
import com.caltevan.parishchurches.network.TokenResult
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.drop
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/**
 * Desktop has no store billing: subscription status comes only from the server check and is cached
 * in kvStore across launches.
 */
class DesktopPurchaseManager(
    private val kvStore: KVStore,
    private val pcServerApi: PCServerApi,
    private val tokenProvider: FirebaseTokenProvider
) : PurchaseManager {

    private val PREFS_IS_DESKTOP_SUBSCRIBED = "isDesktopSubscribed"
    /**
     * Serializes refreshes so an older result can't overwrite a newer one.
     */
    private val refreshMutex = Mutex()

    /**
     * Starts from the last persisted status, or false when nothing was stored.
     */
    private val _isSubscribed: MutableStateFlow<Boolean> = MutableStateFlow(
        kvStore.getBoolean(PREFS_IS_DESKTOP_SUBSCRIBED, false)
    )
    override val isSubscribed: MutableStateFlow<Boolean> = _isSubscribed

    init {
        // Persist every change after the initial (already stored) value.
        CoroutineScope(SupervisorJob() + Dispatchers.Default).launch {
            _isSubscribed
                .drop(1)
                .collect { subscribed ->
                    kvStore.putBoolean(PREFS_IS_DESKTOP_SUBSCRIBED, subscribed)
                }
        }
    }

    /**
     * Nothing to do here on desktop; status depends on the token, not the uid.
     */
    override suspend fun logIn(uid: String) {}

    override suspend fun loadOfferings() {}

    override suspend fun refreshCustomerInfo(policy: RefreshPolicy): Boolean =
        refreshMutex.withLock {
            when (val result = tokenProvider.getTokenResult()) {
                is TokenResult.Valid -> {
                    // Returns true only when the server answered; on failure the last known status
                    // stays.
                    return@withLock try {
                        val subscribed = pcServerApi.checkRCSubscriptionSandboxStatus(result.token)
                        println("DesktopPurchaseManager: subscribed=$subscribed")
                        // Setting the value triggers the collector in init, which persists it.
                        _isSubscribed.value = subscribed
                        true
                    } catch (e: Exception) {
                        e.printStackTrace()
                        false
                    }
                }
                TokenResult.SignedOut -> {
                    // User is definitively not signed in. kvStore already restored
                    // the last-known isSubscribed value on init, so just clear it.
                    println("DesktopPurchaseManager: signed out - clearing subscription")
                    _isSubscribed.value = false
                    return@withLock false
                }
                TokenResult.Unavailable -> {
                    // User is likely still signed in - the last-known value from
                    // kvStore on startup (or whatever the collector last wrote there)
                    // is still the right thing to show. Don't touch _isSubscribed.
                    println("DesktopPurchaseManager: no token right now - keeping last known status")
                    return@withLock false
                }
            }
        }

}
