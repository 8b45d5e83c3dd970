/*
 * Provides the top bar's back and help icons, both loaded from generated drawable resources and
 * tinted white, differing only in drawable, label and opacity.
 */
package com.caltevan.parishchurches.components

import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import org.jetbrains.compose.resources.painterResource
import pelvitix.composeapp.generated.resources.Res
import pelvitix.composeapp.generated.resources.arrow_back_24px
import pelvitix.composeapp.generated.resources.info_24px

@Composable
fun TopBarBackIcon() {
    // The back arrow uses fully opaque white.
    Icon(
        painter = painterResource(Res.drawable.arrow_back_24px),
        contentDescription = "Back",
        tint = Color.White
    )
}

@Composable
fun TopBarHelpIcon() {
    // An alpha of 0.5f draws the white at half opacity, so this help icon is dimmer than the back
    // arrow.
    Icon(
        painter = painterResource(Res.drawable.info_24px),
        contentDescription = "Help",
        tint = Color.White.copy(alpha = 0.5f)
    )
}
