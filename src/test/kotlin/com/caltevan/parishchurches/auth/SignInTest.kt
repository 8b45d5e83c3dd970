package com.caltevan.parishchurches.auth

import com.caltevan.parishchurches.di.appModule
import com.caltevan.parishchurches.di.platformModule
import com.caltevan.parishchurches.kv.KVStore
import com.caltevan.parishchurches.navigation.clearLocalSignIn
import com.caltevan.parishchurches.network.FirebaseTokenProvider
import com.caltevan.parishchurches.network.TokenResult
import com.caltevan.parishchurches.purchase.DesktopPurchaseManager
import com.caltevan.parishchurches.purchase.PurchaseManager
import com.caltevan.parishchurches.screens.AccountViewModel
import com.caltevan.parishchurches.screens.CheckSubscriptionViewModel
import com.caltevan.parishchurches.screens.CheckSubscriptionViewModel.CheckState
import com.caltevan.parishchurches.screens.LoginViewModel
import com.caltevan.parishchurches.screens.LoginViewModel.LoginState
import com.caltevan.parishchurches.screens.MainScreenViewModel
import com.caltevan.parishchurches.stubs.GOOGLE_USER
import com.caltevan.parishchurches.stubs.StubServer
import com.caltevan.parishchurches.stubs.startStubServer
import com.caltevan.parishchurches.utils.AppStateValidator
import com.caltevan.parishchurches.utils.DesktopConstants
import java.net.HttpURLConnection
import java.net.URI
import java.net.URLEncoder
import java.nio.file.Files
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeoutOrNull
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.koin.core.context.GlobalContext
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin

/** Sign-in and account jobs through the program's own Koin definitions, against the stand-in. */
class SignInTest {
    /**
     * A single stub server, Koin context and temporary home are shared by every test in the class.
     * Accounts made in one test therefore persist into the others, which is why each test uses its
     * own email address.
     */
    companion object {
        private val oldHome = System.getProperty("user.home")
        private val home = Files.createTempDirectory("pc-home").toFile()
        lateinit var stub: StubServer

        @BeforeClass @JvmStatic
        fun start() {
            // user.home is changed before the stub and Koin start, so anything that reads it while
            // they start sees the temporary folder.
            System.setProperty("user.home", home.absolutePath)
            stub = startStubServer(0)
            // The stub's settings are applied as system properties, which stop clears again, and
            // they must be in place before startKoin builds the program's definitions.
            stub.pointAppHere()
            startKoin { modules(appModule, platformModule) }
        }

        @AfterClass @JvmStatic
        fun stop() {
            // Teardown runs in the reverse order of start, and the original user.home is restored
            // before the temporary folder is deleted.
            stopKoin()
            stub.stop()
            stub.settings.keys.forEach { System.clearProperty(it) }
            System.setProperty("user.home", oldHome)
            home.deleteRecursively()
        }
    }

    /**
     * These getters look up the current global Koin on each access. login is taken when the test
     * instance is built, which JUnit 4 does for each test method after start has run.
     */
    private val koin get() = GlobalContext.get()
    private val kvStore: KVStore get() = koin.get()
    private val tokenProvider: FirebaseTokenProvider get() = koin.get()
    private val purchaseManager: PurchaseManager get() = koin.get()
    private val login: LoginViewModel = koin.get()

