/*
 * Draws the church map screen from a MapViewModel.State and sends every user action to
 * MapViewModel.Commands. On non-desktop platforms it shows a MapLibreMapView, and on desktop it
 * shows a MapCanvas. Over the map it stacks the control buttons, the attribution, the county label
 * and the dialogs. Apart from the county dropdown's open flag, all UI state lives in State.
 * Navigation to a church's details is one-shot: the pending id is cleared through the commands
 * before the callback runs. On mobile, the zoom buttons rely on the function that the map view
 * hands back through setZoomAction.
 */
package com.caltevan.parishchurches.screens

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.RadioButton
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.FilterChip
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.caltevan.parishchurches.export.BoundaryStrength
import com.caltevan.parishchurches.export.DotOpacity
import com.caltevan.parishchurches.export.DotSize
import com.caltevan.parishchurches.export.MapExportScope
import com.caltevan.parishchurches.mapping.MapCanvas
import com.caltevan.parishchurches.mapping.MapLibreMapView
import com.caltevan.parishchurches.utils.isDesktop
import org.jetbrains.compose.resources.DrawableResource
import org.jetbrains.compose.resources.painterResource
import pelvitix.composeapp.generated.resources.Res
import pelvitix.composeapp.generated.resources.close_24px
import pelvitix.composeapp.generated.resources.key_24px
import pelvitix.composeapp.generated.resources.map_export_24px
import pelvitix.composeapp.generated.resources.minus_24px
import pelvitix.composeapp.generated.resources.plus_24px

/**
 * Stateless except for its effects: each frame is drawn from state, and callbacks go either to
 * commands or, for navigation, to onNavigateToDetails.
 */
