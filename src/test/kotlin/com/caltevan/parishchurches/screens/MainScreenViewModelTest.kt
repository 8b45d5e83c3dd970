/*
 * Checks that MainScreenViewModel restores the chosen tab and the welcome dialog flag from what an
 * earlier instance stored. A temporary user.home gives the store a clean start, and the app is
 * pointed at a stub server. Each koin.get builds a fresh view model that reads the stored values
 * when it is created, so a second instance sees what the first one saved.
 */
package com.caltevan.parishchurches.screens

import com.caltevan.parishchurches.di.appModule
import com.caltevan.parishchurches.di.platformModule
import com.caltevan.parishchurches.kv.KVStore
import com.caltevan.parishchurches.stubs.startStubServer
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import java.nio.file.Files

class MainScreenViewModelTest {

    @Test
    fun chosenTabAndWelcomeAreKeptForTheNextStart() = runBlocking(Dispatchers.Main) {
        val oldHome = System.getProperty("user.home")
        val home = Files.createTempDirectory("pc-home").toFile()
        System.setProperty("user.home", home.absolutePath)
        val stub = startStubServer(0)
        stub.pointAppHere()
        val koin = startKoin { modules(appModule, platformModule) }.koin
        try {
            val first = koin.get<MainScreenViewModel>()
            assertEquals(NavItem.MAP, first.currentTab.value)
            assertTrue(first.showWelcomeDialog.value)
            first.switchTab(NavItem.RESULTS)
            first.dismissWelcomeDialog()

            // A new instance comes from each get; the later check after writing the store expects
            // MAP rather than RESULTS, which only holds if the store is read again.
            val next = koin.get<MainScreenViewModel>()
            assertEquals(NavItem.RESULTS, next.currentTab.value)
            assertFalse(next.showWelcomeDialog.value)

            // A stored name that is no longer a tab falls back to the map.
            koin.get<KVStore>().putString("savedTab", "FAVOURITES")
            assertEquals(NavItem.MAP, koin.get<MainScreenViewModel>().currentTab.value)
        } finally {
            stopKoin()
            stub.stop()
            // pointAppHere's settings are system properties, so they are cleared here and no later
            // test reaches the stopped server.
            stub.settings.keys.forEach { System.clearProperty(it) }
            System.setProperty("user.home", oldHome)
            home.deleteRecursively()
        }
    }
}
