package com.caltevan.parishchurches.screens

sealed class InitialiseState {
    data object Checking : InitialiseState()    // On first initilise to check if it has run already
    data object Initialising : InitialiseState()// On first initialise when db_state = 0
    data object Downloading : InitialiseState()
    data object Done : InitialiseState()
    /**
     * Holds the exception message, or "Unknown error" when the exception has none.
     */
    data class Error(val message: String): InitialiseState()
}
