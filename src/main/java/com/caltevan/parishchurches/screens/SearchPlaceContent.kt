/*
 * Renders a place-search form of three selector rows (county, place, dedication) and a Search
 * button, driven by a SearchPlaceViewModel state and commands pair. Tapping a row sets the local
 * openSheet value; a LaunchedEffect keyed on it builds a list of PlaceSheetItem from the state,
 * and a modal bottom sheet shows that list with a prefix filter. Picking an item sends the
 * matching command and sets openSheet back to NONE, which removes the sheet. openSheet is the one
 * piece of UI state that the rows, the effect, the sheet title and the selection handler all read.
 * Two top-level composable lambdas for a Go label and a clear icon are also declared.
 */
package com.caltevan.parishchurches.screens

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Clear
import androidx.compose.material3.Button
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.LocalContentColor
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.nestedscroll.NestedScrollConnection
import androidx.compose.ui.input.nestedscroll.NestedScrollSource
import androidx.compose.ui.input.nestedscroll.nestedScroll
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalWindowInfo
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import org.jetbrains.compose.resources.painterResource
import org.jetbrains.compose.resources.stringResource
import com.caltevan.parishchurches.mapping.placeColour
import com.caltevan.parishchurches.model.PlaceAndCounty
import com.caltevan.parishchurches.ui.theme.AppTextSizes
import com.caltevan.parishchurches.ui.theme.scaled
import com.caltevan.parishchurches.utils.isDesktop
import pelvitix.composeapp.generated.resources.Res
import pelvitix.composeapp.generated.resources.arrow_forward_24px
import pelvitix.composeapp.generated.resources.cancel_24px
import pelvitix.composeapp.generated.resources.go

