/*
 * Renders search results from a ResultsViewModel.State. It shows a spinner while loading, a
 * two-line message when there are no items, and otherwise one or two sections of result rows in
 * lazy grids, with an export button overlaid at the bottom end. ResultsScreen picks the layout,
 * SectionHeader and GridWithScrollbar build each section, and ResultRow draws one tappable entry
 * that reports its targetId and targetType through onItemTap. The export dialog is shown only
 * while state.exportMessage is non-null, so closing it goes through onClearExportMessage.
 */
package com.caltevan.parishchurches.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyGridState
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExtendedFloatingActionButton
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import coil3.compose.AsyncImage
import com.caltevan.parishchurches.components.VerticalScrollbarGridIfDesktop
import com.caltevan.parishchurches.model.ResultItemHolder
import com.caltevan.parishchurches.ui.theme.AppTextSizes
import com.caltevan.parishchurches.ui.theme.ImageSizePreference
import com.caltevan.parishchurches.ui.theme.scaled
import com.caltevan.parishchurches.ui.theme.scaledIf
import com.caltevan.parishchurches.utils.isDesktop
import org.jetbrains.compose.resources.stringResource
import pelvitix.composeapp.generated.resources.Res
import pelvitix.composeapp.generated.resources.no_results
import pelvitix.composeapp.generated.resources.no_results_hint

/**
 * Base thumbnail edge. ResultRow passes it through scaledIf with
 * ImageSizePreference.resultsThumbLarge before use.
 */
private val THUMB_SIZE_DEFAULT = 88.dp
/**
 * The Int argument is a percentage of the shorter side. An 88dp thumbnail gets corners of about
 * 14dp (88 × 0.16 = 14.08), and the radius grows with the scaled size.
 */
private val SQUIRCLE = RoundedCornerShape(16)

/**
 * All data comes in through state and every action goes out through the callbacks, so the caller
 * owns loading, exporting and clearing the message. Every parameter has a default, so it can be
 * called with no arguments.
 */
