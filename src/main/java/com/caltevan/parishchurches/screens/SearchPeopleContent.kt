/*
 * Builds the people search form and its result list from a state object and command callbacks.
 * Typing in the name fields or the date filters goes straight to setters, and the results, loading
 * flag and selected person come back in state. When state.searchComplete turns true, the screen
 * clears the flag and calls onNavigateToResults, so navigation follows state rather than a tap
 * handler here. PersonRow draws a single person with a selection highlight.
 */
package com.caltevan.parishchurches.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.FilterChip
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import com.caltevan.parishchurches.components.CompactTextField
import com.caltevan.parishchurches.database.entities.Person
import com.caltevan.parishchurches.database.entities.TargetPerson
import com.caltevan.parishchurches.model.PersonWithRoles
import com.caltevan.parishchurches.ui.theme.AppTextSizes
import com.caltevan.parishchurches.ui.theme.scaled
import org.jetbrains.compose.resources.stringResource
import pelvitix.composeapp.generated.resources.Res
import pelvitix.composeapp.generated.resources.search_additional_info
import pelvitix.composeapp.generated.resources.search_alternative_name
import pelvitix.composeapp.generated.resources.search_wildcard_hint

/**
 * People search: name fields and birth/death years filter the list as they are typed; tapping a
 * person stores their churches and features as results and navigates to them.
 */
@Composable
fun SearchPeopleContent(
    state: SearchPeopleViewModel.State,
    commands: SearchPeopleViewModel.Commands,
    onNavigateToResults: () -> Unit,
) {
    // The effect restarts whenever searchComplete changes and acts only when it is true.
    LaunchedEffect(state.searchComplete) {
        if (state.searchComplete) {
            // The flag is reset before navigating. If it were left true, the effect would fire
            // again the next time this screen enters composition and navigate straight back to
            // results.
            commands.clearSearchComplete()
            onNavigateToResults()
        }
    }

    Column(
        modifier = Modifier.fillMaxSize().padding(horizontal = 12.dp, vertical = 8.dp),
        verticalArrangement = Arrangement.spacedBy(6.dp)
    ) {
        CompactTextField(
            value = state.lastName,
            placeholder = SearchPeopleSlots.lastNamePlaceholder,
            onValueChange = commands.setLastName,
            onClear = commands.clearLastName,
            modifier = Modifier.fillMaxWidth()
        )
        CompactTextField(
            value = state.firstName,
            placeholder = SearchPeopleSlots.firstNamesPlaceholder,
            onValueChange = commands.setFirstName,
            onClear = commands.clearFirstName,
            modifier = Modifier.fillMaxWidth()
        )
        // Alternative name and additional info build their placeholders inline from string
        // resources, unlike the name fields, which take shared slot values.
        CompactTextField(
            value = state.alternativeName,
            placeholder = { Text(stringResource(Res.string.search_alternative_name), color = MaterialTheme.colorScheme.onSurfaceVariant) },
            onValueChange = commands.setAlternativeName,
            onClear = commands.clearAlternativeName,
            modifier = Modifier.fillMaxWidth()
        )
        CompactTextField(
            value = state.additionalInfo,
            placeholder = { Text(stringResource(Res.string.search_additional_info), color = MaterialTheme.colorScheme.onSurfaceVariant) },
            onValueChange = commands.setAdditionalInfo,
            onClear = commands.clearAdditionalInfo,
            modifier = Modifier.fillMaxWidth()
        )
        // The Born and Died rows share one layout, and each has its own year, range and mode
        // fields.
        DateFilterRow(
            label = "Born",
            year = state.dateOfBirth,
            range = state.dobRange,
            mode = state.dobMode,
            onYear = commands.setDateOfBirth,
            onRange = commands.setDobRange,
            onMode = commands.setDobMode
        )
        DateFilterRow(
            label = "Died",
            year = state.dateOfDeath,
            range = state.dodRange,
            mode = state.dodMode,
            onYear = commands.setDateOfDeath,
            onRange = commands.setDodRange,
            onMode = commands.setDodMode
        )
        Text(
            text = stringResource(Res.string.search_wildcard_hint),
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            fontSize = AppTextSizes.caption.scaled
        )

        // weight(1f) gives the list all the height left after the fields and the hint. The spinner
        // is drawn over the list, which stays visible while loading.
        Box(modifier = Modifier.weight(1f).fillMaxWidth()) {
            val results = state.results
            // The item content is rebuilt only when results, the selected person or commands
            // change; other fields of state are not keys.
            val itemContent = remember(results, state.selectedPerson, commands) {
                PersonItemContent(results, state, commands)
            }
            LazyColumn(modifier = Modifier.fillMaxSize()) {
                // personId is the item key, so each id must be unique within results, because
                // Compose rejects duplicate keys in a lazy list.
                items(count = results.size, key = { results[it].personId }) { index ->
                    itemContent(this, index)
                }
            }
            if (state.isLoading) {
                CircularProgressIndicator(modifier = Modifier.align(Alignment.Center))
            }
        }
    }
}

