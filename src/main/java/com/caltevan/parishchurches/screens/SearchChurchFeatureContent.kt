/*
 * Builds the church and feature search form from a state object and a set of command callbacks. It
 * holds no form state of its own except each picker's open or closed menu. searchType picks one of
 * two layouts: church mode shows one keyword picker, while feature mode shows a type picker, a
 * keyword text search with tappable results, and category and subcategory pickers. Both modes
 * share the county button, the two date limit rows, the chosen keyword list, the messages and the
 * search button. Every edit goes out through a command, and the form redraws from the state that
 * comes back.
 */
package com.caltevan.parishchurches.screens

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.Checkbox
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.dp
import com.caltevan.parishchurches.components.CompactTextField
import com.caltevan.parishchurches.model.DateEntry
import com.caltevan.parishchurches.ui.theme.AppTextSizes
import com.caltevan.parishchurches.ui.theme.scaled
import org.jetbrains.compose.resources.painterResource
import org.jetbrains.compose.resources.stringResource
import pelvitix.composeapp.generated.resources.Res
import pelvitix.composeapp.generated.resources.arrow_drop_down_24px
import pelvitix.composeapp.generated.resources.county
import pelvitix.composeapp.generated.resources.from
import pelvitix.composeapp.generated.resources.keywords
import pelvitix.composeapp.generated.resources.limit
import pelvitix.composeapp.generated.resources.period
import pelvitix.composeapp.generated.resources.remove_keyword
import pelvitix.composeapp.generated.resources.to

/**
 * Church and feature search: counties, date limits, keywords (church) or type and keywords
 * (feature), and the search button. Everything is read from [state] and sent through [commands].
 */
