package com.caltevan.parishchurches.screens

import org.jetbrains.compose.resources.DrawableResource
import org.jetbrains.compose.resources.StringResource

/**
 * Private to this file, so only code in this file can create these definitions.
 */
private data class NavItemDef(
    val item: NavItem,
    val labelRes: StringResource,
    val iconRes: DrawableResource,
    val contentDescription: String
)
