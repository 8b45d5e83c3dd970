/*
 * Handles a person tap only by setting the details state's searchComplete flag.
 */
package com.caltevan.parishchurches.screens

internal fun DetailsViewModel.onPersonTapStep() {
    state.searchComplete = true
}