@Composable
fun SearchChurchFeatureContent(
    state: SearchChurchFeatureViewModel.State,
    commands: SearchChurchFeatureViewModel.Commands,
) {
    // Any search type other than CHURCH falls through to the feature layout.
    val isChurch = state.searchType == SearchType.CHURCH
    // The whole form scrolls as one, including the keyword search results, which are drawn with
    // forEach rather than a lazy list.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .verticalScroll(rememberScrollState())
            .padding(horizontal = 12.dp, vertical = 8.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp)
    ) {
        // The button shows the current county label and only asks for the county sheet to open;
        // the chosen county comes back through state.countyLabel.
        LabelledRow(stringResource(Res.string.county)) {
            OutlinedButton(onClick = commands.openCountySheet) { Text(state.countyLabel) }
        }

        // The From and To rows share one layout, and each is bound to its own set of state fields
        // and setters.
        DateLimitRow(
            label = stringResource(Res.string.from),
            limit = state.fromLimit,
            period = state.fromPeriod,
            era = state.fromEra,
            yearText = state.fromYearText,
            onLimit = commands.setFromLimit,
            onPeriod = commands.setFromPeriod,
            onEra = commands.setFromEra,
            onYear = commands.setFromYear,
        )
        DateLimitRow(
            label = stringResource(Res.string.to),
            limit = state.toLimit,
            period = state.toPeriod,
            era = state.toEra,
            yearText = state.toYearText,
            onLimit = commands.setToLimit,
            onPeriod = commands.setToPeriod,
            onEra = commands.setToEra,
            onYear = commands.setToYear,
        )
        HorizontalDivider()

        if (isChurch) {
            LabelledRow(stringResource(Res.string.keywords)) {
                // In church mode selectedCategoryIndex indexes state.categories directly. In
                // feature mode the same field drives the type picker, so its meaning depends on
                // searchType.
                Picker(
                    items = state.categories.map { it.keyword },
                    selectedIndex = state.selectedCategoryIndex,
                    onSelect = commands.setCategory,
                    modifier = Modifier.weight(1f)
                )
                // addKeyword takes no argument, so what gets added is decided from the selection
                // already held in state.
                IconButton(onClick = commands.addKeyword, content = SearchChurchFeatureSlots.addKeywordIcon)
            }
        } else {
            // -1 selects no type, which the picker shows as "Any".
            LabelledRow("Type") {
                // The items are shifted by one to make room for "Any". For example, a
                // selectedCategoryIndex of 2 shows item 3, which is typeCategories[2], and picking
                // item 0 sends setCategory(-1).
                Picker(
                    items = listOf("Any") + state.typeCategories.map { it.keyword },
                    selectedIndex = state.selectedCategoryIndex + 1,
                    onSelect = { commands.setCategory(it - 1) },
                    modifier = Modifier.weight(1f)
                )
            }
            // Clearing sends an empty string through the same setter as typing, so the view model
            // sees one path for both.
            CompactTextField(
                value = state.keywordSearchText,
                placeholder = SearchChurchFeatureSlots.keywordSearchPlaceholder,
                onValueChange = commands.setKeywordSearchText,
                onClear = { commands.setKeywordSearchText("") },
                modifier = Modifier.fillMaxWidth()
            )
            // Each match is a full-width tappable line, and nothing is drawn when
            // state.keywordSearchResults is empty.
            state.keywordSearchResults.forEach { kw ->
                Text(
                    text = kw.keyword,
                    modifier = Modifier
                        .fillMaxWidth()
                        .clickable { commands.selectKeywordSearchResult(kw) }
                        .padding(horizontal = 8.dp, vertical = 4.dp),
                    fontSize = AppTextSizes.body.scaled
                )
            }
            // In feature mode the keyword category uses keywordCategoryIndex, which is separate
            // from the type selection above.
            LabelledRow(stringResource(Res.string.keywords)) {
                Picker(
                    items = state.categories.map { it.keyword },
                    selectedIndex = state.keywordCategoryIndex,
                    onSelect = commands.setKeywordCategory,
                    modifier = Modifier.weight(1f)
                )
            }
            Row(verticalAlignment = Alignment.CenterVertically) {
                // With an empty subCategories list, this picker's button is disabled and shows a
                // blank label.
                Picker(
                    items = state.subCategories.map { it.keyword },
                    selectedIndex = state.selectedSubCategoryIndex,
                    onSelect = commands.setSubCategory,
                    modifier = Modifier.weight(1f)
                )
                IconButton(onClick = commands.addKeyword, content = SearchChurchFeatureSlots.addKeywordIconAlt)
            }
        }

        // Chosen keywords: a tap on the text toggles NOT, the remove button drops it.
        state.currentKeywords.forEach { kw ->
            Row(verticalAlignment = Alignment.CenterVertically) {
                // A negative keyword shows a "NOT " prefix and is struck through; for example, a
                // negative keyword "Tower" reads "NOT Tower".
                Text(
                    text = (if (kw.negative) "NOT " else "") + kw.keyword.keyword,
                    modifier = Modifier.weight(1f).clickable { commands.toggleKeywordNegative(kw) },
                    textDecoration = if (kw.negative) TextDecoration.LineThrough else null,
                    fontSize = AppTextSizes.body.scaled
                )
                TextButton(onClick = { commands.removeKeyword(kw) }) {
                    Text(stringResource(Res.string.remove_keyword))
                }
            }
        }

        // The disabled reason and any error can both show at once, reason first, above the search
        // button.
        state.searchDisabledReason?.let {
            Text(it, color = MaterialTheme.colorScheme.error, fontSize = AppTextSizes.caption.scaled)
        }
        state.error?.let {
            Text(it, color = MaterialTheme.colorScheme.error, fontSize = AppTextSizes.caption.scaled)
        }
        Row(verticalAlignment = Alignment.CenterVertically) {
            // The button is enabled only when the state allows a search and none is running, so a
            // second tap cannot start an overlapping search while isSearching is true.
            Button(
                onClick = commands.performSearch,
                enabled = state.canSearch && !state.isSearching,
                content = SearchChurchFeatureSlots.searchListButtonContent
            )
            // The spinner sits beside the button for as long as isSearching stays true.
            if (state.isSearching) {
                CircularProgressIndicator(modifier = Modifier.padding(start = 12.dp).size(24.dp))
            }
        }
    }
}

