/*
 * Shows a modal bottom sheet for choosing counties, holding no state of its own: the subscription
 * flag and the selection come in as parameters, and every tick, reset or dismissal goes back out
 * through a callback, so the caller must recompose with the new set. Non-subscribers see every
 * control disabled. For subscribers an empty set means All Counties mode, in which each county row
 * shows ticked but cannot be changed. Reaching the cap only adds a warning; any refusal of a
 * further toggle rests with onToggle.
 */
package com.caltevan.parishchurches.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.Checkbox
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.foundation.clickable
import com.caltevan.parishchurches.ui.theme.AppTextSizes
import com.caltevan.parishchurches.ui.theme.scaled

@Composable
fun CountySheet(
    isSubscribed: Boolean,
    allCounties: List<String>,
    selectedCounties: Set<String>,
    onToggle: (String) -> Unit,
    onSetAllCounties: (Boolean) -> Unit,
    onReset: () -> Unit,
    onDismiss: () -> Unit
) {
    // Empty set with subscription = "All Counties" mode
    val isAllCounties = isSubscribed && selectedCounties.isEmpty()
    // Counts toward the cap only for subscribers; true from the fifth selection on.
    // MAX_SELECTED_COUNTIES must match the number in the warning text below.
    val atCap = isSubscribed && selectedCounties.size >= MAX_SELECTED_COUNTIES

    // The caller owns whether the sheet is shown, so onDismiss must remove it from composition.
    ModalBottomSheet(onDismissRequest = onDismiss) {
        Column(
            modifier = Modifier.padding(bottom = 32.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            Text(
                text = "Select Counties",
                modifier = Modifier.padding(horizontal = 16.dp, vertical = 8.dp),
                fontSize = AppTextSizes.emphasis.scaled,
                fontWeight = FontWeight.SemiBold
            )
            HorizontalDivider()
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 16.dp, vertical = 8.dp),
                horizontalArrangement = Arrangement.End,
                verticalAlignment = Alignment.Top
            ) {
                // What a reset clears is left to onReset; the button is only gated on
                // subscription.
                OutlinedButton(onClick = onReset, enabled = isSubscribed) {
                    ResetLabel()
                }
            }
            HorizontalDivider()
            // All Counties tickbox
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 8.dp),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // The new checked value goes straight to onSetAllCounties. Because the tick is
                // derived from an empty set, unticking has a visible effect only if the caller
                // then supplies a non-empty set. If the set stays empty, isAllCounties is still
                // true and the box shows ticked again.
                Checkbox(
                    checked = isAllCounties,
                    onCheckedChange = onSetAllCounties,
                    enabled = isSubscribed
                )
                Text(
                    text = "All Counties",
                    modifier = Modifier.padding(start = 4.dp),
                    fontSize = AppTextSizes.body.scaled,
                    fontWeight = FontWeight.Medium
                )
            }
            // atCap is not passed to CountyItem, so unticked rows stay enabled while this warning
            // shows.
            if (atCap) {
                Text(
                    text = "Maximum of 5 counties selected. Deselect one to choose another.",
                    modifier = Modifier.padding(start = 16.dp, top = 4.dp),
                    color = MaterialTheme.colorScheme.error,
                    fontSize = AppTextSizes.caption.scaled
                )
            }
            HorizontalDivider(modifier = Modifier.padding(top = 8.dp))
            // Rows are keyed by position, and each row receives the whole selection and recomputes
            // its own tick.
            LazyColumn(modifier = Modifier.fillMaxWidth()) {
                items(allCounties) { county ->
                    CountyItem(county, isSubscribed, selectedCounties, isAllCounties, onToggle)
                }
            }
        }
    }
}

@Composable
private fun ResetLabel() {
    Text(text = "Reset", fontSize = AppTextSizes.body.scaled)
}

/**
 * In All Counties mode every row shows ticked and is disabled; untick All Counties to choose.
 */
@Composable
private fun CountyItem(
    county: String,
    isSubscribed: Boolean,
    selectedCounties: Set<String>,
    isAllCounties: Boolean,
    onToggle: (String) -> Unit
) {
    // For example, a subscriber with the set {A} gets enabled rows, but the same subscriber with
    // an empty set does not. A non-subscriber never gets enabled rows, though any counties in the
    // set still show ticked.
    val enabled = isSubscribed && !isAllCounties
    // Both the row click and the checkbox call onToggle, so tapping the county name works like
    // tapping the box.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clickable(enabled = enabled) { onToggle(county) }
            .padding(horizontal = 8.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The Boolean from onCheckedChange is ignored. onToggle receives only the county name, and
        // the caller decides whether that adds or removes it.
        Checkbox(
            checked = isAllCounties || county in selectedCounties,
            onCheckedChange = { onToggle(county) },
            enabled = enabled
        )
        Text(
            text = county,
            modifier = Modifier.padding(start = 4.dp),
            fontSize = AppTextSizes.body.scaled
        )
    }
}
