package com.caltevan.parishchurches.screens

/**
 * Sentinel IDs used for date selection.
 */
object DateIds {
    /** Any date. */
    const val ANY = -1

    /** A specific date. */
    const val SPECIFIC = -2
}