@Composable
fun MapScreen(modifier: Modifier = Modifier,
              onNavigateToDetails: (churchId: Long) -> Unit,
              state: MapViewModel.State,
              commands: MapViewModel.Commands
) {

    // Keyed on Unit, so it runs once each time the screen enters composition. It runs again if the
    // screen leaves and comes back, and it also runs on desktop.
    LaunchedEffect(Unit) {
        println("==================== START LIBRE MAP =====================")
        commands.startLibreMap()
    }


    // Handle navigation
    LaunchedEffect(state.navigateTo) {
        // The effect restarts whenever navigateTo changes. The id is cleared before navigating so
        // that returning to this screen, which re-runs the effect with the current key, does not
        // navigate to the same church again.
        state.navigateTo?.let { churchId ->
            commands.clearNavigateToDetails()
            // If navigateTo is null, nothing happens, so clearing it to null does not trigger a
            // second navigation.
            onNavigateToDetails(churchId)
        }
    }

    // Box draws its children in order, so the map is at the bottom, the controls and labels sit
    // above it, and the dialogs come last.
    Box(modifier = modifier.fillMaxSize()) {
        // The renderer is chosen by platform, and so is the zoom path that the buttons below use.
        if (!isDesktop()) {
            // The camera callbacks pass five values (lat, lng, zoom, north, top) straight through
            // to the commands. The size callback always writes the new size into state but
            // forwards it only when both sides are positive. For example, a 0 x 800 size during
            // the first layout is stored but not reported.
            MapLibreMapView(
                modifier = Modifier.fillMaxSize(),
                styleUrl = "https://tiles.example:4625/getTile/style/my_style?key=YOUR_API_KEY",
                initialLatitude = state.cameraLat,
                initialLongitude = state.cameraLng,
                initialZoom = state.cameraZoom,
                cameraTarget = state.cameraTarget,
                markers = state.markers,
                onCameraChanged = { lat, lng, zoom, north, top ->
                    println("==================== ON CAMERA CHANGED =====================")
                    commands.onLibreCameraChanged(lat, lng, zoom, north, top)
                },
                onMapLoaded = { lat, lng, zoom, north, top ->
                    println("==================== ON MAP LOADED =====================")
                    commands.onMapLoaded(lat, lng, zoom, north, top)
                },
                onCanvasSizeChanged = { w, h ->
                    println("==================== ON CANVAS SIZE CHANGE =====================")
                    state.canvasWidth = w
                    state.canvasHeight = h
                    if (w > 0f && h > 0f) commands.canvasSizeChanged(w, h)
                },
                onMarkerClick = commands.onMarkerClick,
                setZoomAction = { fn -> commands.doLibreZoom = fn }
            )

        } else {
            // A pending cameraTarget takes precedence. When it is null, the map follows the
            // current state.camera.
            val effectiveCamera = state.cameraTarget ?: state.camera
            // The desktop canvas reports camera moves and marker clicks through the same commands
            // as mobile. Its load callback supplies only two values, so the last three arguments
            // of onMapLoaded are fixed at 0.0.
            MapCanvas(
                modifier = Modifier.fillMaxSize(),
                camera = effectiveCamera,
                markers = state.markers,
                onCameraChanged = commands.onCameraChanged,
                onMarkerClick = commands.onMarkerClick,
                onMapLoaded = { width, height -> commands.onMapLoaded(width, height, 0.0, 0.0, 0.0) },
                onCanvasSizeChanged = { w, h ->
                    state.canvasWidth = w
                    state.canvasHeight = h
                    if (w > 0f && h > 0f) commands.canvasSizeChanged(w, h)
                }
            )
        }

        // Map controls
        Column(
            modifier = Modifier
                .align(Alignment.BottomEnd)
                .padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp)
        ) {

            // On desktop, zoom-in goes through zoomIn(). On mobile, it calls the function that
            // MapLibreMapView installed through setZoomAction, with a step of 0.5.
            MapFloatingButton(
                iconRes = Res.drawable.plus_24px,
                contentDescription = "Zoom in",
                onClick = {
                    if (isDesktop()) commands.zoomIn()
                    else commands.doLibreZoom(0.5)
                }
            )

            // Mirrors zoom-in, using zoomOut() on desktop and a step of -0.5 on mobile.
            MapFloatingButton(
                iconRes = Res.drawable.minus_24px,
                contentDescription = "Zoom out",
                onClick = {
                    if (isDesktop()) commands.zoomOut()
                    else commands.doLibreZoom(-0.5)
                }
            )

            // Adds 16dp on top of the column's 8dp spacing, which sets the two zoom buttons apart
            // from the three action buttons.
            Spacer(Modifier.height(16.dp))

            // This button only requests the key. The dialog appears when state.showKeyDialog
            // becomes true.
            MapFloatingButton(
                iconRes = Res.drawable.key_24px,
                contentDescription = "Map key",
                onClick = { commands.openMapKey() }
            )

            // Clearing results is left entirely to the command; this screen redraws whatever
            // markers state then holds.
            MapFloatingButton(
                iconRes = Res.drawable.close_24px,
                contentDescription = "Clear results",
                onClick = { commands.clearResults() }
            )

            // This button opens the export dialog by way of state.showExportDialog, not directly.
            MapFloatingButton(
                iconRes = Res.drawable.map_export_24px,
                contentDescription = "Export map",
                onClick = { commands.openExportDialog() }
            )
        }
        // Anchored bottom-left so it does not overlap the control column on the right.
        Column(
            modifier = Modifier
                .align(Alignment.BottomStart)
                .padding(8.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp)
        ) {
            // Map data attribution, shown at 40% alpha so it stays readable without covering the
            // map.
            Text(
                text = "© OpenStreetMap © OpenMapTiles",
                color = Color.Gray.copy(alpha = 0.4f),
                style = MaterialTheme.typography.bodySmall
            )
        }
        // County name overlay (top right)
        state.currentCountyName?.let { name ->
            Surface(
                modifier = Modifier
                    .align(Alignment.TopEnd)
                    .padding(top = 12.dp, end = 12.dp),
                shape = RoundedCornerShape(8.dp),
                color = Color(0xFFD6336C).copy(alpha = 0.6f)
            ) {
                // The label is shown only while currentCountyName is non-null. It sits on a
                // translucent pink surface at the top right.
                Text(
                    text = name,
                    modifier = Modifier.padding(horizontal = 14.dp, vertical = 8.dp),
                    color = Color.White,
                    style = MaterialTheme.typography.titleMedium
                )
            }
        }

        // Dismissing the dialog goes through closeMapKey, so the flag in state is the single
        // source of visibility.
        if (state.showKeyDialog) {
            MapKeyDialogue(onDismiss = { commands.closeMapKey() })
        }
        // The dialog reads and writes all of its options through state and commands. Closing it is
        // likewise done by a command that resets the flag.
        if (state.showExportDialog) {
            MapExportDialog(
                state = state,
                commands = commands
            )
        }

// Export message alert
        state.exportMessage?.let { msg ->
            AlertDialog(
                onDismissRequest = { commands.clearExportMessage() },
                confirmButton = {
                    TextButton(onClick = { commands.clearExportMessage() }) { Text("OK") }
                },
                title = { Text("Map export") },
                text = { Text(msg) }
            )
        }


    }
}

/**
 * A 48dp circular translucent button that shows one drawable icon. The whole circle is the touch
 * target.
 */
@Composable
private fun MapFloatingButton(
    iconRes: DrawableResource,
    contentDescription: String,
    onClick: () -> Unit
) {
    // clickable is applied before the shape, so presses register on the full 48dp square bounds.
    Surface(
        modifier = Modifier
            .size(48.dp)
            .clickable(onClick = onClick),
        shape = CircleShape,
        color = Color.White.copy(alpha = 0.7f),
        tonalElevation = 2.dp,
        border = BorderStroke(1.dp, Color.DarkGray.copy(alpha = 0.7f))
    ) {
        Box(contentAlignment = Alignment.Center) {
            // contentDescription doubles as the accessibility label, so each caller passes a
            // distinct phrase.
            Icon(
                painter = painterResource(iconRes),
                contentDescription = contentDescription,
                modifier = Modifier.size(24.dp),
                tint = Color.DarkGray.copy(alpha = 0.6f)
            )
        }
    }
}