/**
 * The opt-in is needed because ModalBottomSheet and its sheet state are experimental Material 3
 * APIs.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun SearchPlaceContent(
    state: SearchPlaceViewModel.State,
    commands: SearchPlaceViewModel.Commands
) {
    // Records which sheet is open, and NONE means no sheet is composed at all.
    var openSheet by remember { mutableStateOf(PlaceSheet.NONE) }
    // Filled only by the effect below, and never cleared, so it holds the last built list until
    // another sheet kind is opened.
    var sheetItems by remember { mutableStateOf<List<PlaceSheetItem>>(emptyList()) }
    // A fresh sheet state for each sheet that is opened
    val sheetState = key(openSheet) { rememberModalBottomSheetState(skipPartiallyExpanded = true) }

    // Keyed on openSheet alone, so the list is rebuilt when the sheet kind changes and not when
    // state changes while a sheet stays open.
    LaunchedEffect(openSheet) {
        when (openSheet) {
            PlaceSheet.COUNTY -> {
                // An "All" entry is put in front of the counties, so counties [A, B] give [All, A,
                // B]; choosing it passes the literal "All" to setPlaceCounty, the same string the
                // Place row checks.
                sheetItems = listOf(PlaceSheetItem("All", null)) +
                    state.allCounties.map { PlaceSheetItem(it, null) }
            }
            PlaceSheet.PLACE -> {
                // Each place carries its county as subName, which the Place selection later uses
                // to rebuild a PlaceAndCounty.
                sheetItems = state.allPlacesForCounty.map {
                    PlaceSheetItem(
                        name = it.placeName,
                        subName = it.countyName,
                        colour = placeColour(
                            it.hasPcpaImages, it.recordedStatus,
                            state.isSubscribed, it.countyName == "Rutland"
                        )
                    )
                }
            }
            PlaceSheet.DEDICATION -> {
                sheetItems = state.allDedicationsForPlace.map { PlaceSheetItem(it, null) }
            }
            // Closing builds nothing.
            PlaceSheet.NONE -> Unit
        }
    }

    // Wrapping the sheet in this check means closing it drops the sheet and its remembered search
    // text from composition.
    if (openSheet != PlaceSheet.NONE) {
        val sheetTitle = when (openSheet) {
            PlaceSheet.COUNTY      -> "County"
            PlaceSheet.PLACE       -> "Place · ${state.placeCounty}"
            PlaceSheet.DEDICATION  -> "Dedication · ${state.placeAndCounty?.placeName} · ${state.placeAndCounty?.countyName}"
            PlaceSheet.NONE        -> ""
        }
        ModalBottomSheet(
            onDismissRequest = { openSheet = PlaceSheet.NONE },
            sheetState = sheetState
        ) {
            PlaceSheetContent(
                title = sheetTitle,
                items = sheetItems,
                onSelect = { item ->
                    when (openSheet) {
                        PlaceSheet.COUNTY      -> commands.setPlaceCounty(item.name)
                        // A missing subName becomes an empty county name.
                        PlaceSheet.PLACE       -> commands.setPlaceSelection(PlaceAndCounty(item.name, item.subName ?: ""))
                        PlaceSheet.DEDICATION  -> commands.setPlaceDedication(item.name)
                        PlaceSheet.NONE        -> Unit
                    }
                    openSheet = PlaceSheet.NONE
                }
            )
        }
    }

    Column(
        modifier = Modifier
            .fillMaxSize()
            .padding(horizontal = 16.dp, vertical = 12.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp)
    ) {
        PlaceSelectorRow(
            label = "County",
            value = state.placeCounty,
            subValue = null,
            showArrow = true,
            onClick = { openSheet = PlaceSheet.COUNTY }
        )

        // The county line under the place name shows only when the county filter is "All", the
        // case where the place list spans several counties.
        PlaceSelectorRow(
            label = "Place",
            value = state.placeAndCounty?.placeName ?: "",
            subValue = if (state.placeCounty == "All") state.placeAndCounty?.countyName else null,
            showArrow = true,
            onClick = { openSheet = PlaceSheet.PLACE }
        )

        PlaceSelectorRow(
            label = "Dedication",
            value = state.placeDedication,
            subValue = null,
            showArrow = state.placeChurchCount > 1,
            onClick = { if (state.placeChurchCount > 1) openSheet = PlaceSheet.DEDICATION }
        )

        // Weighted spacer takes the free height so the Search button sits at the bottom right.
        Spacer(Modifier.weight(1f))

        Button(
            onClick = { commands.performPlaceSearch() },
            modifier = Modifier.align(Alignment.End)
        ) {
            Text("Search")
        }
    }
}

@Composable
private fun PlaceSheetContent(
    title: String,
    items: List<PlaceSheetItem>,
    onSelect: (PlaceSheetItem) -> Unit
) {
    // Starts empty each time the sheet opens, because this composable leaves composition when the
    // sheet closes.
    var searchText by remember { mutableStateOf("") }
    // Only item names are matched, as a case-insensitive prefix, so "st" keeps "St Mary" but not
    // "East Street"; a blank query, even all spaces, keeps the whole list.
    val filteredItems = remember(searchText, items) {
        if (searchText.isBlank()) items
        else items.filter { it.name.startsWith(searchText, ignoreCase = true) }
    }

    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Text(
            text = title,
            modifier = Modifier.padding(bottom = 12.dp),
            fontWeight = FontWeight.Bold,
            style = MaterialTheme.typography.titleMedium
        )

        Row(verticalAlignment = Alignment.CenterVertically) {
            Text("Search",
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                fontSize = AppTextSizes.body.scaled)
            Spacer(Modifier.width(8.dp))
            OutlinedTextField(
                value = searchText,
                onValueChange = { searchText = it },
                modifier = Modifier.weight(1f),
                singleLine = true,
                trailingIcon = {
                    if (searchText.isNotEmpty()) {
                        // The clear button is composed only while there is text to clear.
                        IconButton(onClick = { searchText = "" }) {
                            Icon(Icons.Default.Clear, contentDescription = "Clear")
                        }
                    }
                }
            )
        }

        Spacer(Modifier.height(8.dp))

        val density = LocalDensity.current
        // containerSize is in pixels, so it is turned into dp with the current density before
        // scaling.
        val screenHeightDp = with(density) { LocalWindowInfo.current.containerSize.height.toDp() }
        // The list takes 40% of the window height clamped to 240–480 dp, so an 800 dp window gives
        // 320 dp and a 1500 dp window gives 600 clamped to 480.
        val listHeight = (screenHeightDp * 0.4f).coerceIn(240.dp, 480.dp)

        val baseModifier = Modifier
            .height(listHeight)
            .padding(bottom = 16.dp)
        val listModifier = if (isDesktop()) {
            // On desktop, keep scroll the list leaves over from propagating to parent containers
            val scrollConnection = remember {
                object : NestedScrollConnection {
                    // Consume all remaining scroll
                    override fun onPostScroll(consumed: Offset, available: Offset, source: NestedScrollSource) = available
                }
            }

            baseModifier.nestedScroll(scrollConnection)
        } else {
            baseModifier
        }

        LazyColumn(
            modifier = listModifier,
            verticalArrangement = Arrangement.spacedBy(6.dp)
        ) {
            // Rows are not given keys, so they are tracked by position in the filtered list.
            items(filteredItems) { item ->
                PlaceSheetRow(
                    name = item.name,
                    subName = item.subName,
                    colour = item.colour,
                    onClick = { onSelect(item) }
                )
            }
        }
    }
}

/**
 * Draws one tappable sheet row; a given colour fills the row with white text, otherwise the
 * theme's secondary container colours apply.
 */
