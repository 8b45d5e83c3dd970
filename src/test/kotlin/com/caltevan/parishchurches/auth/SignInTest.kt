package com.caltevan.parishchurches.auth

import com.caltevan.parishchurches.database.EntityReader
import com.caltevan.parishchurches.database.ServerDownload
import com.caltevan.parishchurches.database.buildParishChurchesDatabase
import com.caltevan.parishchurches.kv.KVStore
import com.caltevan.parishchurches.kv.RoomKVStore
import com.caltevan.parishchurches.kv.buildKVDatabase
import com.caltevan.parishchurches.network.FirebaseTokenProvider
import com.caltevan.parishchurches.network.PCServerApi
import com.caltevan.parishchurches.network.SyncManager
import com.caltevan.parishchurches.network.TokenResult
import com.caltevan.parishchurches.purchase.DesktopPurchaseManager
import com.caltevan.parishchurches.screens.AccountViewModel
import com.caltevan.parishchurches.screens.CheckSubscriptionViewModel
import com.caltevan.parishchurches.screens.CheckSubscriptionViewModel.CheckState
import com.caltevan.parishchurches.screens.LoginViewModel
import com.caltevan.parishchurches.screens.LoginViewModel.LoginState
import com.caltevan.parishchurches.stubs.GOOGLE_USER
import com.caltevan.parishchurches.stubs.StubServer
import com.caltevan.parishchurches.stubs.startStubServer
import com.caltevan.parishchurches.utils.DesktopConstants
import io.ktor.client.HttpClient
import io.ktor.client.engine.okhttp.OkHttp
import io.ktor.client.plugins.compression.ContentEncoding
import io.ktor.client.plugins.contentnegotiation.ContentNegotiation
import io.ktor.serialization.kotlinx.json.json
import java.net.HttpURLConnection
import java.net.Socket
import java.net.URI
import java.net.URLEncoder
import java.nio.file.Files
import kotlinx.coroutines.runBlocking
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test

/** Sign-in and account jobs through the view models as di/AppModule.kt builds them, against the stand-in. */
class SignInTest {
    companion object {
        private val oldHome = System.getProperty("user.home")
        private val home = Files.createTempDirectory("pc-home").toFile()
        lateinit var stub: StubServer
        lateinit var kvStore: KVStore

        @BeforeClass @JvmStatic
        fun start() {
            System.setProperty("user.home", home.absolutePath)
            stub = startStubServer(0)
            stub.pointAppHere()
            kvStore = RoomKVStore(buildKVDatabase().kvDao())
        }

        @AfterClass @JvmStatic
        fun stop() {
            stub.stop()
            stub.settings.keys.forEach { System.clearProperty(it) }
            System.setProperty("user.home", oldHome)
            home.deleteRecursively()
        }
    }

    // As platformModule builds them.
    private val httpClient = HttpClient(OkHttp) {
        install(ContentNegotiation) { json() }
        install(ContentEncoding) { gzip() }
    }
    private val tokenProvider = FirebaseTokenProvider(kvStore = kvStore, httpClient = httpClient)
    private val purchaseManager = DesktopPurchaseManager(kvStore, PCServerApi(httpClient = httpClient), tokenProvider)
    private val login = LoginViewModel(kvStore = kvStore, purchaseManager = purchaseManager, httpClient = httpClient)

