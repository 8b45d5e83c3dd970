/*
 * Draws the login header's help icon from the shared info drawable, with "Help" as the label
 * screen readers announce.
 */
package com.caltevan.parishchurches.components

import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import org.jetbrains.compose.resources.painterResource
import pelvitix.composeapp.generated.resources.Res
import pelvitix.composeapp.generated.resources.info_24px

@Composable
fun LoginHeaderHelpIcon() {
    // White at 0.7f alpha keeps the icon softer than pure white, yet brighter than the top bar's
    // 0.5f help icon.
    Icon(
        painter = painterResource(Res.drawable.info_24px),
        contentDescription = "Help",
        tint = Color.White.copy(alpha = 0.7f)
    )
}
