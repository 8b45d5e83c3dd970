/*
 * Supplies the two composables a compact text field can put in its icon slot: one draws nothing
 * and the other draws a clear icon.
 */
package com.caltevan.parishchurches.components

import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import org.jetbrains.compose.resources.painterResource
import pelvitix.composeapp.generated.resources.Res
import pelvitix.composeapp.generated.resources.cancel_24px

@Composable
fun CompactTextFieldEmpty() {
    // Empty composable, no icon
}

@Composable
fun CompactTextFieldClearIcon() {
    // No tint is passed, so the icon takes the current content color.
    Icon(
        painterResource(Res.drawable.cancel_24px),
        "Clear"
    )
}
