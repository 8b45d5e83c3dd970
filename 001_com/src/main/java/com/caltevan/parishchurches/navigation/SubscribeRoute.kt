package com.caltevan.parishchurches.navigation

import androidx.compose.runtime.LaunchedEffect
import androidx.navigation.NavController
import androidx.navigation.NavGraphBuilder
import androidx.navigation.compose.composable
import androidx.navigation.toRoute
import com.caltevan.parishchurches.kv.KVStore
import com.caltevan.parishchurches.purchase.PurchaseManager
import com.caltevan.parishchurches.screens.SubscribeScreen
import org.koin.compose.koinInject

fun NavGraphBuilder.subscribeComposable(navController: NavController) {
    composable<Subscribe> { backStackEntry ->
        val kvStore: KVStore = koinInject()
        val purchaseManager: PurchaseManager = koinInject()
        val subscribe = backStackEntry.toRoute<Subscribe>()

        // In flow mode nothing is drawn; the route only decides where to go next and forwards
        // there once.
        if (subscribe.isFlow) {
            LaunchedEffect(Unit) {
                val dbState = kvStore.getInt("db_state", 0)
                val isSubscribed = purchaseManager.isSubscribed.value

                // A missing db_state reads as 0, so subscribers go to Download unless it is 2.
                val destination = if (isSubscribed && dbState != 2) Download else Main

                navController.navigate(destination) {
                    // Inclusive removes this Subscribe entry too, so Back never returns to the
                    // redirect.
                    popUpTo<Subscribe> {
                        inclusive = true
                    }
                }
            }
        } else {
            SubscribeScreen(navController)
        }
    }
}
