package com.caltevan.parishchurches.screens

import kotlinx.coroutines.delay

/**
 * If this coroutine is cancelled within 300 ms, showLoading is never set.
 */
private suspend fun SearchPeopleViewModel.spinnerJob() {
    delay(300L)
    state = state.copy(
        showLoading = true
    )
}