@Composable
fun ResultsScreen(
    isWide: Boolean = false,
    state: ResultsViewModel.State = ResultsViewModel.State(),
    onItemTap: (targetId: Long, itemType: Int) -> Unit = { _, _ -> },
    onExportCsv: () -> Unit = {},
    onClearExportMessage: () -> Unit = {}
) {

    // Wide layouts get two grid columns, otherwise one. The same count is used for every grid on
    // the screen.
    val columns =
        if (isWide) {
            2
        } else {
            1
        }

    Box(modifier = Modifier.fillMaxSize()) {
        // Branches are checked in order, so loading wins over everything and any items present are
        // hidden while isLoading is true.
        when {
            state.isLoading -> {
                CircularProgressIndicator(modifier = Modifier.align(Alignment.Center))
            }

            // Emptiness is judged by state.items, while the grids below read only churchItems and
            // featureItems.
            state.items.isEmpty() -> {
                Column(
                    modifier = Modifier.align(Alignment.Center),
                    verticalArrangement = Arrangement.spacedBy(8.dp),
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    Text(
                        text = stringResource(Res.string.no_results),
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                        fontSize = AppTextSizes.subheading,
                        fontWeight = FontWeight.Medium,
                    )
                    Text(
                        text = stringResource(Res.string.no_results_hint),
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                    )
                }
            }

            else -> {
                Column(
                    modifier = Modifier.fillMaxSize(),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    // Chooses between a single-type section and a split view. The else branch also
                    // catches the case where both lists are empty while state.items is not, which
                    // shows two sections with counts of 0.
                    when {
                        state.churchItems.isNotEmpty() && state.featureItems.isEmpty() -> {
                            Column(
                                modifier = Modifier.weight(1.0f),
                                verticalArrangement = Arrangement.Top,
                                horizontalAlignment = Alignment.Start
                            ) {
                                // The header can show a capped count such as "Churches (50 of
                                // 120)" via singleTypeHeaderLabel.
                                SectionHeader(
                                    singleTypeHeaderLabel(
                                        state = state,
                                        label = "Churches",
                                        count = state.churchItems.size
                                    )
                                )
                                GridWithScrollbar(
                                    gridState = state.gridState,
                                    columns = columns,
                                    items = state.churchItems,
                                    onItemTap = onItemTap
                                )
                            }
                        }

                        // Reuses gridState, since only one grid is on screen in this branch.
                        state.featureItems.isNotEmpty() && state.churchItems.isEmpty() -> {
                            Column(
                                modifier = Modifier.weight(1.0f),
                                verticalArrangement = Arrangement.Top,
                                horizontalAlignment = Alignment.Start
                            ) {
                                SectionHeader(
                                    singleTypeHeaderLabel(
                                        state = state,
                                        label = "Features",
                                        count = state.featureItems.size
                                    )
                                )
                                GridWithScrollbar(
                                    gridState = state.gridState,
                                    columns = columns,
                                    items = state.featureItems,
                                    onItemTap = onItemTap
                                )
                            }
                        }

                        else -> {
                            // Each grid gets weight 1, so the two split the remaining height
                            // equally. The feature grid uses gridState2, so the two lists scroll
                            // independently.
                            Column(
                                modifier = Modifier.weight(1.0f),
                                verticalArrangement = Arrangement.Top,
                                horizontalAlignment = Alignment.Start
                            ) {
                                // Split-view headers show plain counts and never the capped form,
                                // even when state.wasCapped is true.
                                SectionHeader("Churches (${state.churchItems.size})")
                                GridWithScrollbar(
                                    modifier = Modifier.weight(1.0f),
                                    gridState = state.gridState,
                                    columns = columns,
                                    items = state.churchItems,
                                    onItemTap = onItemTap
                                )
                                HorizontalDivider(thickness = 2.dp)
                                SectionHeader("Features (${state.featureItems.size})")
                                GridWithScrollbar(
                                    modifier = Modifier.weight(1.0f),
                                    gridState = state.gridState2,
                                    columns = columns,
                                    items = state.featureItems,
                                    onItemTap = onItemTap
                                )
                            }
                        }
                    }
                }

                // The button is drawn after the Column in the same Box, so it sits on top of the
                // grids, and it exists only in this branch, not while loading or empty. Its count
                // comes from fullResultIds rather than from the sizes of the displayed lists shown
                // in the headers.
                ExportCsvFab(
                    modifier = Modifier
                        .align(Alignment.BottomEnd)
                        .padding(16.dp),
                    rowCount = state.fullResultIds.size,
                    isExporting = state.isExportingCsv,
                    onExport = onExportCsv
                )
            }
        }

        // Result message dialog
        state.exportMessage?.let { message ->
            ExportResultDialog(
                message = message,
                isError = state.exportMessageIsError,
                onDismiss = onClearExportMessage
            )
        }
    }
}

/**
 * When the result set was capped, the header shows both the shown and total counts. For example,
 * wasCapped true, label "Churches", count 50 and totalMatchCount 120 give "Churches (50 of 120)";
 * otherwise the result is "Churches (50)".
 */
private fun singleTypeHeaderLabel(
    state: ResultsViewModel.State,
    label: String,
    count: Int
) = if (state.wasCapped) {
    "$label ($count of ${state.totalMatchCount})"
} else {
    "$label ($count)"
}

@Composable
private fun ExportCsvFab(
    modifier: Modifier = Modifier,
    rowCount: Int,
    isExporting: Boolean,
    onExport: () -> Unit
) {
    // Nothing happens when there are zero rows or an export is already running. The flag is
    // checked only inside onClick, so the button stays rendered as clickable and a tap during a
    // running export does not start a second one.
    val enabled = rowCount > 0 && !isExporting
    ExtendedFloatingActionButton(
        onClick = { if (enabled) onExport() },
        modifier = modifier,
    ) {
        // While exporting, a small spinner and label replace the count; for example "Export (120)"
        // becomes "Exporting…".
        if (isExporting) {
            CircularProgressIndicator(
                modifier = Modifier.size(18.dp),
                strokeWidth = 2.dp,
            )
            Spacer(Modifier.width(8.dp))
            Text("Exporting…", fontSize = AppTextSizes.body.scaled)
        } else {
            Text("Export ($rowCount)", fontSize = AppTextSizes.body.scaled)
        }
    }
}

@Composable
private fun ExportResultDialog(
    message: String,
    isError: Boolean,
    onDismiss: () -> Unit
) {
    // Both the OK button and an outside dismissal call onDismiss. The dialog disappears only once
    // that clears state.exportMessage. The title depends on isError, and the body shows the
    // message as given.
    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = { TextButton(onClick = onDismiss) { Text("OK") } },
        title = { Text(if (isError) "Export Failed" else "Export Complete") },
        text = { Text(message) }
    )
}

