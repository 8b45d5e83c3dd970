/*
 * Contract for purchase backends: a writable subscription flow plus suspend login, offerings and
 * refresh calls.
 */
package com.caltevan.parishchurches.purchase

import kotlinx.coroutines.flow.MutableStateFlow

interface PurchaseManager {
    val isSubscribed: MutableStateFlow<Boolean>
    suspend fun logIn(uid: String)
    suspend fun loadOfferings()
    /**
     * DesktopPurchaseManager ignores policy and returns true only after a successful server check.
     */
    suspend fun refreshCustomerInfo(policy: RefreshPolicy = RefreshPolicy.DEFAULT): Boolean
}
