/*
 * Shows a fixed subscribe page on which a Scaffold with a back-capable top bar wraps centred text
 * telling desktop users to subscribe from a mobile app. The body is a separate composable lambda
 * value that receives the Scaffold's inner padding.
 */
package com.caltevan.parishchurches.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController

import com.caltevan.parishchurches.components.TopBar

@Composable
fun SubscribeScreen(navController: NavController) {

    // Back pops the navigation stack, returning to whichever screen opened this one.
    Scaffold(
        topBar = { TopBar(title = "Subscribe", onNavigateBack = {navController.popBackStack()}, showBack = true) }
    ) {
        // Passing the Scaffold padding on keeps the text clear of the top bar.
        subscribeContent(it)
    }


}

/**
 * Applies the Scaffold padding first, then 16 dp on each side, and centres the column both ways so
 * the short text sits mid-screen.
 */
val subscribeContent: @Composable (PaddingValues) -> Unit = { paddingValues: PaddingValues ->
    Column (
        modifier = Modifier
            .fillMaxSize()
            .padding(paddingValues)
            .padding(horizontal = 16.dp),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Text(
            text = "Subscribing is currently not possible from the desktop app",
            style = MaterialTheme.typography.headlineSmall,
            fontWeight = FontWeight.Bold,
            textAlign = TextAlign.Center,
        )
        // This is the only gap in the column, so the Texts after it sit directly beneath each
        // other.
        Spacer(Modifier.height(16.dp))
        Text(
            text = "Please use a mobile app (Apple or Android) to take out a subscription.",
            style = MaterialTheme.typography.headlineSmall,
            fontWeight = FontWeight.Normal,
            textAlign = TextAlign.Center,
        )
        // This Text and the next read as one sentence split across two lines, so their order
        // matters.
        Text(
            text = "Once subscribed press the Subscribe button in this desktop app",
            style = MaterialTheme.typography.headlineSmall,
            fontWeight = FontWeight.Normal,
            textAlign = TextAlign.Center,
        )
        Text(
            text = "and you will be able to use the desktop app with your subscription.",
            style = MaterialTheme.typography.headlineSmall,
            fontWeight = FontWeight.Normal,
            textAlign = TextAlign.Center,
        )
    }
}
