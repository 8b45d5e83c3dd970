package com.caltevan.parishchurches.screens

import com.caltevan.parishchurches.database.EntityReader
import com.caltevan.parishchurches.database.ServerDownload
import com.caltevan.parishchurches.database.buildParishChurchesDatabase
import com.caltevan.parishchurches.kv.RoomKVStore
import com.caltevan.parishchurches.kv.buildKVDatabase
import com.caltevan.parishchurches.model.SearchResultsStore
import com.caltevan.parishchurches.network.FirebaseTokenProvider
import com.caltevan.parishchurches.network.PCServerApi
import com.caltevan.parishchurches.network.SyncManager
import com.caltevan.parishchurches.purchase.DesktopPurchaseManager
import com.caltevan.parishchurches.stubs.startStubServer
import com.caltevan.parishchurches.utils.AppStateValidator
import io.ktor.client.HttpClient
import io.ktor.client.engine.okhttp.OkHttp
import io.ktor.client.plugins.contentnegotiation.ContentNegotiation
import io.ktor.serialization.kotlinx.json.json
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import java.nio.file.Files

class MainScreenViewModelTest {

    @Test
    fun chosenTabAndWelcomeAreKeptForTheNextStart() = runBlocking(Dispatchers.Main) {
        val oldHome = System.getProperty("user.home")
        val home = Files.createTempDirectory("pc-home").toFile()
        System.setProperty("user.home", home.absolutePath)
        val stub = startStubServer(0)
        stub.pointAppHere()
        val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
        try {
            // Built as di/AppModule.kt and di/PlatformModule.kt build them (appModule does not
            // compile yet, so Koin cannot).
            val kvStore = RoomKVStore(buildKVDatabase().kvDao())
            val db = buildParishChurchesDatabase()
            val httpClient = HttpClient(OkHttp) { install(ContentNegotiation) { json() } }
            val api = PCServerApi(httpClient = httpClient)
            val tokens = FirebaseTokenProvider(kvStore = kvStore, httpClient = httpClient)
            val purchases = DesktopPurchaseManager(kvStore, api, tokens)
            val sync = SyncManager(kvStore, api, ServerDownload(db, kvStore, api, EntityReader(db, kvStore)), purchases, tokens)
            val validator = AppStateValidator(sync, purchases, kvStore, tokens, scope)
            val newViewModel = { MainScreenViewModel(SearchResultsStore(), sync, kvStore, validator, tokens) }

            val first = newViewModel()
            assertEquals(NavItem.MAP, first.currentTab.value)
            assertTrue(first.showWelcomeDialog.value)
            first.switchTab(NavItem.RESULTS)
            first.dismissWelcomeDialog()

            val next = newViewModel()
            assertEquals(NavItem.RESULTS, next.currentTab.value)
            assertFalse(next.showWelcomeDialog.value)

            // A stored name that is no longer a tab falls back to the map.
            kvStore.putString("savedTab", "FAVOURITES")
            assertEquals(NavItem.MAP, newViewModel().currentTab.value)
        } finally {
            scope.cancel()
            stub.stop()
            stub.settings.keys.forEach { System.clearProperty(it) }
            System.setProperty("user.home", oldHome)
            home.deleteRecursively()
        }
    }
}
