/*
 * Shows the progress and outcome of the full database download run by a DownloadViewModel. The
 * screen collects the view model's state and reading flows and redraws on every change. While
 * downloading, it shows a progress bar and the latest stage message. On error, it offers a retry
 * through the view model's commands or a way on without the database. On Done, it draws nothing
 * and hands control to gotoMain.
 */
package com.caltevan.parishchurches.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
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
fun DownloadScreen(
    vm: DownloadViewModel,
    goToPreMain: () -> Unit,
    gotoMain: () -> Unit
) {
    // Collected as Compose state, so each new DownloadState recomposes the screen and rekeys the
    // effect below.
    val state by vm.state.collectAsState()
    // Nullable: while it is null, the stage line under the progress bar is left out.
    val reading by vm.reading.collectAsState()

    // Keyed on state, so gotoMain runs once each time the state changes to Done, not on every
    // recomposition.
    LaunchedEffect(state) {
        if (state is DownloadState.Done) gotoMain()
    }

    Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
        Column(
            modifier = Modifier.fillMaxWidth().padding(32.dp),
            verticalArrangement = Arrangement.spacedBy(16.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // Binding s lets the Error branch read its message through a smart cast. The Done
            // branch draws nothing because the effect above navigates away.
            when (val s = state) {
                is DownloadState.Downloading -> {
                    Text(
                        text = "Downloading the full database",
                        style = TextStyle(fontSize = AppTextSizes.subheading, fontWeight = FontWeight.Bold)
                    )
                    Text("This may take a few minutes, please wait...")
                    // No progress value is passed, so the bar is indeterminate.
                    LinearProgressIndicator(modifier = Modifier.fillMaxWidth())
                    reading?.let { stage ->
                        Text(
                            text = stage.message,
                            modifier = Modifier.fillMaxWidth(),
                            textAlign = TextAlign.Center,
                            style = MaterialTheme.typography.labelSmall
                        )
                    }
                }

                is DownloadState.Done -> {}

                is DownloadState.Error -> {
                    Text(
                        text = "Download failed",
                        style = TextStyle(fontSize = AppTextSizes.subheading, fontWeight = FontWeight.Bold)
                    )
                    Text(s.message, textAlign = TextAlign.Center)
                    // Retry hands control to the view model's retry command, and the screen
                    // redraws from whatever state that produces.
                    Button(onClick = vm.commands.retry) { Text("Retry") }
                    // Leaves through goToPreMain, without the full database.
                    OutlinedButton(onClick = goToPreMain) { Text("Continue without the full database") }
                }
            }
        }
    }
}
