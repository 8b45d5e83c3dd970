/*
 * Holds the placeholder slots for the people-search text fields. Three of them read localized
 * hints for last name, first names and year from the generated string resources, and the fourth
 * shows a fixed zero. Each slot is a composable lambda stored in a val, so a field can take it as
 * its placeholder argument as it is. The text is looked up whenever the slot composes, so it
 * follows the current locale.
 */
package com.caltevan.parishchurches.screens

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import org.jetbrains.compose.resources.stringResource
import pelvitix.composeapp.generated.resources.Res
import pelvitix.composeapp.generated.resources.search_first_names
import pelvitix.composeapp.generated.resources.search_last_name
import pelvitix.composeapp.generated.resources.search_year

/**
 * All placeholders share onSurfaceVariant and bodyMedium, so every field's hint looks alike and
 * stands apart from typed text.
 */
internal object SearchPeopleSlots {

  internal val lastNamePlaceholder: @Composable () -> Unit = {
    Text(
      color = MaterialTheme.colorScheme.onSurfaceVariant,
      style = MaterialTheme.typography.bodyMedium,
      text = stringResource(Res.string.search_last_name),
    )
  }

  internal val firstNamesPlaceholder: @Composable () -> Unit = {
    Text(
      color = MaterialTheme.colorScheme.onSurfaceVariant,
      style = MaterialTheme.typography.bodyMedium,
      text = stringResource(Res.string.search_first_names),
    )
  }

  internal val yearPlaceholder: @Composable () -> Unit = {
    Text(
      color = MaterialTheme.colorScheme.onSurfaceVariant,
      style = MaterialTheme.typography.bodyMedium,
      text = stringResource(Res.string.search_year),
    )
  }

  /**
   * The literal "0" is not read from resources, so it shows the same in every locale.
   */
  internal val zeroPlaceholder: @Composable () -> Unit = {
    Text(
      color = MaterialTheme.colorScheme.onSurfaceVariant,
      style = MaterialTheme.typography.bodyMedium,
      text = "0",
    )
  }
}