@Composable
private fun PlaceSheetRow(
    name: String,
    subName: String?,
    colour: Color?,
    onClick: () -> Unit
) {
    Surface(
        modifier = Modifier
            .fillMaxWidth()
            .height(50.dp)
            .clickable(onClick = onClick),
        shape = MaterialTheme.shapes.small,
        color = colour ?: MaterialTheme.colorScheme.secondaryContainer,
        contentColor = if (colour != null) Color.White
                       else MaterialTheme.colorScheme.onSecondaryContainer
    ) {
        Row(
            modifier = Modifier
                .fillMaxSize()
                .padding(horizontal = 12.dp),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(
                text = name,
                fontWeight = FontWeight.Bold,
                fontSize = AppTextSizes.itemTitle.scaled
            )
            // The subName sits on the right at 75% of the row's content colour alpha.
            if (subName != null) {
                Text(
                    text = subName,
                    fontSize = AppTextSizes.body.scaled,
                    color = LocalContentColor.current.copy(alpha = 0.75f)
                )
            }
        }
    }
}

/**
 * Draws a labelled value row that is an outlined button when showArrow is true and a plain,
 * non-clickable row otherwise, in which case onClick is not used.
 */
@Composable
private fun PlaceSelectorRow(
    label: String,
    value: String,
    subValue: String?,
    showArrow: Boolean,
    onClick: () -> Unit
) {
    // One content lambda serves both branches so the button and plain forms lay out the same
    // label, value and end marker.
    val rowContent: @Composable RowScope.() -> Unit = {
        Text(label, fontWeight = FontWeight.Bold, fontSize = AppTextSizes.itemTitle.scaled)
        Row(verticalAlignment = Alignment.CenterVertically) {
            Column(horizontalAlignment = Alignment.End) {
                Text(value, fontSize = AppTextSizes.body.scaled)
                if (subValue != null) {
                    Text(
                        text = subValue,
                        fontSize = AppTextSizes.caption.scaled,
                        color = MaterialTheme.colorScheme.onSurfaceVariant
                    )
                }
            }
            if (showArrow) {
                Spacer(Modifier.width(8.dp))
                Icon(
                    painter = painterResource(Res.drawable.arrow_forward_24px),
                    contentDescription = null,
                    modifier = Modifier.size(18.dp)
                )
            } else {
                // 26 dp equals the 8 dp gap plus the 18 dp arrow, so values in rows without an
                // arrow line up with those that have one.
                Spacer(Modifier.width(26.dp))
            }
        }
    }

    if (showArrow) {
        // Zero button padding leaves the inner Row's 12 by 8 dp padding as the only inset,
        // matching the plain row below.
        OutlinedButton(
            onClick = onClick,
            modifier = Modifier.fillMaxWidth(),
            contentPadding = PaddingValues(0.dp)
        ) {
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 12.dp, vertical = 8.dp),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) { rowContent() }
        }
    } else {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 12.dp, vertical = 8.dp),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) { rowContent() }
    }
}

/**
 * A RowScope lambda, so it can be passed as the content of a Button; it shows the "go" string
 * resource with horizontal padding.
 */
val goButtonText: @Composable RowScope.() -> Unit = {
    Text(
        text = stringResource(Res.string.go),
        modifier = Modifier.padding(horizontal = 8.dp)
    )
}

/**
 * A standalone composable lambda that draws the cancel drawable, described as "Clear" for
 * accessibility.
 */
val clearIcon = @Composable {
    Icon(
        painter = painterResource(Res.drawable.cancel_24px),
        contentDescription = "Clear"
    )
}
