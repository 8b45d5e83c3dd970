/*
 * Passes the given help item straight to the HelpViewModel's setScreen, with no other logic.
 */
package com.caltevan.parishchurches.navigation

import com.caltevan.parishchurches.screens.HelpViewModel
import com.caltevan.parishchurches.screens.NavHelpItem

fun setHelpScreen(
    helpViewModel: HelpViewModel,
    screen: NavHelpItem
) {
    helpViewModel.setScreen(screen)
}