    /**
     * Polls the condition every 20 ms. If it is still false after 15 s, check throws
     * IllegalStateException with the message "timed out".
     */
    private fun await(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 15_000
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            Thread.sleep(20)
        }
    }

    /**
     * Runs a login command, waits until loadingState is anything other than LOADING, and returns
     * that state.
     */
    private fun run(command: () -> Unit): LoginState {
        command()
        await { login.state.loadingState.value != LoginState.LOADING }
        return login.state.loadingState.value
    }

    /**
     * Creates the account with the password "secret1", asserts that it succeeded, and returns the
     * user id the app stored under prefs_user_id.
     */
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
        // The same email again, a three-letter password and an address with no @ each map to their
        // own failure state.
        assertEquals(LoginState.FAILED_CREATE_USER_ALREADY_EXISTS, run { login.commands.createUser("new@example.com", "secret1") })
        assertEquals(LoginState.FAILED_CREATE_USER_WEAK_PASSWORD, run { login.commands.createUser("weak@example.com", "abc") })
        assertEquals(LoginState.FAILED_CREATE_USER_INVALID_EMAIL, run { login.commands.createUser("not-an-email", "secret1") })
    }

    @Test
    fun signInWithPasswordAndWrongPassword() {
        val uid = newAccount("signin@example.com")
        // The stored id is cleared so that the next check proves the login wrote it again.
        kvStore.putString("prefs_user_id", "")
        assertEquals(LoginState.SUCCESS, run { login.commands.doLogin("signin@example.com", "secret1") })
        assertEquals(uid, kvStore.getString("prefs_user_id"))
        assertEquals("signin@example.com", kvStore.getString("prefs_user_email"))
        assertEquals(LoginState.FAILED_LOGIN, run { login.commands.doLogin("signin@example.com", "wrong-one") })
        // An unknown user gives the same FAILED_LOGIN as a wrong password.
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
        // The test plays the browser with the page the app opens.
        var page: URI? = null
        // openBrowser is replaced, so the sign-in hands its page URI to the test instead of
        // launching a browser.
        openBrowser = { page = it }
        // A sign-in given up before the redirect frees the loopback port for the next one.
        runBlocking { assertNull(withTimeoutOrNull(1_000) { doGoogleOAuthDesktop() }) }
        // page is reset so that the await below waits for the page of the second sign-in, not the
        // abandoned one.
        page = null
        login.commands.doGoogleSignIn()
        await { page != null }
        // Opening the page makes the request a browser would make; the sign-in then goes on
        // without further help from the test.
        assertEquals(200, (page!!.toURL().openConnection() as HttpURLConnection).responseCode)
        // Both LOADING and IDLE are waited out, because the state can still be IDLE before the
        // sign-in has started.
        await { login.state.loadingState.value !in setOf(LoginState.LOADING, LoginState.IDLE) }
        assertEquals(LoginState.SUCCESS, login.state.loadingState.value)
        assertEquals(GOOGLE_USER, kvStore.getString("prefs_user_email"))
        assertTrue(kvStore.getString("PREF_FIREBASE_REFRESH_TOKEN").isNotEmpty())

        // The web view's callback hands over a code from the same authorize step and signs in alike.
        kvStore.putString("prefs_user_id", "")
        // This builds the authorize request from the desktop client id and redirect URI,
        // URL-encoded, asking for a code response.
        val query = "client_id=" + URLEncoder.encode(DesktopConstants.GOOGLE_CLIENT_ID, "UTF-8") +
            "&redirect_uri=" + URLEncoder.encode(DesktopConstants.GOOGLE_REDIRECT_URI, "UTF-8") + "&response_type=code"
        val authorize = URI("${DesktopConstants.GOOGLE_AUTH_URL}?$query").toURL().openConnection() as HttpURLConnection
        // Redirects are not followed, so the code can be read from the Location header. It is
        // taken from after "code=" up to the next "&", or to the end if no "&" follows.
        authorize.instanceFollowRedirects = false
        val code = authorize.getHeaderField("Location").substringAfter("code=").substringBefore("&")
        assertEquals(LoginState.SUCCESS, run { login.commands.onGoogleAuthCode(code) })
        assertTrue(kvStore.getString("prefs_user_id").isNotEmpty())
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

        // With a refresh token the stub refuses, the provider reports SignedOut, raises signedOut
        // and clears the stored refresh token.
        kvStore.putString("PREF_FIREBASE_REFRESH_TOKEN", "revoked")
        kvStore.putLong("PREF_FIREBASE_EXPIRY_TIME", 0L)
        assertEquals(TokenResult.SignedOut, tokenProvider.getTokenResult())
        assertTrue(tokenProvider.signedOut.value)
        assertEquals("", kvStore.getString("PREF_FIREBASE_REFRESH_TOKEN"))
    }

    @Test
    fun mainWithoutAnAccountAfterAForcedSignOutStaysOpen() {
        // Forces a refresh with a token the stub refuses and returns what the provider answers.
        fun refused(): TokenResult {
            kvStore.putString("PREF_FIREBASE_REFRESH_TOKEN", "revoked")
            kvStore.putLong("PREF_FIREBASE_EXPIRY_TIME", 0L)
            return runBlocking { tokenProvider.getTokenResult() }
        }
        newAccount("forced@example.com")
        assertEquals(TokenResult.SignedOut, refused())
        // Sign in on the signed-out screen, then continue without signing in to a new Main.
        clearLocalSignIn(kvStore, purchaseManager, koin.get(), tokenProvider)
        // A MainScreenViewModel made after the local sign-in is cleared starts with signedOut
        // false, even though the provider still answers SignedOut.
        val main = koin.get<MainScreenViewModel>()
        assertEquals(TokenResult.SignedOut, runBlocking { tokenProvider.getTokenResult() })
        assertFalse(main.signedOut.value)

        // Signing in again works, and a token refused while signed in still signs out.
        assertEquals(LoginState.SUCCESS, run { login.commands.doLogin("forced@example.com", "secret1") })
        // After a fresh sign-in, a refused refresh flips the same main view model's signedOut to
        // true.
        refused()
        assertTrue(main.signedOut.value)
    }

    @Test
    fun subscriptionCheckUnpaidThenPaidThenSignedOut() {
        val uid = newAccount("subs@example.com")
        // Takes a view model from Koin and waits until its check leaves CHECKING.
        fun check(): CheckState {
            val vm = koin.get<CheckSubscriptionViewModel>()
            await { vm.state.checkState.value != CheckState.CHECKING }
            return vm.state.checkState.value
        }
        assertEquals(CheckState.NOT_SUBSCRIBED, check())
        stub.state.setPaid(uid)
        assertEquals(CheckState.SUBSCRIBED, check())
        // The stored subscription flag is written asynchronously after the check, so it is polled
        // rather than read once.
        await { kvStore.getBoolean("isDesktopSubscribed", false) }

        kvStore.putString("PREF_FIREBASE_REFRESH_TOKEN", "revoked")
        kvStore.putLong("PREF_FIREBASE_EXPIRY_TIME", 0L)
        assertEquals(CheckState.SIGNED_OUT, check())
        assertFalse(purchaseManager.isSubscribed.value)
    }

    @Test
    fun accountSignOutAndDelete() {
        fun account() = koin.get<AccountViewModel>()

        newAccount("leaving@example.com")
        // A stored credential value is planted so the logout below can be seen clearing it.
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
        // deleting is cleared before the logout and onDeleted run, so wait for onDeleted itself.
        await { deleted }
        assertFalse(second.commands.isLoggedIn())
        // After the delete the account no longer exists, so signing in with it fails.
        assertEquals(LoginState.FAILED_LOGIN, run { login.commands.doLogin("leaving@example.com", "secret1") })

        // Without a usable sign-in the delete is refused and the error shown.
        kvStore.putString("PREF_FIREBASE_REFRESH_TOKEN", "revoked")
        kvStore.putLong("PREF_FIREBASE_EXPIRY_TIME", 0L)
        // This callback would set deleted back to false, so deleted still being true below shows
        // that onDeleted did not run for the refused delete.
        second.commands.deleteAccount { deleted = false }
        await { second.state.deleteError != null }
        assertTrue(deleted)
        assertTrue(second.state.deleteError!!.isNotEmpty())
    }

    @Test
    fun newlyPaidWithoutTheFullDatabaseAsksForItFirst() {
        val uid = newAccount("validator@example.com")
        stub.state.setPaid(uid)
        // A manager as it starts with the app, before any refresh; the rest as appModule builds it.
        val manager = DesktopPurchaseManager(kvStore, koin.get(), tokenProvider)
        val validator = AppStateValidator(
            syncManager = koin.get(), purchaseManager = manager, kvStore = kvStore,
            tokenProvider = tokenProvider, scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
        )
        validator.validateState()
        // The validator asks for the full database, and the manager is still not marked
        // subscribed.
        await { validator.installFullDBRequired.value }
        assertFalse(manager.isSubscribed.value)
    }
}
