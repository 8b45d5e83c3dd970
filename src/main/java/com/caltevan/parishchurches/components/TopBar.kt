/*
 * Builds a Material 3 app bar with a white title on the theme's primary colour. The back button
 * appears only when a callback is supplied and showBack is true. The help action appears whenever
 * onHelp is non-null.
 */
package com.caltevan.parishchurches.components

import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun TopBar(title: String, onNavigateBack: (() -> Unit)?=null, onHelp: (() -> Unit)? = null, showBack: Boolean) {
    TopAppBar(
        title = { Text(title, color = Color.White, fontWeight = FontWeight.Medium) },
        navigationIcon = {
            if (onNavigateBack != null && showBack) {
                // Both conditions are needed, so passing a callback with showBack false still
                // hides the button.
                IconButton(onClick = { onNavigateBack() }) {
                    TopBarBackIcon()
                }
            }
        },
        actions = {
            // Help icon on the right
            if (onHelp != null) {
                // The callback is passed directly as the click handler.
                IconButton(onClick = onHelp) {
                    TopBarHelpIcon()
                }
            }
        },
        colors = TopAppBarDefaults.topAppBarColors(containerColor = MaterialTheme.colorScheme.primary)
    )
}