    private fun await(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 15_000
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            Thread.sleep(20)
        }
    }

    private fun run(command: () -> Unit): LoginState {
        command()
        await { login.state.loadingState.value != LoginState.LOADING }
        return login.state.loadingState.value
    }

    private fun newAccount(email: String): String {
        assertEquals(LoginState.SUCCESS, run { login.commands.createUser(email, "secret1") })
        return kvStore.getString("prefs_user_id")
    }

    @Test
    fun createAccountStoresSessionAndMapsServiceErrors() {
        val uid = newAccount("new@example.com")
        assertTrue(uid.isNotEmpty())
        assertTrue(kvStore.getString("PREF_FIREBASE_REFRESH_TOKEN").isNotEmpty())
        assertTrue(kvStore.getBoolean("prefs_logged_in", false))
        assertEquals(LoginState.FAILED_CREATE_USER_ALREADY_EXISTS, run { login.commands.createUser("new@example.com", "secret1") })
        assertEquals(LoginState.FAILED_CREATE_USER_WEAK_PASSWORD, run { login.commands.createUser("weak@example.com", "abc") })
        assertEquals(LoginState.FAILED_CREATE_USER_INVALID_EMAIL, run { login.commands.createUser("not-an-email", "secret1") })
    }

    @Test
    fun signInWithPasswordAndWrongPassword() {
        val uid = newAccount("signin@example.com")
        kvStore.putString("prefs_user_id", "")
        assertEquals(LoginState.SUCCESS, run { login.commands.doLogin("signin@example.com", "secret1") })
        assertEquals(uid, kvStore.getString("prefs_user_id"))
        assertEquals("signin@example.com", kvStore.getString("prefs_user_email"))
        assertEquals(LoginState.FAILED_LOGIN, run { login.commands.doLogin("signin@example.com", "wrong-one") })
        assertEquals(LoginState.FAILED_LOGIN, run { login.commands.doLogin("nobody@example.com", "secret1") })
    }

    @Test
    fun resetPassword() {
        newAccount("forgot@example.com")
        assertEquals(LoginState.RESET_PASSWORD_SENT, run { login.commands.resetPassword("forgot@example.com") })
        assertEquals(LoginState.FAILED_RESET_PASSWORD, run { login.commands.resetPassword("unknown@example.com") })
    }

    @Test
    fun googleSignInThroughLoopback() {
        login.commands.doGoogleSignIn()
        // The loopback server takes the redirect; the test plays the browser.
        await { runCatching { Socket("localhost", 8765).close() }.isSuccess }
        val query = "client_id=" + URLEncoder.encode(DesktopConstants.GOOGLE_CLIENT_ID, "UTF-8") +
            "&redirect_uri=" + URLEncoder.encode(DesktopConstants.GOOGLE_REDIRECT_URI, "UTF-8") +
            "&response_type=code&scope=openid+email+profile"
        val browser = URI("${DesktopConstants.GOOGLE_AUTH_URL}?$query").toURL().openConnection() as HttpURLConnection
        assertEquals(200, browser.responseCode)
        await { login.state.loadingState.value !in setOf(LoginState.LOADING, LoginState.IDLE) }
        assertEquals(LoginState.SUCCESS, login.state.loadingState.value)
        assertEquals(GOOGLE_USER, kvStore.getString("prefs_user_email"))
        assertTrue(kvStore.getString("PREF_FIREBASE_REFRESH_TOKEN").isNotEmpty())
    }

    @Test
    fun tokenRefreshAndSignOutOnRejection() = runBlocking {
        newAccount("refresh@example.com")
        val old = kvStore.getString("PREF_FIREBASE_TOKEN")
        kvStore.putLong("PREF_FIREBASE_EXPIRY_TIME", 0L)
        val fresh = tokenProvider.getTokenResult()
        assertTrue(fresh is TokenResult.Valid)
        assertNotEquals(old, (fresh as TokenResult.Valid).token)
        assertEquals(fresh.token, kvStore.getString("PREF_FIREBASE_TOKEN"))

        kvStore.putString("PREF_FIREBASE_REFRESH_TOKEN", "revoked")
        kvStore.putLong("PREF_FIREBASE_EXPIRY_TIME", 0L)
        assertEquals(TokenResult.SignedOut, tokenProvider.getTokenResult())
        assertTrue(tokenProvider.signedOut.value)
        assertEquals("", kvStore.getString("PREF_FIREBASE_REFRESH_TOKEN"))
    }

    @Test
    fun subscriptionCheckUnpaidThenPaidThenSignedOut() {
        val uid = newAccount("subs@example.com")
        fun check(): CheckState {
            val vm = CheckSubscriptionViewModel(purchaseManager = purchaseManager, kvStore = kvStore, tokenProvider = tokenProvider)
            await { vm.state.checkState.value != CheckState.CHECKING }
            return vm.state.checkState.value
        }
        assertEquals(CheckState.NOT_SUBSCRIBED, check())
        stub.state.setPaid(uid)
        assertEquals(CheckState.SUBSCRIBED, check())
        await { kvStore.getBoolean("isDesktopSubscribed", false) }

        kvStore.putString("PREF_FIREBASE_REFRESH_TOKEN", "revoked")
        kvStore.putLong("PREF_FIREBASE_EXPIRY_TIME", 0L)
        assertEquals(CheckState.SIGNED_OUT, check())
        assertFalse(purchaseManager.isSubscribed.value)
    }

    @Test
    fun accountSignOutAndDelete() {
        // As platformModule and appModule build them.
        val db = buildParishChurchesDatabase()
        val serverApi = PCServerApi(httpClient = httpClient)
        val syncManager = SyncManager(kvStore, serverApi, ServerDownload(db, kvStore, serverApi, EntityReader(db, kvStore)), purchaseManager, tokenProvider)
        fun account() = AccountViewModel(
            kvStore = kvStore, syncManager = syncManager, purchaseManager = purchaseManager,
            firebaseTokenProvider = tokenProvider, serverApi = serverApi
        )

        newAccount("leaving@example.com")
        kvStore.putString("awsCredentials", "{}")
        val first = account()
        assertEquals("leaving@example.com", first.state.userIdentity)
        assertTrue(first.commands.isLoggedIn())
        first.commands.logout()
        assertFalse(first.commands.isLoggedIn())
        assertEquals("", kvStore.getString("prefs_user_id"))
        assertEquals("", kvStore.getString("awsCredentials"))

        assertEquals(LoginState.SUCCESS, run { login.commands.doLogin("leaving@example.com", "secret1") })
        val second = account()
        var deleted = false
        second.commands.deleteAccount { deleted = true }
        await { !second.state.deleting }
        assertTrue(deleted)
        assertFalse(second.commands.isLoggedIn())
        assertEquals(LoginState.FAILED_LOGIN, run { login.commands.doLogin("leaving@example.com", "secret1") })

        // Without a usable sign-in the delete is refused and the error shown.
        kvStore.putString("PREF_FIREBASE_REFRESH_TOKEN", "revoked")
        kvStore.putLong("PREF_FIREBASE_EXPIRY_TIME", 0L)
        second.commands.deleteAccount { deleted = false }
        await { !second.state.deleting }
        assertTrue(deleted)
        assertTrue(second.state.deleteError!!.isNotEmpty())
        db.close()
    }
}