/**
 * The default modifier fills the parent. The split view overrides it with weight(1f) so two grids
 * can share one column.
 */
@Composable
private fun GridWithScrollbar(
    modifier: Modifier = Modifier.fillMaxSize(),
    gridState: LazyGridState,
    columns: Int,
    items: List<ResultItemHolder>,
    onItemTap: (targetId: Long, itemType: Int) -> Unit,
) {
    Box(modifier = modifier) {
        // The bottom padding lets the last row scroll clear of the export button overlaid at the
        // bottom end.
        LazyVerticalGrid(
            columns = GridCells.Fixed(columns),
            state = gridState,
            modifier = Modifier.fillMaxSize(),
            // Leaves room below the last row.
            contentPadding = PaddingValues(bottom = 88.dp),
        ) {
            // Keys are item.targetId, so targetIds must be unique within one list, because a lazy
            // grid rejects duplicate keys. Stable keys also tie scroll position and item state to
            // the item rather than to its index.
            items(items, key = { it.targetId }) { item ->
                ResultRow(
                    item = item,
                    onTap = { onItemTap(item.targetId, item.targetType) }
                )
                // The divider is emitted inside the same item, so each grid cell holds a row plus
                // its divider, including after the last item.
                HorizontalDivider()
            }
        }
        // The scrollbar is added only on desktop. It is drawn over the grid's end edge and reads
        // the same gridState, so it follows the grid's scroll position.
        if (isDesktop()) {
            VerticalScrollbarGridIfDesktop(
                gridState = gridState,
                modifier = Modifier
                    .align(Alignment.CenterEnd)
                    .fillMaxHeight()
            )
        }
    }
}

@Composable
private fun SectionHeader(label: String) {
    // The background is applied before the padding, so the colour band covers the padded area
    // across the full width.
    Text(
        text = label,
        modifier = Modifier
            .fillMaxWidth()
            .background(MaterialTheme.colorScheme.surfaceVariant)
            .padding(horizontal = 16.dp, vertical = 6.dp),
        color = MaterialTheme.colorScheme.onSurfaceVariant,
        fontSize = AppTextSizes.body.scaled,
        fontWeight = FontWeight.SemiBold
    )
}

@Composable
fun ResultRow(
    item: ResultItemHolder,
    onTap: () -> Unit
) {
    // The whole row is one click target that calls onTap. The thumbnail has a fixed square size,
    // and the text column takes the remaining width.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clickable(onClick = onTap)
            .padding(horizontal = 12.dp, vertical = 10.dp),
        horizontalArrangement = Arrangement.spacedBy(12.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Thumbnail
        Box(
            modifier = Modifier
                .size(THUMB_SIZE_DEFAULT.scaledIf(ImageSizePreference.resultsThumbLarge))
                .clip(SQUIRCLE)
                .background(MaterialTheme.colorScheme.surfaceVariant)
        ) {
            // With no imagePath, the box stays an empty rounded tile in surfaceVariant.
            if (item.imagePath != null) {
                AsyncImage(
                    model = item.imagePath,
                    contentDescription = null, // decorative - treated as thumbnail
                    modifier = Modifier
                        .fillMaxSize()
                        .graphicsLayer {
                            // Rotation is applied in the graphics layer inside the clipped box, so
                            // a rotated image stays within the rounded thumbnail. With Crop,
                            // angles that are not multiples of 90 leave the background showing at
                            // the corners.
                            rotationZ =
                                item.imageRotation
                        },
                    contentScale = ContentScale.Crop
                )
            }
        }

        // Text column
        Column(
            modifier = Modifier.weight(1.0f),
            verticalArrangement = Arrangement.spacedBy(2.0.dp),
            horizontalAlignment = Alignment.Start
        ) {
            // Title, county and dedication wrap freely and only the description is cut to one line
            // with an ellipsis, so row height varies with the first three fields.
            Text(
                item.placeName,
                color = MaterialTheme.colorScheme.onSurface,
                fontSize = AppTextSizes.itemTitle.scaled,
                fontWeight = FontWeight.SemiBold)
            Text(
                item.countyName,
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                fontSize = AppTextSizes.caption.scaled)
            Text(
                item.dedication,
                color = MaterialTheme.colorScheme.onSurface,
                fontSize = AppTextSizes.body.scaled)
            Text(
                item.description,
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                fontSize = AppTextSizes.body.scaled,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1
            )
        }
    }
}
