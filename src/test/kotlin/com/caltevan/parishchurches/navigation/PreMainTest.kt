/*
 * Builds a navigation graph of Login, NoLogin, PreMain and Main by hand and checks that
 * navigateToMain, called from PreMain, leaves only Main above the graph on the back stack.
 */
package com.caltevan.parishchurches.navigation

import androidx.navigation.NavDestination.Companion.hasRoute
import androidx.navigation.NavHostController
import androidx.navigation.compose.ComposeNavigator
import androidx.navigation.compose.composable
import androidx.navigation.createGraph
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class PreMainTest {

    @Test
    fun preMainLeavesOnlyMainOnTheBackStack() = runBlocking(Dispatchers.Main) {
        // The navigation runtime runs on the main (UI) thread.
        val navController = NavHostController()
        navController.navigatorProvider.addNavigator(ComposeNavigator())
        navController.graph = navController.createGraph(startDestination = Login) {
            composable<Login> {}
            composable<NoLogin> {}
            composable<PreMain> {}
            composable<Main> {}
        }
        // Login -> continue without signing in -> forward, as Navigation lays them out.
        navController.navigate(NoLogin) { }
        // popUpTo with inclusive removes NoLogin, leaving the graph, Login and PreMain on the
        // stack.
        navController.navigate(PreMain) { popUpTo(NoLogin) { inclusive = true } }

        // navigateToMain must remove both Login and PreMain as it goes to Main.
        navigateToMain(navController)

        assertTrue(navController.currentDestination!!.hasRoute<Main>())
        // Only the graph itself and Main are left, so Back leaves the app.
        assertEquals(2, navController.currentBackStack.value.size)
    }
}