/**
 * Lays out one date filter: a label, a year field, one chip per DateFilterMode and, in range mode,
 * a range field. The chips only report taps, and the chosen mode comes back in through mode.
 */
@Composable
private fun DateFilterRow(
    label: String,
    year: String,
    range: String,
    mode: SearchPeopleViewModel.DateFilterMode,
    onYear: (String) -> Unit,
    onRange: (String) -> Unit,
    onMode: (SearchPeopleViewModel.DateFilterMode) -> Unit,
) {
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.spacedBy(6.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The 44dp label width lines up the year fields of the Born and Died rows.
        Text(label, modifier = Modifier.width(44.dp), fontSize = AppTextSizes.body.scaled)
        CompactTextField(
            value = year,
            placeholder = SearchPeopleSlots.yearPlaceholder,
            onValueChange = onYear,
            modifier = Modifier.width(90.dp),
            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number)
        )
        // Chips follow the DateFilterMode.entries order, one per entry, and only the chip equal to
        // mode is shown as selected.
        SearchPeopleViewModel.DateFilterMode.entries.forEach { entry ->
            FilterChip(
                selected = entry == mode,
                onClick = { onMode(entry) },
                label = {
                    Text(
                        when (entry) {
                            // The when has no else branch, so adding a DateFilterMode entry fails
                            // to compile until it is given a symbol here.
                            SearchPeopleViewModel.DateFilterMode.RANGE -> "±"
                            SearchPeopleViewModel.DateFilterMode.LESS_THAN -> "<"
                            SearchPeopleViewModel.DateFilterMode.GREATER_THAN -> ">"
                        }
                    )
                }
            )
        }
        // The range only applies to the ± mode.
        if (mode == SearchPeopleViewModel.DateFilterMode.RANGE) {
            // In the other modes the field is removed rather than disabled, so any range value
            // stays in state unseen.
            CompactTextField(
                value = range,
                placeholder = SearchPeopleSlots.zeroPlaceholder,
                onValueChange = onRange,
                modifier = Modifier.width(64.dp),
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number)
            )
        }
    }
}

/**
 * One person: name, life dates and roles; the selected person is highlighted.
 */
@Composable
fun PersonRow(
    person: PersonWithRoles,
    selected: Boolean,
    onClick: () -> Unit,
) {
    // The background is set before clickable and padding, so the highlight and the tap area both
    // cover the whole row, padding included.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .background(
                if (selected) MaterialTheme.colorScheme.secondaryContainer
                else MaterialTheme.colorScheme.surface
            )
            .clickable(onClick = onClick)
            .padding(horizontal = 8.dp, vertical = 6.dp)
    ) {
        // trim drops the joining space when firstnames is blank; for example, empty firstnames
        // with name "Smith" gives "Smith".
        Text(
            text = "${person.firstnames} ${person.name}".trim(),
            fontWeight = FontWeight.SemiBold,
            fontSize = AppTextSizes.itemTitle.scaled
        )
        Text(
            text = Person.getPersonDateText(
                person.birthdate, person.birthAccuracy,
                person.deathdate, person.deathAccuracy
            ),
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            fontSize = AppTextSizes.body.scaled
        )
        // Role codes are de-duplicated before lookup, so codes [1, 1, 3] give two names. A code
        // with no entry in TargetPerson.personRole shows as "Other".
        val roles = person.roleList().distinct()
            .joinToString(", ") { TargetPerson.personRole.getOrElse(it) { "Other" } }
        // Blank parts are filtered out so no stray " · " appears, and the line is left out
        // entirely when all three are blank.
        val extra = listOf(person.alternativeName, person.additionalInfo, roles).filter { it.isNotBlank() }
        if (extra.isNotEmpty()) {
            Text(
                text = extra.joinToString(" · "),
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                fontSize = AppTextSizes.caption.scaled
            )
        }
    }
}
