/*
 * Builds the About screen. It first reads a version-history text for the current platform from
 * bundled resources, once. It then shows a scaffold with a back-enabled top bar and a padded
 * column of three InfoSection blocks: version and link buttons, an availability notice with an
 * inline mail link, and the loaded history rendered by SimpleHtmlText. The back action comes from
 * nav.onBack, and the button layout follows isWide().
 */
package com.caltevan.parishchurches.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.LocalTextStyle
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.LinkAnnotation
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.caltevan.parishchurches.components.InfoSection
import com.caltevan.parishchurches.components.SimpleHtmlText
import com.caltevan.parishchurches.components.TopBar
import com.caltevan.parishchurches.utils.AppVersion
import com.caltevan.parishchurches.utils.Constants
import com.caltevan.parishchurches.utils.isDesktop
import com.caltevan.parishchurches.utils.isIOS
import com.caltevan.parishchurches.utils.isWide
import com.caltevan.parishchurches.utils.openUrl

import kotlinx.coroutines.runBlocking

import pelvitix.composeapp.generated.resources.Res

/**
 * The nav parameter defaults to the NavAboutScreen object, so callers can omit it and still get
 * its onBack handler.
 */
@Composable
fun AboutScreen(nav: NavAboutScreen = NavAboutScreen) {

    // remember has no keys, so the resource is read on first composition only and the same string
    // is reused on every recomposition.
    val html = remember {
        runCatching {
            // runBlocking lets the suspending Res.readBytes run inside the synchronous remember
            // block, so the first composition waits until the bytes are read and decoded.
            runBlocking {
                // Branches are checked in order: desktop first, then iOS, and any other platform
                // gets the third file.
                when {
                    isDesktop() -> Res.readBytes("files/version_history_d.txt")
                    isIOS() -> Res.readBytes("files/version_history_i.txt")
                    else -> Res.readBytes("files/version_history_a.txt")
                }.decodeToString()
            }
        }.getOrElse { "<p>Version history unavailable.</p>" }
    }

    // The scroll state is created outside Scaffold and used only by the Version History area, so
    // its position survives recompositions of the content.
    val scrollState = rememberScrollState()

    Scaffold(
        topBar = {
            TopBar(
                title = "About Parish Churches",
                onNavigateBack = nav.onBack,
                showBack = true
            )
        }
    ) { padding ->
        BoxWithConstraints(modifier = Modifier.fillMaxSize().padding(padding)) {
            // The result picks between the two button layouts below.
            val isWide = isWide()
            Column(modifier = Modifier
                .fillMaxSize()
                .padding(24.dp),
                verticalArrangement = Arrangement.spacedBy(24.dp)
            ) {
                InfoSection("Version") {
                    Text(
                        text = AppVersion.name(),
                        fontSize = 16.sp,
                        fontWeight = FontWeight.Medium,
                        modifier = Modifier.padding(bottom = 12.dp)
                    )
                    // Wide layout: EULA, Privacy Policy and Support sit side by side in one row.
                    if (isWide) {
                        Row(horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.Top) {
                            Button(onClick = { openUrl(Constants.EULA) }) { Text("EULA") }
                            Button(onClick = { openUrl(Constants.PRIVACY) }) { Text("Privacy Policy") }
                            // The mail subject uses %20 for spaces because it is part of a URI.
                            Button(onClick = { openUrl("mailto:support@mail.example?subject=Parish%20Churches%20App%20Support") }) { Text("Support") }
                        }
                    } else {
                        // Narrow layout: only two buttons share the row, and Support moves below
                        // after an 8dp spacer, which keeps the row narrower.
                        Row(horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.Top) {
                            Button(onClick = { openUrl(Constants.EULA) }) { Text("EULA") }
                            Button(onClick = { openUrl(Constants.PRIVACY) }) { Text("Privacy Policy") }
                        }
                        Spacer(Modifier.height(8.dp))
                        Button(onClick = { openUrl("mailto:support@mail.example?subject=Parish%20Churches%20App%20Support") }) { Text("Support") }
                    }
                }

                // The notice is built as one annotated string so the mail link flows inline with
                // the paragraph text.
                InfoSection("Availability") {
                    Text(
                        buildAnnotatedString {
                            append("This app is free to download, install and use on your own devices. ")
                            append("It will send usage and crash data to its developer ")
                            append("to help improve the user experience. ")
                            append("If you wish to offer parish church details for the app then please contact ")
                            // The tag names the clickable annotation; its callback calls openUrl
                            // directly rather than relying on a URL annotation.
                            val emailTag = "email"
                            // The "email" link covers only the styled "me" span and opens a mail
                            // to support. pop() closes it so the trailing full stop is not included.
                            pushLink(LinkAnnotation.Clickable(emailTag) {
                                openUrl("mailto:support@mail.example?subject=Parish%20Churches%20App%20Support")
                            })
                            // The blue underline applies only to "me", so the link looks distinct
                            // from the surrounding text.
                            withStyle(SpanStyle(color = Color.Blue, textDecoration = TextDecoration.Underline)) {
                                append("me")
                            }
                            pop()
                            append(".")
                        },
                        modifier = Modifier.padding(16.dp),
                        style = LocalTextStyle.current.copy(fontSize = 14.sp)
                    )
                }

                // heightIn caps the area at 800dp, and verticalScroll lets a longer history scroll
                // inside that box. The outer column has no scroll of its own, so this area is the
                // only scrolling part of the screen.
                InfoSection("Version History") {
                    SimpleHtmlText(
                        html = html,
                        modifier = Modifier
                            .fillMaxWidth()
                            .heightIn(max = 800.dp)
                            .verticalScroll(scrollState)
                    )
                }
            }
        }
    }
}
