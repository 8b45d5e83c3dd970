package com.caltevan.parishchurches.screens

import androidx.compose.foundation.ScrollState
import androidx.compose.runtime.MutableState

private class HandlePrevAction(
    private val isLandscape: Boolean,
    private val leftScrollState: ScrollState,
    private val commands: HelpViewModel.Commands,
    private val rightInitialScroll: MutableState<Int>,
    private val leftInitialScroll: MutableState<Int>,
    private val singleInitialScroll: MutableState<Int>
) : () -> Unit {
    /**
     * Right scroll comes before left here, the reverse of HandleNextAction. All three are
     * MutableState<Int>, so a swapped argument still compiles.
     */
    override fun invoke() = handlePrev(
        isLandscape,
        leftScrollState,
        commands,
        rightInitialScroll,
        leftInitialScroll,
        singleInitialScroll
    )
}
