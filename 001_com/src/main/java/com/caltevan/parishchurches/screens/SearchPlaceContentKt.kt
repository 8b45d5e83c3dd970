package com.caltevan.parishchurches.screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import org.jetbrains.compose.resources.painterResource
import org.jetbrains.compose.resources.stringResource
import pelvitix.composeapp.generated.resources.Res
import pelvitix.composeapp.generated.resources.cancel_24px
import pelvitix.composeapp.generated.resources.go

/**
 * Typed as a RowScope extension so it can be passed directly as the content of a Material3 Button,
 * whose content lambda runs in a RowScope.
 */
val goButtonText: @Composable RowScope.() -> Unit = {
    Text(
        text = stringResource(Res.string.go),
        modifier = Modifier.padding(horizontal = 8.dp)
    )
}

/**
 * This icon's content description gives screen readers a label for the clear action.
 */
val clearIcon = @Composable {
    Icon(
        painter = painterResource(Res.drawable.cancel_24px),
        contentDescription = "Clear"
    )
}
