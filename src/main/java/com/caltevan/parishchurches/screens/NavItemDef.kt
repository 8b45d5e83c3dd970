package com.caltevan.parishchurches.screens

import org.jetbrains.compose.resources.DrawableResource
import org.jetbrains.compose.resources.StringResource

/**
 * One bottom-bar tab of the main screen: its item, label and icon.
 */
internal data class NavItemDef(
    val item: NavItem,
    val labelRes: StringResource,
    val iconRes: DrawableResource,
    val contentDescription: String
)
