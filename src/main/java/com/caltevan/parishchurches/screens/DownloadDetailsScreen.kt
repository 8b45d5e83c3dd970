/*
 * Shows the outcome of the most recent server download as one scrolling list. The screen reads a
 * ServerDownloadResult from the view model and branches on it. No result shows a placeholder, and
 * a Failure shows its message. A Success shows a full-download note, a no-changes note, or church
 * summaries grouped by county, and then a totals section. Each church row gets its wording from
 * describeCounts and plural.
 */
package com.caltevan.parishchurches.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.caltevan.parishchurches.components.InfoRow
import com.caltevan.parishchurches.components.InfoSection
import com.caltevan.parishchurches.components.TopBar
import com.caltevan.parishchurches.network.ChurchDownloadSummary
import com.caltevan.parishchurches.network.ServerDownloadResult

/**
 * Target of the "here" link in the introductory item at the top of the list.
 */
private const val WEEKLY_PROGRESS_URL =
    "https://weekly-stats.example/stats/progress.html"

@Composable
fun DownloadDetailsScreen(
    viewModel: DownloadDetailsViewModel,
    nav: NavDownloadDetailsScreen = NavDownloadDetailsScreen,
) {
    // Because remember has no keys, the result is read once and kept for as long as this call
    // stays in composition. Recomposition does not re-read viewModel.downloadResult.
    val result = remember { viewModel.downloadResult }

    Scaffold(
        topBar = { TopBar("Download Details", onNavigateBack = nav.onBack, showBack = true) }
    ) { innerPadding ->
        LazyColumn(
            modifier = Modifier
                .padding(innerPadding)
                .fillMaxSize(),
            contentPadding = PaddingValues(24.dp),
            verticalArrangement = Arrangement.spacedBy(4.dp)
        ) {
            // The introduction and link come first in every state, above whatever the result
            // branch adds.
            item {
                Text(
                    "Now and then, we update the downloadable information sparsely and sometimes in patches. " +
                    "To view our Weekly Progress, click ",
                    style = MaterialTheme.typography.bodySmall
                )
                TextLink(label = "here", url = WEEKLY_PROGRESS_URL)
            }

            // Smart casts to Failure and Success work here because result is a local val.
            when (result) {
                null -> {
                    item {
                        Text(
                            "No downloads have been completed yet.",
                            color = MaterialTheme.colorScheme.onSurfaceVariant,
                            style = MaterialTheme.typography.bodyMedium
                        )
                    }
                }
                is ServerDownloadResult.Failure -> {
                    item {
                        InfoSection(title = "Last Download") {
                            Text(
                                "Download failed",
                                style = MaterialTheme.typography.bodyMedium,
                                fontWeight = FontWeight.Medium,
                                color = MaterialTheme.colorScheme.error
                            )
                            Spacer(Modifier.height(8.dp))
                            Text(
                                result.message,
                                style = MaterialTheme.typography.bodySmall,
                                color = MaterialTheme.colorScheme.onSurfaceVariant
                            )
                        }
                    }
                }
                is ServerDownloadResult.Success -> {
                    // isFull is checked first, so a full download shows only this note even when
                    // churchSummaries is not empty.
                    if (result.isFull) {
                        item {
                            Text(
                                "Full download",
                                style = MaterialTheme.typography.bodyMedium,
                                color = MaterialTheme.colorScheme.onSurfaceVariant
                            )
                        }
                    } else if (result.churchSummaries.isEmpty()) {
                        item {
                            Text(
                                "No data changes were found on the server.",
                                style = MaterialTheme.typography.bodyMedium,
                                color = MaterialTheme.colorScheme.onSurfaceVariant
                            )
                        }
                    } else {
                        // groupBy keeps counties in the order each first appears, and keeps
                        // churches in their original order within a county. For example, summaries
                        // in counties [A, B, A] give heading A with two churches, then heading B
                        // with one.
                        val byCounty = result.churchSummaries.groupBy { it.countyName }
                        byCounty.forEach { (countyName, churches) ->
                            item(key = "county-$countyName") {
                                Text(
                                    countyName,
                                    style = MaterialTheme.typography.titleMedium,
                                    fontWeight = FontWeight.SemiBold,
                                    color = MaterialTheme.colorScheme.primary,
                                    modifier = Modifier.padding(top = 16.dp, bottom = 4.dp)
                                )
                                HorizontalDivider()
                            }
                            // Lazy list keys must be unique, so each churchId may appear at most
                            // once across churchSummaries. The "county-" and "church-" prefixes
                            // keep headings and rows from sharing a key.
                            items(churches, key = { "church-${it.churchId}" }) { church ->
                                ChurchSummaryRow(church)
                            }
                        }
                    }

                    // Totals appear for every Success, including the full and no-changes cases.
                    item {
                        Spacer(Modifier.height(24.dp))
                        InfoSection(title = "Totals") {
                            // A full download reports result.churches. Otherwise the count is the
                            // number of summaries listed, so 3 summaries show "3". The other three
                            // rows read result fields directly in both cases.
                            val totalChurches = if (result.isFull) result.churches
                                else result.churchSummaries.size
                            InfoRow("Churches", "$totalChurches")
                            InfoRow("Features", "${result.features}")
                            InfoRow("Photos", "${result.pcaImages}")
                            InfoRow("People", "${result.persons}")
                        }
                    }
                }
            }
        }
    }
}

@Composable
private fun ChurchSummaryRow(church: ChurchDownloadSummary) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(vertical = 6.dp)
    ) {
        // Heading line for the row, with place name and dedication joined by a comma.
        Text(
            "${church.placeName}, ${church.dedication}",
            style = MaterialTheme.typography.bodyMedium,
            fontWeight = FontWeight.Medium
        )
        Text(
            describeCounts(church),
            style = MaterialTheme.typography.bodySmall,
            color = MaterialTheme.colorScheme.onSurfaceVariant
        )
    }
}

/**
 * Builds the row's subtitle from the positive counts only. For example, images = 1 and features =
 * 3 give "1 photo, 3 features". When neither count is above zero, the subtitle falls back to
 * "Details updated".
 */
private fun describeCounts(church: ChurchDownloadSummary): String {
    val parts = buildList {
        if (church.images > 0) add(church.images.plural("photo"))
        if (church.features > 0) add(church.features.plural("feature"))
    }
    return if (parts.isEmpty()) "Details updated" else parts.joinToString(", ")
}

/**
 * Adds "s" for any value other than 1, so 0 would give "0 photos". describeCounts only calls this
 * with counts above zero.
 */
private fun Int.plural(word: String) = if (this == 1) "1 $word" else "$this ${word}s"
