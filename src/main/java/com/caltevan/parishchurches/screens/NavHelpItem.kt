/*
 * Serializable list of help topics; the NavMainScreen.goToHelp callback takes one of these.
 */
package com.caltevan.parishchurches.screens

import kotlinx.serialization.Serializable

@Serializable
enum class NavHelpItem {
    MAP,
    SEARCH,
    RESULTS,
    DETAILS,
    MORE,
    HELP,
    LOGIN
}
