/*
 * Holds the fixed slot contents for the church and feature search form: the add-keyword icons, the
 * year and keyword-search placeholders, and the search button's label. The form reads them as
 * plain values wherever a slot parameter takes a composable, rather than writing the lambdas
 * inline at each call site.
 */
package com.caltevan.parishchurches.screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import org.jetbrains.compose.resources.painterResource
import org.jetbrains.compose.resources.stringResource
import pelvitix.composeapp.generated.resources.Res
import pelvitix.composeapp.generated.resources.plus_24px
import pelvitix.composeapp.generated.resources.search_list
import pelvitix.composeapp.generated.resources.year

/**
 * Each member is a composable lambda built once when the object initializes, so callers pass the
 * same instance on every recomposition.
 */
internal object SearchChurchFeatureSlots {

  /**
   * Used by the add button on the church keyword row.
   */
  internal val addKeywordIcon: @Composable () -> Unit = {
    Icon(
      painter = painterResource(Res.drawable.plus_24px),
      contentDescription = "Add keyword",
    )
  }

  /**
   * Draws the same plus icon with the same description as addKeywordIcon; the add button on the
   * feature subcategory row uses this one.
   */
  internal val addKeywordIconAlt: @Composable () -> Unit = {
    Icon(
      painter = painterResource(Res.drawable.plus_24px),
      contentDescription = "Add keyword",
    )
  }

  /**
   * No colour or style is set, so the text takes those of the enclosing component.
   */
  internal val yearLabel: @Composable () -> Unit = {
    Text(
      text = stringResource(Res.string.year),
    )
  }

  /**
   * Unlike yearLabel, this placeholder sets its own muted colour and body style, so it looks the
   * same in whatever field holds it.
   */
  internal val keywordSearchPlaceholder: @Composable () -> Unit = {
    Text(
      color = MaterialTheme.colorScheme.onSurfaceVariant,
      style = MaterialTheme.typography.bodyMedium,
      text = "Type to search all keywords…",
    )
  }

  /**
   * The RowScope receiver fits a button's row content slot. The vertical padding adds 4dp to the
   * text's height, 2dp above and 2dp below.
   */
  internal val searchListButtonContent: @Composable RowScope.() -> Unit = {
    Text(
      fontWeight = FontWeight.Medium,
      modifier = Modifier.padding(vertical = 2.dp),
      text = stringResource(Res.string.search_list),
    )
  }
}
