/*
 * Starts the desktop program in a fixed order. Koin is started with the app and platform modules,
 * then two objects are resolved early for their side effects. Only after that does Compose open
 * one 1200 by 800 dp window, which wraps the navigation graph in the Material theme and the text
 * scale local.
 */
package com.caltevan.parishchurches

import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Window
import androidx.compose.ui.window.application
import androidx.compose.ui.window.rememberWindowState
import coil3.ImageLoader
import com.caltevan.parishchurches.di.appModule
import com.caltevan.parishchurches.di.platformModule
import com.caltevan.parishchurches.navigation.Navigation
import com.caltevan.parishchurches.screens.PreferencesViewModel
import com.caltevan.parishchurches.ui.theme.LocalTextScale
import com.caltevan.parishchurches.ui.theme.TextScalePreference
import org.koin.core.context.startKoin

fun main() {
    // startKoin returns the application, and its container is kept so the two lookups below can
    // run before any window exists.
    val koin = startKoin { modules(appModule, platformModule) }.koin
    // Its init loads the stored text scale and image sizes into their app-wide holders.
    PreferencesViewModel(koin.get())
    // Resolved once here so the S3 fetcher is installed in Coil's app-wide loader.
    koin.get<ImageLoader>()

    application {
        Window(
            onCloseRequest = ::exitApplication,
            title = "Parish Churches",
            state = rememberWindowState(width = 1200.dp, height = 800.dp)
        ) {
            MaterialTheme {
                CompositionLocalProvider(LocalTextScale provides TextScalePreference.current) {
                    Navigation()
                }
            }
        }
    }
}
