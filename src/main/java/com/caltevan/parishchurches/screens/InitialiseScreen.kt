/*
 * Shows the start-up setup screen from two flows held by InitialiseViewModel. The overall
 * InitialiseState picks what is drawn inside a full-screen centred Box. The optional reading stage
 * adds a status line while initialising. When state becomes Done, onComplete is called, so moving
 * on to the next screen is left to the caller. Downloading and Done draw nothing.
 */
package com.caltevan.parishchurches.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp

import com.caltevan.parishchurches.ui.theme.AppTextSizes

@Composable
fun InitialiseScreen(
    viewModel: InitialiseViewModel,
    onComplete: () -> Unit
) {
    // Both flows are collected separately, so a new reading stage recomposes the screen even while
    // state stays the same.
    val state by viewModel.state.collectAsState()
    val reading by viewModel.reading.collectAsState()

    // Runs when state changes, not on every recomposition
    LaunchedEffect(state) {
        // The effect restarts only when the state key changes, so staying in Done across
        // recompositions does not call onComplete again.
        if (state is InitialiseState.Done) onComplete()
    }

    Box(
        modifier = Modifier.fillMaxSize(),
        contentAlignment = Alignment.Center
    ) {
        // Binding the state to s lets the Error branch smart-cast and read its message.
        when (val s = state) {

            is InitialiseState.Downloading -> {}

            is InitialiseState.Checking -> {
                Text("Starting up...")
            }

            is InitialiseState.Initialising -> {
                // fillMaxWidth inside the 32dp padding lets the progress bar and stage text span
                // the padded width.
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(32.dp),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    Text(
                        text = "Setting up Parish Churches",
                        style = TextStyle(
                            fontSize = AppTextSizes.subheading,
                            fontWeight = FontWeight.Bold
                        )
                    )
                    Spacer(modifier = Modifier.height(16.dp))
                    Text("Loading database, please wait...")
                    Spacer(modifier = Modifier.height(16.dp))
                    // No progress value is passed, so the bar is indeterminate.
                    LinearProgressIndicator(modifier = Modifier.fillMaxWidth())

                    // Show current reading stage if we have one
                    reading?.let { stage ->
                        Spacer(modifier = Modifier.height(8.dp))
                        // This is drawn only when reading is non-null. With a null reading,
                        // neither this Text nor its spacer appears.
                        Text(
                            text = stage.message,
                            modifier = Modifier.fillMaxWidth(),
                            textAlign = TextAlign.Center,
                            style = MaterialTheme.typography.labelSmall
                        )
                    }
                }
            }


            is InitialiseState.Done -> {

            }

            is InitialiseState.Error -> {
                // Without fillMaxWidth this column wraps its content and is centred by the
                // surrounding Box.
                Column(
                    modifier = Modifier
                        .padding(32.dp),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    Text(
                        text = "Setup failed",
                        style = TextStyle(
                            fontSize = AppTextSizes.subheading,
                            fontWeight = FontWeight.Bold
                        )
                    )
                    Spacer(modifier = Modifier.height(8.dp))
                    // s.message comes from the smart-cast Error state.
                    Text(s.message)
                }
            }

        }
    }
}
