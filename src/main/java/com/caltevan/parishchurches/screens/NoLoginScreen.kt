/*
 * Shows a confirmation screen for using the app without an account, with two exits that the caller
 * supplies as callbacks. back is wired to both the top bar's back arrow and the outlined button,
 * so either one returns the same way. forward is reached only through the Continue button.
 */
package com.caltevan.parishchurches.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.caltevan.parishchurches.components.TopBar

/**
 * Confirms continuing without an account: forward goes on to the app, back returns to sign-in.
 */
@Composable
fun NoLoginScreen(forward: () -> Unit, back: () -> Unit) {
    Scaffold(
        topBar = { TopBar("Continue without signing in", onNavigateBack = back, showBack = true) }
    ) { padding ->
        Box(modifier = Modifier.fillMaxSize().padding(padding), contentAlignment = Alignment.Center) {
            // The 480dp width cap keeps the lines short on wide screens, while the centred Box
            // places the column in the middle of the space left by the top bar.
            Column(
                modifier = Modifier.widthIn(max = 480.dp).padding(32.dp),
                verticalArrangement = Arrangement.spacedBy(16.dp),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // The headline and the body text are centred to match the centred buttons beneath
                // them.
                Text(
                    text = "Without an account you can explore the churches of Rutland.",
                    style = MaterialTheme.typography.headlineSmall,
                    textAlign = TextAlign.Center
                )
                Text(
                    text = "Sign in or create an account at any time from Account in the More tab to subscribe and see every county.",
                    style = MaterialTheme.typography.bodyMedium,
                    textAlign = TextAlign.Center
                )
                // Continue is the filled, primary button and the only route on to the app from
                // this screen.
                Button(onClick = forward) { Text("Continue") }
                // Repeats the top bar's back action as a visible button.
                OutlinedButton(onClick = back) { Text("Back to sign in") }
            }
        }
    }
}