// ============================================================================
//  EXPORT DIALOG
// ============================================================================

@Composable
private fun MapExportDialog(
    state: MapViewModel.State,
    commands: MapViewModel.Commands
) {
    // Held locally with remember, so it resets to closed whenever the dialog leaves composition.
    var countyMenuExpanded by remember { mutableStateOf(false) }

    // Tapping outside and Cancel both call closeExportDialog, so both ways of closing behave the
    // same.
    AlertDialog(
        onDismissRequest = { commands.closeExportDialog() },
        confirmButton = {
            TextButton(
                onClick = { commands.exportMap() },
                enabled = !state.isExporting
            ) {
                // While isExporting is true, the button is disabled and relabelled, which blocks a
                // second exportMap call until the first one finishes.
                Text(if (state.isExporting) "Exporting…" else "Export")
            }
        },
        dismissButton = {
            TextButton(
                onClick = { commands.closeExportDialog() }
            ) { Text("Cancel") }
        },
        title = { Text("Export map") },
        text = {
            Column(verticalArrangement = Arrangement.spacedBy(12.dp)) {

                // Scope selector
                Text("Area", style = MaterialTheme.typography.labelLarge)

                // Selection is decided by an `is` check on the current scope, so this row and the
                // county row are never selected at the same time.
                ExportScopeRow(
                    label = "All of England & Wales",
                    selected = state.exportScope is MapExportScope.EnglandAndWales,
                    onClick = { commands.setExportScope(MapExportScope.EnglandAndWales) }
                )

                // County selector
                Box {
                    // The safe cast yields null for any scope other than County, and the row then
                    // falls back to its prompt text.
                    val selectedCounty = (state.exportScope as? MapExportScope.County)?.name
                    // Tapping this row only opens the menu. The scope changes only when a county
                    // is picked, so dismissing the menu leaves the previous scope in place.
                    ExportScopeRow(
                        label = selectedCounty?.let { "County: $it" } ?: "A single county…",
                        selected = state.exportScope is MapExportScope.County,
                        onClick = { countyMenuExpanded = true }
                    )
                    // The menu is anchored by the enclosing Box, so it opens next to the county
                    // row.
                    DropdownMenu(
                        expanded = countyMenuExpanded,
                        onDismissRequest = { countyMenuExpanded = false }
                    ) {
                        // One item per entry, in the order availableCounties gives them. An empty
                        // list gives an empty menu, and the scope cannot become County.
                        state.availableCounties.forEach { county ->
                            DropdownMenuItem(
                                text = { Text(county) },
                                onClick = {
                                    commands.setExportScope(MapExportScope.County(county))
                                    countyMenuExpanded = false
                                }
                            )
                        }
                    }
                }

                // One chip per BoundaryStrength entry, in declaration order. A chip is selected
                // when its entry equals the state value, so exactly one is lit while that value is
                // one of the entries.
                Text("Boundary line", style = MaterialTheme.typography.labelLarge)
                Row(
                    horizontalArrangement = Arrangement.spacedBy(8.dp),
                    verticalAlignment = Alignment.Top
                ) {
                    BoundaryStrength.entries.forEach { bs ->
                        FilterChip(
                            selected = state.exportBoundaryStrength == bs,
                            onClick = { commands.setExportBoundaryStrength(bs) },
                            label = { Text(bs.label) }
                        )
                    }
                }

                // Follows the same pattern as the boundary chips, driven by DotSize and
                // exportDotSize.
                Text("Dot size", style = MaterialTheme.typography.labelLarge)
                Row(
                    horizontalArrangement = Arrangement.spacedBy(8.dp),
                    verticalAlignment = Alignment.Top
                ) {
                    DotSize.entries.forEach { ds ->
                        FilterChip(
                            selected = state.exportDotSize == ds,
                            onClick = { commands.setExportDotSize(ds) },
                            label = { Text(ds.label) }
                        )
                    }
                }

                // Follows the same pattern again, driven by DotOpacity and exportDotOpacity.
                Text("Dot opacity", style = MaterialTheme.typography.labelLarge)
                Row(
                    horizontalArrangement = Arrangement.spacedBy(8.dp),
                    verticalAlignment = Alignment.Top
                ) {
                    DotOpacity.entries.forEach { op ->
                        FilterChip(
                            selected = state.exportDotOpacity == op,
                            onClick = { commands.setExportDotOpacity(op) },
                            label = { Text(op.label) }
                        )
                    }
                }
            }
        }
    )
}

/**
 * A radio-style row in which the whole row and the radio button share one onClick. Tapping either
 * one therefore has the same effect.
 */
@Composable
private fun ExportScopeRow(
    label: String,
    selected: Boolean,
    onClick: () -> Unit
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clickable(onClick = onClick)
            .padding(vertical = 4.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The radio only displays the selected value that the caller passes in; it keeps no state
        // of its own.
        RadioButton(selected = selected, onClick = onClick)
        Spacer(Modifier.width(8.dp))
        Text(label)
    }
}
