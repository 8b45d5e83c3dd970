package com.caltevan.parishchurches.screens

import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.navigation.NavController

import com.caltevan.parishchurches.components.TopBar

@Composable
fun SubscribeScreen(navController: NavController) {

    // The back arrow pops the back stack, returning to the previous destination.
    Scaffold(
        topBar = { TopBar(title = "Subscribe", onNavigateBack = {navController.popBackStack()}, showBack = true) }
    ) {
        subscribeContent(it)
    }


}
