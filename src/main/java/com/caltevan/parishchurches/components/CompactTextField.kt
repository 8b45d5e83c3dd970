/*
 * Draws a compact 40dp text input on top of BasicTextField, using theme colours that fade when the
 * field is disabled. The caller owns the text: each edit goes to onValueChange, and the field
 * shows whatever value it is given next. The decoration box stacks a placeholder under the inner
 * text while the value is empty. It adds a small clear button at the end when onClear is supplied
 * and there is text.
 */
package com.caltevan.parishchurches.components

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

@Composable
fun CompactTextField(
    value: String,
    enabled: Boolean = true,
    singleLine: Boolean = true,
    placeholder: @Composable () -> Unit = {},
    onValueChange: (String) -> Unit,
    onClear: (() -> Unit)? = null,
    modifier: Modifier = Modifier,
    keyboardOptions: KeyboardOptions = KeyboardOptions.Default
) {
    // The disabled alpha of 0.4 is applied to the tint, text, border and placeholder, so a
    // disabled field with text gets a background alpha of 0.35 × 0.4 = 0.14.
    val contentAlpha = if (enabled) 1f else 0.4f
    // Tint the field background only while it holds a value
    val containerColor = if (value.isNotEmpty()) {
        MaterialTheme.colorScheme.primaryContainer
            .copy(alpha = 0.35f * contentAlpha)
    } else {
        Color.Transparent
    }

    val textStyle = MaterialTheme.typography.bodyMedium.copy(
        color = MaterialTheme.colorScheme.onSurface.copy(alpha = contentAlpha)
    )

    // One shape is shared by the background and the border so the tinted fill and the outline have
    // matching corners.
    val shape = RoundedCornerShape(4.dp)

    // The caller's modifier comes first in the chain, and the fixed height, background and border
    // are appended after it.
    BasicTextField(
        value = value,
        enabled = enabled,
        singleLine = singleLine,
        onValueChange = onValueChange,
        keyboardOptions = keyboardOptions,
        textStyle = textStyle,
        modifier = modifier
            .height(40.dp)
            .background(containerColor, shape)
            .border(
                width = 0.5.dp,
                color = MaterialTheme.colorScheme.outline.copy(alpha = contentAlpha),
                shape = shape
            ),
        decorationBox = { innerTextField ->
            Row(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(horizontal = 10.dp),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // The weight makes the text area take all the width the clear button leaves, which
                // keeps the button at the end.
                Box(modifier = Modifier.weight(1f)) {
                    // The placeholder is drawn before innerTextField, so the text and cursor sit
                    // above it in the same Box.
                    if (value.isEmpty()) {
                        Box(modifier = Modifier.alpha(contentAlpha)) {
                            placeholder()
                        }
                    }
                    innerTextField()
                }

                // Clearing is left to the caller, so if onClear sets the value to empty, the
                // button disappears on the next composition.
                if (onClear != null && value.isNotEmpty()) {
                    // The 18dp button with a 12dp icon keeps the control well inside the 40dp row.
                    IconButton(
                        onClick = onClear,
                        modifier = Modifier.size(18.dp)
                    ) {
                        Icon(
                            imageVector = Icons.Default.Close,
                            contentDescription = "Clear",
                            modifier = Modifier.size(12.dp)
                        )
                    }
                }
            }
        }
    )
}
