/*
 * Main-screen sections, each of which NavItemDef can pair with a label and icon.
 */
package com.caltevan.parishchurches.screens

enum class NavItem {
    MAP,
    SEARCH,
    RESULTS,
    DETAILS,
    MORE,
}
