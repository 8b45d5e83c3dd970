/*
 * Builds a scrollable preferences screen that shows values read from a PreferencesViewModel.State
 * and forwards every user choice to a callback on PreferencesViewModel.Commands, keeping no
 * settings of its own. Text scale is chosen with a three-button segmented row, year order with two
 * radio rows, and four image sizes through the shared ImageSizeSection and ImageSizeControl pair.
 * Every highlighted option is derived from State, so a tap shows up on screen only once a new
 * State reaches PreferencesScreen. Text sizes come from AppTextSizes and are enlarged by a private
 * 15% extension.
 */
package com.caltevan.parishchurches.screens

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.selection.selectable
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.RadioButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SegmentedButton
import androidx.compose.material3.SegmentedButtonDefaults
import androidx.compose.material3.SingleChoiceSegmentedButtonRow
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp

import com.caltevan.parishchurches.components.TopBar
import com.caltevan.parishchurches.ui.theme.AppTextSizes
import com.caltevan.parishchurches.ui.theme.TextScalePreference

/**
 * The default arguments let the screen be built with no view model or navigation, using a fresh
 * State and Commands and a no-op back action.
 */
@Composable
fun PreferencesScreen(
    state: PreferencesViewModel.State = PreferencesViewModel.State(),
    commands: PreferencesViewModel.Commands = PreferencesViewModel.Commands(),
    onBack: () -> Unit = {}
    ) {

    // The Scaffold's padding is applied first so content clears the TopBar, then a 16dp margin is
    // added. Because verticalScroll comes after both paddings, the scrolling area sits inside
    // them.
    Scaffold(
        topBar = { TopBar("Preferences", onNavigateBack = onBack, showBack = true) },
    ) { padding ->
        Column(
            Modifier
                .fillMaxSize()
                .padding(padding)
                .padding(16.dp)
                .verticalScroll(rememberScrollState())
        ) {
            // Headings use the chip size scaled by 1.15, so a 14 sp base size would become 16.1
            // sp.
            Text(
                text = "Text Size",
                fontWeight = FontWeight.Bold,
                fontSize = AppTextSizes.chip.large,
            )
            // The bottom padding of 12dp separates this caption from the segmented control below
            // it.
            Text(
                text = "Adjust the size of body text throughout the app.",
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                fontSize = AppTextSizes.caption.large,
                modifier = Modifier.padding(top = 4.dp, bottom = 12.dp),
            )
            // The chosen scale is passed up through commands. This control keeps no selection
            // state of its own.
            TextSizeControl(
                selected = state.textScale,
                onSelect = remember(commands) { { scale: Float -> commands.onTextScaleChanged(scale) } },
            )
            TextSizePreview()

            Text(
                text = "Image Year Order",
                fontWeight = FontWeight.Bold,
                fontSize = AppTextSizes.chip.large,
            )
            Text(
                text = "Choose how photo groups are ordered by year on church and feature pages.",
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                fontSize = AppTextSizes.caption.large,
                modifier = Modifier.padding(top = 4.dp, bottom = 12.dp),
            )
            // Both options read the same Boolean with opposite sense, so exactly one radio button
            // is selected at a time.
            YearOrderOption(
                label = "Newest to oldest",
                selected = state.yearOrderDescending,
                onClick = remember(commands) { { commands.onYearOrderChanged(true) } },
            )
            // This row sends false, matching its selected test of !yearOrderDescending, so a tap
            // on either row stores the value that row shows as selected.
            YearOrderOption(
                label = "Oldest to newest",
                selected = !state.yearOrderDescending,
                onClick = remember(commands) { { commands.onYearOrderChanged(false) } },
            )

            // Each section ties one Boolean in State to one command, with true meaning the Large
            // option. The remember(commands) wrappers keep the same lambda across recompositions
            // until a different Commands instance is passed.
            ImageSizeSection(
                title = "Results Thumbnails",
                description = "Size of the church/feature thumbnails in search results.",
                large = state.resultsThumbLarge,
                onChange = remember(commands) { { value: Boolean -> commands.onResultsThumbLargeChanged(value) } },
            )
            ImageSizeSection(
                title = "Details Header Image",
                description = "Size of the main image at the top of the Details screen.",
                large = state.detailsHeaderLarge,
                onChange = remember(commands) { { value: Boolean -> commands.onDetailsHeaderLargeChanged(value) } },
            )
            ImageSizeSection(
                title = "Feature Thumbnails",
                description = "Size of each feature's thumbnail in the Details screen's Features list.",
                large = state.featureThumbLarge,
                onChange = remember(commands) { { value: Boolean -> commands.onFeatureThumbLargeChanged(value) } },
            )
            ImageSizeSection(
                title = "Details Image Thumbnails",
                description = "Size of the current item's own photo thumbnails on the Details screen.",
                large = state.detailsStripLarge,
                onChange = remember(commands) { { value: Boolean -> commands.onDetailsStripLargeChanged(value) } },
            )
        }
    }
}

