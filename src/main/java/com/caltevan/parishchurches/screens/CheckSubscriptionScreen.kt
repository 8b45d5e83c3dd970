/*
 * Shows the result of a subscription check and routes the user on from it. The screen redraws from
 * the view model's checkState. A LaunchedEffect keyed on that value calls the navigation callbacks
 * for the two definite answers, while a failure or a sign-out waits for the user to press a
 * button. Retry goes back through the view model's commands, and the other buttons call navigation
 * directly.
 */
package com.caltevan.parishchurches.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.caltevan.parishchurches.screens.CheckSubscriptionViewModel.CheckState

@Composable
fun CheckSubscriptionScreen(
    nav: NavCheckSubscriptionScreen,
    state: CheckSubscriptionViewModel.State,
    commands: CheckSubscriptionViewModel.Commands
) {
    val checkState = state.checkState.value

    // The two definite answers move on by themselves, once per answer.
    LaunchedEffect(checkState) {
        // CHECKING, FAILED and SIGNED_OUT do nothing here; the buttons below handle them.
        when (checkState) {
            CheckState.SUBSCRIBED -> nav.onSubscribed()
            CheckState.NOT_SUBSCRIBED -> nav.onNotSubscribed()
            else -> {}
        }
    }

    Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
        Column(
            modifier = Modifier.padding(32.dp),
            verticalArrangement = Arrangement.spacedBy(16.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            when (checkState) {
                // The definite answers keep the spinner up until the effect navigates, so no other
                // content flashes in between.
                CheckState.CHECKING, CheckState.SUBSCRIBED, CheckState.NOT_SUBSCRIBED -> {
                    CircularProgressIndicator()
                    Text("Checking your subscription...")
                }

                CheckState.FAILED -> {
                    Text(
                        text = "Your subscription could not be checked.",
                        style = MaterialTheme.typography.titleMedium,
                        textAlign = TextAlign.Center
                    )
                    Text(
                        text = "Check your connection and try again, or continue without your subscription for now.",
                        textAlign = TextAlign.Center
                    )
                    Button(onClick = commands.retry) { Text("Retry") }
                    // Continue takes the same route as a negative answer, so the user can go on
                    // without the subscription.
                    OutlinedButton(onClick = nav.onNotSubscribed) { Text("Continue") }
                }

                CheckState.SIGNED_OUT -> {
                    Text(
                        text = "You have been signed out.",
                        style = MaterialTheme.typography.titleMedium,
                        textAlign = TextAlign.Center
                    )
                    Text("Please sign in again.", textAlign = TextAlign.Center)
                    // A sign-out offers only the way back to login, with no retry.
                    Button(onClick = nav.onBackToLogin) { Text("Sign in") }
                }
            }
        }
    }
}
