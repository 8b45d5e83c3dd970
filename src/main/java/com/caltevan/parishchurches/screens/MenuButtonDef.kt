/*
 * Bundles one menu button's icon, label and click action with optional colours, an enabled flag
 * and a loading flag.
 */
package com.caltevan.parishchurches.screens

import androidx.compose.ui.graphics.Color
import org.jetbrains.compose.resources.DrawableResource

/**
 * Colours default to null, enabled to true and isLoading to false, so callers need only give icon,
 * label and action.
 */
internal data class MenuButtonDef(
    val iconRes: DrawableResource,
    val label: String,
    val onClick: () -> Unit,
    val containerColor: Color? = null,
    val iconTint: Color? = null,
    val textColor: Color? = null,
    val enabled: Boolean = true,
    val isLoading: Boolean = false
)