/**
 * Puts a fixed-width label before the supplied controls. The 72dp width makes the controls start
 * at the same point on every labelled row, and the RowScope receiver lets callers give their
 * controls Modifier.weight.
 */
@Composable
private fun LabelledRow(label: String, content: @Composable androidx.compose.foundation.layout.RowScope.() -> Unit) {
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(
            label,
            modifier = Modifier.width(72.dp),
            fontWeight = FontWeight.Medium,
            fontSize = AppTextSizes.body.scaled
        )
        content()
    }
}

/**
 * One date limit: the limit tick box, the thirds/period switch, the era and, for "Specific", the
 * typed year.
 */
@Composable
private fun DateLimitRow(
    label: String,
    limit: Boolean,
    period: Boolean,
    era: DateEntry,
    yearText: String,
    onLimit: (Boolean) -> Unit,
    onPeriod: (Boolean) -> Unit,
    onEra: (DateEntry) -> Unit,
    onYear: (String) -> Unit,
) {
    // Switching period swaps the whole entry list. If the era's id is not in the new list,
    // indexOfFirst gives -1 and the picker shows a blank label until another era is picked.
    val entries = if (period) ERA_ENTRIES_PERIODS else ERA_ENTRIES_THIRDS
    Column {
        LabelledRow(label) {
            // Unticking limit leaves the era and year values in state but disables their controls
            // below.
            Checkbox(checked = limit, onCheckedChange = onLimit)
            Text(stringResource(Res.string.limit), fontSize = AppTextSizes.body.scaled)
            Checkbox(checked = period, onCheckedChange = onPeriod)
            Text(stringResource(Res.string.period), fontSize = AppTextSizes.body.scaled)
        }
        Row(verticalAlignment = Alignment.CenterVertically) {
            // The picker reports an index into entries, which is turned back into its DateEntry
            // before it reaches onEra; an index outside entries is dropped.
            Picker(
                items = entries.map { it.dateName },
                selectedIndex = entries.indexOfFirst { it.id == era.id },
                onSelect = { index -> entries.getOrNull(index)?.let(onEra) },
                modifier = Modifier.weight(1f),
                enabled = limit
            )
            // The year field appears only for the Specific era and brings up a numeric keyboard,
            // though the text is passed to onYear exactly as typed.
            if (era.id == DateIds.SPECIFIC) {
                CompactTextField(
                    value = yearText,
                    enabled = limit,
                    placeholder = SearchChurchFeatureSlots.yearLabel,
                    onValueChange = onYear,
                    modifier = Modifier.padding(start = 8.dp).width(90.dp),
                    keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number)
                )
            }
        }
    }
}

/**
 * A button showing the selected item that opens a drop-down list of all items.
 */
@Composable
private fun Picker(
    items: List<String>,
    selectedIndex: Int,
    onSelect: (Int) -> Unit,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
) {
    // Each Picker keeps its own open flag in composition. The flag is not part of the screen state
    // and resets if the picker leaves composition.
    var expanded by remember { mutableStateOf(false) }
    Box(modifier = modifier) {
        // With no items the button is disabled, so an empty menu can never open.
        OutlinedButton(
            onClick = { expanded = true },
            enabled = enabled && items.isNotEmpty(),
            modifier = Modifier.fillMaxWidth()
        ) {
            // A selectedIndex outside the list, including -1, shows an empty label rather than
            // throwing.
            Text(items.getOrNull(selectedIndex) ?: "", modifier = Modifier.weight(1f))
            Icon(painterResource(Res.drawable.arrow_drop_down_24px), contentDescription = null)
        }
        // Choosing an item closes the menu before reporting the index, and a dismiss closes it
        // without any selection.
        DropdownMenu(expanded = expanded, onDismissRequest = { expanded = false }) {
            items.forEachIndexed { index, item ->
                DropdownMenuItem(
                    text = { Text(item) },
                    onClick = {
                        expanded = false
                        onSelect(index)
                    }
                )
            }
        }
    }
}
