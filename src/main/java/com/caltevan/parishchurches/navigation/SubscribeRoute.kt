/*
 * Registers the Subscribe destination, which either shows the subscribe screen or, when the
 * route's isFlow flag is set, redirects straight to Download or Main.
 */
package com.caltevan.parishchurches.navigation

import androidx.compose.runtime.LaunchedEffect
import androidx.navigation.NavController
import androidx.navigation.NavGraphBuilder
import androidx.navigation.compose.composable
import androidx.navigation.toRoute
import com.caltevan.parishchurches.database.DbState
import com.caltevan.parishchurches.kv.KVStore
import com.caltevan.parishchurches.purchase.PurchaseManager
import com.caltevan.parishchurches.screens.SubscribeScreen
import org.koin.compose.koinInject

fun NavGraphBuilder.subscribeComposable(navController: NavController) {
    composable<Subscribe> { backStackEntry ->
        val kvStore: KVStore = koinInject()
        val purchaseManager: PurchaseManager = koinInject()
        val subscribe = backStackEntry.toRoute<Subscribe>()

        // With isFlow nothing is drawn, and LaunchedEffect(Unit) runs the redirect once rather
        // than on each recomposition.
        if (subscribe.isFlow) {
            LaunchedEffect(Unit) {
                val dbState = kvStore.getInt("db_state", DbState.NO_DATABASE)
                // A single snapshot of subscription state is read, so later changes do not
                // redirect again.
                val isSubscribed = purchaseManager.isSubscribed.value

                // A missing db_state reads as NO_DATABASE, so subscribers go to Download unless it is
                // FULL_DATABASE.
                val destination = if (isSubscribed && dbState != DbState.FULL_DATABASE) Download else Main

                navController.navigate(destination) {
                    // Dropping Subscribe from the back stack means Back skips this redirect
                    // instead of rerunning it.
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
