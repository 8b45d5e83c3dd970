/*
 * Search categories, each carrying a targetType number, with PLACE and PEOPLE sharing 0.
 */
package com.caltevan.parishchurches.screens

enum class SearchType(val targetType: Int) {
    CHURCH(1), FEATURE(2), PLACE(0), PEOPLE(0)
}