/**
 * Emits its title, description and control straight into the caller's Column with no container of
 * its own, so it depends on the caller for vertical stacking. The 20dp top padding on the title
 * separates consecutive sections.
 */
@Composable
private fun ImageSizeSection(title: String, description: String, large: Boolean, onChange: (Boolean) -> Unit) {
    Text(
        text = title,
        fontWeight = FontWeight.Bold,
        fontSize = AppTextSizes.chip.large,
        modifier = Modifier.padding(top = 20.dp),
    )
    // Unlike the captions in PreferencesScreen, section descriptions use the body size rather than
    // the caption size.
    Text(
        text = description,
        color = MaterialTheme.colorScheme.onSurfaceVariant,
        fontSize = AppTextSizes.body.large,
        modifier = Modifier.padding(top = 4.dp, bottom = 12.dp),
    )
    ImageSizeControl(large, onChange)
}

/**
 * Since a Boolean matches exactly one of the two paired values, exactly one button is always
 * highlighted. Tapping the button that is already selected still calls onChange, with the value
 * already held.
 */
@Composable
private fun ImageSizeControl(large: Boolean, onChange: (Boolean) -> Unit) {
    // Each label is paired with the value of `large` that it stands for.
    val options = listOf("Default" to false, "Large" to true)
    // itemShape takes the index and the option count, so index 0 gets the rounded start corners
    // and the last index gets the rounded end corners, while middle buttons stay square.
    SingleChoiceSegmentedButtonRow {
        options.forEachIndexed { index, (label, value) ->
            SegmentedButton(
                selected = large == value,
                onClick = { onChange(value) },
                shape = SegmentedButtonDefaults.itemShape(index, options.size),
            ) { Text(label, fontSize = AppTextSizes.body.large) }
        }
    }
}

// Text size scaled up by 15% for this screen.
private val TextUnit.large: TextUnit
    get() = this * 1.15f

/**
 * The option list order sets the button order, Small, Default, Large, from start to end.
 */
@Composable
private fun TextSizeControl(selected: Float, onSelect: (Float) -> Unit) {
    // The stored scale is matched to these values with exact Float equality, so only a scale saved
    // as one of these three values highlights a button. Any other value leaves none selected.
    val options = listOf(
        "Small" to TextScalePreference.SMALL,
        "Default" to TextScalePreference.DEFAULT,
        "Large" to TextScalePreference.LARGE
    )
    SingleChoiceSegmentedButtonRow {
        // The same index-based shaping as in ImageSizeControl applies, with three buttons in this
        // row.
        options.forEachIndexed { index, (label, value) ->
            SegmentedButton(
                selected = selected == value,
                onClick = { onSelect(value) },
                shape = SegmentedButtonDefaults.itemShape(index, options.size),
            ) {
                Text(
                    text = label,
                    fontSize = AppTextSizes.body.large,
                )
            }
        }
    }
}

@Composable
private fun TextSizePreview() {
    Surface(
        shape = MaterialTheme.shapes.small,
        color = MaterialTheme.colorScheme.surfaceVariant,
        border = BorderStroke(1.dp, MaterialTheme.colorScheme.outlineVariant),
        modifier = Modifier
            .fillMaxWidth()
            .padding(top = 12.dp, bottom = 24.dp),
    ) {}
}

/**
 * The whole row is made selectable with the same onClick as the RadioButton, so a tap on the label
 * or on the button calls onClick once. The selectable modifier also exposes the row's selected
 * state to accessibility services.
 */
@Composable
private fun YearOrderOption(label: String, selected: Boolean, onClick: () -> Unit) {
    Row(
        Modifier
            .fillMaxWidth()
            .selectable(selected = selected, onClick = onClick)
            .padding(vertical = 8.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        RadioButton(selected = selected, onClick = onClick)
        Spacer(Modifier.width(8.dp))
        // Options use the emphasis size scaled by 1.15 rather than the body size used by the
        // segmented button labels.
        Text(label, fontSize = AppTextSizes.emphasis.large)
    }
}
