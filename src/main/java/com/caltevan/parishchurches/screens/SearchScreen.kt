/*
 * Builds the search screen, where a segmented toggle picks one of four search types and a `when`
 * block shows the content for that type. The chosen type lives in `SearchViewModel`, while the
 * church/feature, place and people modes each read state from and send commands to their own view
 * model. Two `LaunchedEffect`s watch the completion flags of the church/feature and place view
 * models, clear them, and call the matching navigation callback. A county picker sheet is drawn on
 * top whenever the church/feature state asks for it.
 */
package com.caltevan.parishchurches.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp

import com.caltevan.parishchurches.ui.theme.AppTextSizes

import org.jetbrains.compose.resources.stringResource
import org.koin.compose.viewmodel.koinViewModel

import pelvitix.composeapp.generated.resources.Res
import pelvitix.composeapp.generated.resources.churches
import pelvitix.composeapp.generated.resources.features
import pelvitix.composeapp.generated.resources.people
import pelvitix.composeapp.generated.resources.places

@Preview
@Composable
fun SearchScreenPreview(){
    // Uses the default no-op callbacks, so no navigation happens from the preview.
    SearchScreen()
}
/**
 * Entry point for all search types. Switches between Church/Feature, Place and People modes.
 *
 * Mode switching uses a `when` block.
 */
@Composable
fun SearchScreen(
    onNavigateToResults: () -> Unit = {},
    onNavigateToMapCentredOn: (Pair<Double, Double>) -> Unit = {_ ->},
    ) {
    // All four view models are fetched on every composition, whatever the current mode, and only
    // `viewModel.searchType` decides which one's content is shown.
    val viewModel = koinViewModel<SearchViewModel>()
    val churchFeatureVm = koinViewModel<SearchChurchFeatureViewModel>()
    val placeVm         = koinViewModel<SearchPlaceViewModel>()
    val peopleVm        = koinViewModel<SearchPeopleViewModel>()

    // Church/Feature results ready → navigate to results
    LaunchedEffect(churchFeatureVm.state.searchComplete) {
        // The effect restarts whenever the flag changes. Clearing the flag before navigating makes
        // the next run see false and do nothing, so one completed search gives one navigation. If
        // the flag stayed true, the screen would navigate again when it next entered composition.
        if (churchFeatureVm.state.searchComplete) {
            churchFeatureVm.commands.clearSearchComplete()
            onNavigateToResults()
        }
    }

    // Place search complete → navigate to the map centred on the place's centre church, if any
    LaunchedEffect(placeVm.state.placeSearchComplete) {
        if (placeVm.state.placeSearchComplete) {
            // Navigation happens only when the place has centre coordinates. The flag is cleared
            // either way, so a place without them ends the search and stays on this screen.
            placeVm.state.placeCentreChurchLatLng?.let {
                onNavigateToMapCentredOn(it)
            }
            placeVm.commands.clearPlaceSearchComplete()
        }
    }

    // County picker sheet
    if (churchFeatureVm.state.countySheetOpen) {
        // Shown only while `countySheetOpen` is true. Every callback goes to the church/feature
        // commands, and dismissing works by clearing that flag through `closeCountySheet`.
        CountySheet(
            isSubscribed      = churchFeatureVm.state.isSubscribed,
            allCounties       = churchFeatureVm.state.allCounties,
            selectedCounties  = churchFeatureVm.state.selectedCounties,
            onToggle          = { churchFeatureVm.commands.toggleCounty(it) },
            onSetAllCounties  = { churchFeatureVm.commands.setAllCounties(it) },
            onReset           = { churchFeatureVm.commands.resetCounties() },
            onDismiss         = { churchFeatureVm.commands.closeCountySheet() },
        )
    }

    Column(modifier = Modifier.fillMaxSize().padding(vertical = 12.dp)) {
        // Search-type Church/Feature/Place/People toggle
        SearchTypeToggle(
            modifier = Modifier.padding(horizontal = 12.dp),
            selected = viewModel.searchType,
            onSelect = { type ->
                viewModel.searchType = type
                if (type == SearchType.CHURCH || type == SearchType.FEATURE) {
                    // Church and feature search share one view model, so it must be told which of
                    // the two is active. Place and people only change `viewModel.searchType`.
                    churchFeatureVm.commands.setSearchType(type)
                }
                // Trigger index load when People tab is selected
                if (type == SearchType.PEOPLE) peopleVm.ensureIndexLoaded()
            },
        )

        // Mode-specific content
        when (viewModel.searchType) {
            // Both types show the same content. The difference comes from the type passed to
            // `setSearchType` in the toggle handler.
            SearchType.CHURCH,
            SearchType.FEATURE ->
                SearchChurchFeatureContent(
                    state     = churchFeatureVm.state,
                    commands  = churchFeatureVm.commands,
                )
            SearchType.PLACE ->
                SearchPlaceContent(
                    state     = placeVm.state,
                    commands  = placeVm.commands,
                )
            // People mode gets the results callback directly, whereas the other modes navigate
            // through the completion effects above.
            SearchType.PEOPLE ->
                SearchPeopleContent(
                    state     = peopleVm.state,
                    commands  = peopleVm.commands,
                    onNavigateToResults = onNavigateToResults,
                )
        }
    }
}

// ---------------------------------------------------------------------------
// Search type toggle (segmented control)
// ---------------------------------------------------------------------------

@Composable
private fun SearchTypeToggle(
    modifier: Modifier = Modifier,
    selected: SearchType,
    onSelect: (SearchType) -> Unit,
) {
    Row(
        modifier              = modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(8.dp))
            .border(
                width = 0.5.dp,
                color = MaterialTheme.colorScheme.outlineVariant,
                shape = RoundedCornerShape(8.dp),
            ),
    ) {
        // The enum's declaration order sets the order of the segments, and `weight(1f)` gives each
        // segment an equal share of the width.
        SearchType.entries.forEach { type ->
            val isActive = selected == type
            // Because this `when` is exhaustive, adding a `SearchType` entry will not compile
            // until it has a label.
            val label = when (type) {
                SearchType.CHURCH  -> stringResource(Res.string.churches)
                SearchType.FEATURE -> stringResource(Res.string.features)
                SearchType.PLACE -> stringResource(Res.string.places)
                SearchType.PEOPLE -> stringResource(Res.string.people)
            }
            // The Row is clipped with the same 8 dp shape as its border, so the active segment's
            // background at either end follows the rounded corners.
            Box(
                modifier = Modifier
                    .weight(1f)
                    .background(
                        if (isActive) MaterialTheme.colorScheme.primary
                        else MaterialTheme.colorScheme.surface,
                    )
                    .clickable { onSelect(type) }
                    .padding(vertical = 10.dp),
                contentAlignment = Alignment.Center,
            ) {
                // The text colour and weight follow `isActive`, like the background, so the active
                // segment uses onPrimary on primary and medium weight.
                Text(
                    text       = label,
                    color      = if (isActive) MaterialTheme.colorScheme.onPrimary
                    else MaterialTheme.colorScheme.onSurfaceVariant,
                    fontSize   = AppTextSizes.body,
                    fontWeight = if (isActive) FontWeight.Medium else FontWeight.Normal,
                )
            }
        }
    }
}
