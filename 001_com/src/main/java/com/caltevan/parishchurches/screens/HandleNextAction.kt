package com.caltevan.parishchurches.screens

import androidx.compose.foundation.ScrollState
import androidx.compose.runtime.MutableState

/**
 * Wraps handleNext as a no-argument lambda. Values are fixed at construction, so a changed
 * isLandscape needs a new instance.
 */
private class HandleNextAction(
    private val isLandscape: Boolean,
    private val rightScrollState: ScrollState,
    private val commands: HelpViewModel.Commands,
    private val leftInitialScroll: MutableState<Int>,
    private val rightInitialScroll: MutableState<Int>,
    private val singleInitialScroll: MutableState<Int>
) : () -> Unit {
    override fun invoke() = handleNext(
        isLandscape,
        rightScrollState,
        commands,
        leftInitialScroll,
        rightInitialScroll,
        singleInitialScroll
    )
}
