/*
 * Shows a dialogue that pairs each marker type with a coloured dot and a text label. The caller
 * owns whether it is shown: the dialogue keeps no state of its own and only reports dismissal
 * through onDismiss.
 */
package com.caltevan.parishchurches.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.caltevan.parishchurches.mapping.MarkerType
import com.caltevan.parishchurches.mapping.markerColour

/**
 * The map key: one row per marker colour, in the order the markers take precedence.
 */
@Composable
fun MapKeyDialogue(onDismiss: () -> Unit) {
    // The pairs are built on each composition, and the list order is the display order, top to
    // bottom.
    val rows = listOf(
        MarkerType.MARKER_RESULT to "Search result match",
        MarkerType.MARKER_SUBSCRIBED_PHOTO to "Photos available",
        MarkerType.MARKER_STANDARD_PHOTO to "Photos available (subscribe to view)",
        MarkerType.MARKER_RECORDED_FULL to "Fully recorded (no photos available yet)",
        MarkerType.MARKER_RECORDED_PART to "Partially recorded (no photos available yet)",
        MarkerType.MARKER_STANDARD to "Not yet recorded"
    )
    // A dismiss request, such as a tap outside or the back gesture, and the OK button both call
    // the same onDismiss, so there is a single way out.
    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = { TextButton(onClick = onDismiss) { Text("OK") } },
        title = { Text("Map key") },
        text = {
            Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                // Each pair is destructured into the marker type, which picks the colour, and the
                // label text.
                rows.forEach { (type, label) ->
                    Row(
                        verticalAlignment = Alignment.CenterVertically,
                        horizontalArrangement = Arrangement.spacedBy(8.dp)
                    ) {
                        // The swatch colour comes from markerColour for the same type, so the key
                        // follows any change made there.
                        Box(Modifier.size(16.dp).background(markerColour(type), CircleShape))
                        Text(label)
                    }
                }
            }
        }
    )
}
