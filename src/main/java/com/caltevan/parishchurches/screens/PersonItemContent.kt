/*
 * Draws one entry of a lazy person list: it takes the person at the given index, marks the row
 * selected when that person's id matches the state's selected person, and passes a remembered
 * click action to the row, followed by a divider.
 */
package com.caltevan.parishchurches.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.HorizontalDivider
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

import com.caltevan.parishchurches.model.PersonWithRoles

internal class PersonItemContent(
    private val items: List<PersonWithRoles>,
    private val state: SearchPeopleViewModel.State,
    private val commands: SearchPeopleViewModel.Commands,
) {
    @Composable
    operator fun invoke(
        scope: LazyItemScope,
        index: Int,
    ) {
        // The index must lie within items, or the lookup throws.
        val person = items[index]

        // Selection compares ids only, so a different instance of the selected person still counts
        // as selected.
        val selected = person.personId == state.selectedPerson?.personId
        // Keyed on commands and person, so a new action is built only when either changes.
        val onClick = remember(commands, person) { PerformSearchAction(commands, person) }

        PersonRow(
            person = person,
            selected = selected,
            onClick = onClick,
        )
        HorizontalDivider()
    }
}
