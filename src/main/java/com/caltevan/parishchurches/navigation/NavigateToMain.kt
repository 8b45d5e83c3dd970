/*
 * Opens Main after clearing the whole back stack, including the graph's root, so Back cannot
 * return.
 */
package com.caltevan.parishchurches.navigation

import androidx.navigation.NavHostController

fun navigateToMain(navController: NavHostController) {
    navController.navigate(Main) {
        popUpTo(navController.graph.id) {
            inclusive = true
        }
    }
}
