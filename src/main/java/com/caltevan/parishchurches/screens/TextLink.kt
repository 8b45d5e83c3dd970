/*
 * Draws a label in the theme's primary colour and small body style, underlined, and makes the
 * whole text clickable so that a tap hands the url to openUrl.
 */
package com.caltevan.parishchurches.screens

import androidx.compose.foundation.clickable
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextDecoration
import com.caltevan.parishchurches.utils.openUrl

/**
 * Underlined link text that opens the url in the browser.
 */
@Composable
fun TextLink(label: String, url: String) {
    Text(
        text = label,
        style = MaterialTheme.typography.bodySmall,
        color = MaterialTheme.colorScheme.primary,
        textDecoration = TextDecoration.Underline,
        modifier = Modifier.clickable { openUrl(url) }
    )
}
