/*
 * Renders a small subset of HTML as styled Compose text. The composable caches the parsed
 * AnnotatedString keyed on the html string, so parsing reruns only when the input changes. The
 * parser splits on paragraph openings and reads a six-digit hex colour and whether the paragraph
 * contains a bold tag. It then strips the tags and appends each non-empty paragraph in that style,
 * followed by a blank line.
 */
package com.caltevan.parishchurches.components

import androidx.compose.foundation.text.BasicText
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

@Composable
fun SimpleHtmlText(html: String, modifier: Modifier = Modifier, defaultFontSize: Float = 14f) {
    val annotated = remember(html) {
        parseSimpleHtml(html)
    }

    BasicText(
        text = annotated,
        modifier = modifier,
        style = TextStyle(fontSize = defaultFontSize.sp)
    )
}

private fun parseSimpleHtml(html: String): AnnotatedString {
    return buildAnnotatedString {
        // drop(1) discards everything before the first "<p", so text outside paragraph tags is
        // never shown, and input with no "<p" yields empty text.
        val paragraphs = html.split("<p").drop(1) // crude split on paragraph tags

        for (para in paragraphs) {
            // example para: [ style="color: #800000;">Welcome to our website...</p>]
            val colorRegex = Regex("color:\\s*#([0-9A-Fa-f]{6})")
            val color = colorRegex.find(para)?.groupValues?.get(1)?.let {
                // Alpha FF is ORed into the parsed RGB, so "800000" becomes 0xFF800000.
                Color((0xFF000000 or it.toLong(16))) // opaque RGB colour
            } ?: Color.Unspecified

            // One bold tag anywhere makes the whole paragraph bold.
            val isBold = para.contains("<b>")

            // With no ">" the fallback is empty, so the paragraph is skipped.
            var text = para
                .substringAfter(">", "")
                .replace("</p>", "")
                .replace("<b>", "")
                .replace("</b>", "")
                .replace("<br/>", "\n")
                .replace("<br />", "\n")

            // Strip any remaining HTML tags
            text = Regex("<[^>]+>").replace(text, "").trim()

            if (text.isNotEmpty()) {
                pushStyle(
                    SpanStyle(
                        color = color,
                        fontWeight = if (isBold) FontWeight.Bold else FontWeight.Normal
                    )
                )
                append(text)
                pop()
                append("\n\n")
            }
        }
    }
}
