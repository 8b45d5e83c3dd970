package com.caltevan.parishchurches.screens

import com.caltevan.parishchurches.kv.RoomKVStore
import com.caltevan.parishchurches.kv.buildKVDatabase
import com.caltevan.parishchurches.ui.theme.ImageSizePreference
import com.caltevan.parishchurches.ui.theme.TextScalePreference
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import java.nio.file.Files

class PreferencesViewModelTest {
    private val oldHome = System.getProperty("user.home")

    @After
    fun restoreHome() {
        System.setProperty("user.home", oldHome)
    }

    @Test
    fun choicesAreStoredAppliedAndReadBackOnTheNextStart() {
        System.setProperty("user.home", Files.createTempDirectory("prefs").toString())
        val kvStore = RoomKVStore(buildKVDatabase().kvDao())

        val first = PreferencesViewModel(kvStore)
        first.commands.onTextScaleChanged(TextScalePreference.LARGE)
        first.commands.onDetailsHeaderLargeChanged(true)
        first.commands.onYearOrderChanged(false)
        assertEquals(TextScalePreference.LARGE, TextScalePreference.current)
        assertTrue(ImageSizePreference.detailsHeaderLarge)

        // A new start begins from the defaults; the stored choices are applied again.
        TextScalePreference.current = TextScalePreference.DEFAULT
        ImageSizePreference.detailsHeaderLarge = false
        val next = PreferencesViewModel(kvStore)
        assertEquals(TextScalePreference.LARGE, next.state.textScale)
        assertEquals(TextScalePreference.LARGE, TextScalePreference.current)
        assertTrue(next.state.detailsHeaderLarge)
        assertTrue(ImageSizePreference.detailsHeaderLarge)
        assertFalse(next.state.resultsThumbLarge)
        assertFalse(next.state.yearOrderDescending)
    }
}
