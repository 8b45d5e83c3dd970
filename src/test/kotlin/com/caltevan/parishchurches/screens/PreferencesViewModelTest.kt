/*
 * Checks that PreferencesViewModel commands both save a choice and apply it at once to the global
 * TextScalePreference and ImageSizePreference. It also checks that a new view model reads the
 * saved choices back and applies them again. Koin runs over a temporary user.home, so the saved
 * choices start empty.
 */
package com.caltevan.parishchurches.screens

import com.caltevan.parishchurches.di.appModule
import com.caltevan.parishchurches.di.platformModule
import com.caltevan.parishchurches.ui.theme.ImageSizePreference
import com.caltevan.parishchurches.ui.theme.TextScalePreference
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import java.nio.file.Files

class PreferencesViewModelTest {
    private val oldHome = System.getProperty("user.home")
    private val home = Files.createTempDirectory("prefs").toFile()

    @After
    fun restoreHome() {
        // The test starts Koin itself. Stopping it here, which JUnit runs even after a failed
        // assert, frees the global context for the next test.
        stopKoin()
        System.setProperty("user.home", oldHome)
        home.deleteRecursively()
    }

    @Test
    fun choicesAreStoredAppliedAndReadBackOnTheNextStart() {
        System.setProperty("user.home", home.toString())
        val koin = startKoin { modules(appModule, platformModule) }.koin

        val first = koin.get<PreferencesViewModel>()
        first.commands.onTextScaleChanged(TextScalePreference.LARGE)
        first.commands.onDetailsHeaderLargeChanged(true)
        first.commands.onYearOrderChanged(false)
        assertEquals(TextScalePreference.LARGE, TextScalePreference.current)
        assertTrue(ImageSizePreference.detailsHeaderLarge)

        // A new start begins from the defaults; the stored choices are applied again.
        TextScalePreference.current = TextScalePreference.DEFAULT
        ImageSizePreference.detailsHeaderLarge = false
        // A new instance from the same Koin reads the store when it is built, so both its state
        // and the globals show the saved values again.
        val next = koin.get<PreferencesViewModel>()
        assertEquals(TextScalePreference.LARGE, next.state.textScale)
        assertEquals(TextScalePreference.LARGE, TextScalePreference.current)
        assertTrue(next.state.detailsHeaderLarge)
        assertTrue(ImageSizePreference.detailsHeaderLarge)
        // resultsThumbLarge was never set, so it stays at its default of false.
        // yearOrderDescending is false because onYearOrderChanged(false) was saved.
        assertFalse(next.state.resultsThumbLarge)
        assertFalse(next.state.yearOrderDescending)
    }
}
