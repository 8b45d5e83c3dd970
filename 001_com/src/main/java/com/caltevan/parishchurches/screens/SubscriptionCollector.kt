package com.caltevan.parishchurches.screens

import kotlinx.coroutines.flow.FlowCollector

/**
 * Observes subscription changes and reloads counties.
 */
class SubscriptionCollector(private val viewModel: SearchChurchFeatureViewModel) : FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        // The emitted value is ignored; the current subscription state is read from the purchase
        // manager instead.
        viewModel.state.subscribed = viewModel.purchaseManager.isSubscribed.value
        viewModel.loadCounties()
    }
}
