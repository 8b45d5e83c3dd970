/*
 * Runs the login screen. Each sign-in, sign-up or password-reset action sets loadingState to
 * LOADING and runs its network call in viewModelScope, then moves loadingState to SUCCESS or to a
 * specific failure value. The UI reaches these actions only through the function slots in
 * commands, which init binds to the private methods. Every successful sign-in path writes the uid,
 * email and expiry time, plus whatever tokens came back, to kvStore before it calls
 * onLoginSuccess. onLoginSuccess reads the uid back from kvStore to log the user into
 * purchaseManager, so that write must come before the call.
 */
package com.caltevan.parishchurches.screens

import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.caltevan.parishchurches.auth.doAppleSignIn
import com.caltevan.parishchurches.auth.createUserWithEmail
import com.caltevan.parishchurches.auth.doGoogleOAuth
import com.caltevan.parishchurches.auth.exchangeGoogleCodeForToken
import com.caltevan.parishchurches.auth.sendPasswordResetEmail
import com.caltevan.parishchurches.auth.signInWithApple
import com.caltevan.parishchurches.auth.signInWithEmail
import com.caltevan.parishchurches.auth.signInWithGoogle
import com.caltevan.parishchurches.kv.KVStore
import com.caltevan.parishchurches.purchase.PurchaseManager
import com.caltevan.parishchurches.utils.currentTimeMs
import com.google.firebase.auth.FirebaseAuthException

import dev.gitlive.firebase.Firebase
import dev.gitlive.firebase.auth.FirebaseAuth
import dev.gitlive.firebase.auth.auth

import io.ktor.client.HttpClient

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * kvStore holds the session between calls, and httpClient goes to each sign-in, sign-up and reset
 * helper that takes it.
 */
class LoginViewModel(
    private val kvStore: KVStore,
    private val purchaseManager: PurchaseManager,
    private val httpClient: HttpClient
) : ViewModel() {

    /**
     * IDLE is the resting value and LOADING marks a call in flight. Email sign-in failures use the
     * FAILED_LOGIN_ values and account creation uses the FAILED_CREATE_USER_ values. The Google
     * paths use FAILED or FAILED_LOGIN_NO_GOOGLE_ACCOUNT, and the Apple path uses
     * FAILED_LOGIN_APPLE.
     */
    enum class LoginState {
        IDLE, LOADING, SUCCESS,
        FAILED_LOGIN, FAILED_LOGIN_NO_USER,
        FAILED_LOGIN_WRONG_PASSWORD, FAILED_LOGIN_INVALID_EMAIL,
        FAILED_LOGIN_DISABLED, FAILED_LOGIN_TOO_MANY_REQUESTS,
        FAILED_CREATE_USER_ALREADY_EXISTS,
        FAILED_CREATE_USER_WEAK_PASSWORD,
        FAILED_CREATE_USER_INVALID_EMAIL, FAILED_CREATE_USER,
        FAILED_LOGIN_NO_GOOGLE_ACCOUNT,
        RESET_PASSWORD_SENT, FAILED_RESET_PASSWORD,
        FAILED_LOGIN_APPLE,
        FAILED
    }

    class State {
        /**
         * This is Compose state, so any composable that reads value recomposes when a method below
         * assigns it. resetLoginState puts it back to IDLE.
         */
        val loadingState = mutableStateOf(LoginState.IDLE)
        /**
         * Only its value changes in this class: a Google auth code or a Google auth error sets it
         * to false.
         */
        var showGoogleWebView = mutableStateOf(false)
    }

    private val auth: FirebaseAuth by lazy { Firebase.auth }

    /**
     * Each slot starts as a no-op, and init replaces all eight with the real handlers.
     */
    class Commands {
        var resetLoginState: () -> Unit = { }
        var doLogin: (String, String) -> Unit = { _, _ -> }
        var doGoogleSignIn: () -> Unit = { }
        var onGoogleAuthCode: (String) -> Unit = { _ -> }
        var onGoogleAuthError: () -> Unit = { }
        var doAppleSignIn: () -> Unit = { }
        var createUser: (String, String) -> Unit = { _, _ -> }
        var resetPassword: (String) -> Unit = { _ -> }
    }

    val state = State()
    val commands = Commands()

    /**
     * Initializers and init blocks run in the order they are written, so state and commands
     * already exist when this block assigns into commands.
     */
    init {
        commands.doLogin = { em, pass -> doLogin(em, pass) }
        commands.doGoogleSignIn = { doGoogleSignIn() }
        commands.onGoogleAuthCode = { code -> onGoogleAuthCode(code) }
        // Handles a failed Google web flow without any network call: it hides the web view and
        // reports the generic FAILED value.
        commands.onGoogleAuthError = {
            state.showGoogleWebView.value = false
            state.loadingState.value = LoginState.FAILED
        }
        commands.doAppleSignIn = { doAppleSignIn() }
        commands.createUser = { em, pass -> createUser(em, pass) }
        commands.resetLoginState = { state.loadingState.value = LoginState.IDLE }
        commands.resetPassword = { email -> resetPassword(email) }
    }

    /**
     * Signs in with email and password through the REST helper. A null result or a missing userId
     * gives FAILED_LOGIN. By the time userId is checked, the tokens, the email and the expiry time
     * have already been written.
     */
    private fun doLogin(email: String, password: String) {
        state.loadingState.value = LoginState.LOADING

        viewModelScope.launch {
            try {
                println("DEBUG: doLogin called, httpClient=$httpClient")
                val restResult = signInWithEmail(httpClient, email, password)
                println("DEBUG: restResult=$restResult")
                if (restResult == null) {
                    state.loadingState.value = LoginState.FAILED_LOGIN
                    return@launch
                }
                restResult.idToken?.let { kvStore.putString("PREF_FIREBASE_TOKEN", it) }
                restResult.refreshToken?.let { kvStore.putString("PREF_FIREBASE_REFRESH_TOKEN", it) }
                kvStore.putString("prefs_user_email", email)
                // The expiry is computed here as one hour ahead: with 1,000,000 ms now, it stores
                // 3,700,000. The other paths store the tokenExpiryTime that comes back with the
                // tokens.
                kvStore.putLong("PREF_FIREBASE_EXPIRY_TIME", currentTimeMs() + 3_600_000L)
                val uid = restResult.userId
                println("DEBUG: Signed in uid: $uid")
                if (uid == null) {
                    state.loadingState.value = LoginState.FAILED_LOGIN
                    return@launch
                }
                // prefs_user_id must be written before onLoginSuccess, which reads it back from
                // kvStore.
                kvStore.putString("prefs_user_id", uid)
                state.loadingState.value = LoginState.SUCCESS
                onLoginSuccess()
            } catch (e: FirebaseAuthException) {
                // FirebaseAuthException is caught before the general Exception handler, so it gets
                // this shorter mapping; a null message becomes empty and falls through to
                // FAILED_LOGIN.
                val msg = e.message ?: ""
                // The state is picked by substring, and the first matching branch wins. A message
                // that contains both USER_NOT_FOUND and WRONG_PASSWORD gives FAILED_LOGIN_NO_USER.
                state.loadingState.value = when {
                    msg.contains("USER_NOT_FOUND") -> LoginState.FAILED_LOGIN_NO_USER
                    msg.contains("WRONG_PASSWORD") -> LoginState.FAILED_LOGIN_WRONG_PASSWORD
                    // INVALID_CREDENTIAL has no state of its own and is reported as a wrong
                    // password.
                    msg.contains("INVALID_CREDENTIAL") -> LoginState.FAILED_LOGIN_WRONG_PASSWORD
                    msg.contains("INVALID_EMAIL") -> LoginState.FAILED_LOGIN_INVALID_EMAIL
                    msg.contains("USER_DISABLED") -> LoginState.FAILED_LOGIN_DISABLED
                    msg.contains("TOO_MANY_ATTEMPTS") -> LoginState.FAILED_LOGIN_TOO_MANY_REQUESTS
                    else -> LoginState.FAILED_LOGIN
                }
            } catch (e: Exception) {
                val msg = e.message ?: ""
                state.loadingState.value = when {
                    msg.contains("USER_NOT_FOUND") -> LoginState.FAILED_LOGIN_NO_USER
                    msg.contains("WRONG_PASSWORD") -> LoginState.FAILED_LOGIN_WRONG_PASSWORD
                    msg.contains("INVALID_CREDENTIAL") -> LoginState.FAILED_LOGIN_WRONG_PASSWORD
                    msg.contains("INVALID_EMAIL") -> LoginState.FAILED_LOGIN_INVALID_EMAIL
                    msg.contains("USER_DISABLED") -> LoginState.FAILED_LOGIN_DISABLED
                    msg.contains("TOO_MANY_ATTEMPTS") -> LoginState.FAILED_LOGIN_TOO_MANY_REQUESTS
                    // EMAIL_NOT_FOUND is matched only for exceptions that are not
                    // FirebaseAuthException, and it maps to the same no-user state as
                    // USER_NOT_FOUND.
                    msg.contains("EMAIL_NOT_FOUND") -> LoginState.FAILED_LOGIN_NO_USER
                    else -> LoginState.FAILED_LOGIN
                }
            }
        }
    }

    /**
     * Creates an account through the REST helper. It checks userId before writing anything, so a
     * result without a uid leaves kvStore untouched and gives FAILED_CREATE_USER.
     */
    private fun createUser(email: String, password: String) {
        state.loadingState.value = LoginState.LOADING
        viewModelScope.launch {
            try {
                val restResult = createUserWithEmail(httpClient, email, password)
                if (restResult == null) {
                    state.loadingState.value = LoginState.FAILED_CREATE_USER
                    return@launch
                }
                val uid = restResult.userId
                if (uid == null) {
                    state.loadingState.value = LoginState.FAILED_CREATE_USER
                    return@launch
                }
                restResult.idToken?.let { kvStore.putString("PREF_FIREBASE_TOKEN", it) }
                restResult.refreshToken?.let { kvStore.putString("PREF_FIREBASE_REFRESH_TOKEN", it) }
                // The expiry stored here is the tokenExpiryTime returned by the helper, not a
                // locally computed value.
                kvStore.putLong("PREF_FIREBASE_EXPIRY_TIME", restResult.tokenExpiryTime)
                kvStore.putString("prefs_user_id", uid)
                kvStore.putString("prefs_user_email", email)
                state.loadingState.value = LoginState.SUCCESS
                onLoginSuccess()
            } catch (e: FirebaseAuthException) {
                val msg = e.message ?: ""
                // Uses the same first-match substring mapping as doLogin, limited to the sign-up
                // causes. Anything else, including an empty message, becomes FAILED_CREATE_USER.
                state.loadingState.value = when {
                    msg.contains("EMAIL_EXISTS") -> LoginState.FAILED_CREATE_USER_ALREADY_EXISTS
                    msg.contains("WEAK_PASSWORD") -> LoginState.FAILED_CREATE_USER_WEAK_PASSWORD
                    msg.contains("INVALID_EMAIL") -> LoginState.FAILED_CREATE_USER_INVALID_EMAIL
                    else -> LoginState.FAILED_CREATE_USER
                }
            } catch (e: Exception) {
                val msg = e.message ?: ""
                state.loadingState.value = when {
                    msg.contains("EMAIL_EXISTS") -> LoginState.FAILED_CREATE_USER_ALREADY_EXISTS
                    msg.contains("WEAK_PASSWORD") -> LoginState.FAILED_CREATE_USER_WEAK_PASSWORD
                    msg.contains("INVALID_EMAIL") -> LoginState.FAILED_CREATE_USER_INVALID_EMAIL
                    else -> LoginState.FAILED_CREATE_USER
                }
            }
        }
    }

    /**
     * Every sign-in path calls this after storing the session. It sets prefs_logged_in even when
     * no uid is stored, but only a non-blank uid starts the purchase calls.
     */
    fun onLoginSuccess() {
        kvStore.putBoolean("prefs_logged_in", true)
        val uid = kvStore.getString("prefs_user_id")
        if (uid.isNotBlank()) {
            // The purchase calls run one after another on the IO dispatcher, with logIn(uid)
            // first, then loadOfferings, then refreshCustomerInfo.
            viewModelScope.launch(Dispatchers.IO) {
                purchaseManager.logIn(uid)
                purchaseManager.loadOfferings()
                purchaseManager.refreshCustomerInfo()
            }
        }
    }

    /**
     * Handles an auth code delivered by the Google web view. It hides the view, exchanges the code
     * for a Google ID token, then signs in with that token. A null token, a missing idToken,
     * refreshToken or userId, or any exception gives FAILED.
     */
    fun onGoogleAuthCode(code: String) {
        state.showGoogleWebView.value = false
        state.loadingState.value = LoginState.LOADING
        viewModelScope.launch {
            try {
                val idToken = exchangeGoogleCodeForToken(code)
                if (idToken == null) {
                    state.loadingState.value = LoginState.FAILED
                    return@launch
                }
                // Signs in through the REST API and stores the session, as doGoogleSignIn does,
                // so onLoginSuccess reads the uid.
                val firebaseTokens = signInWithGoogle(httpClient, idToken)
                if (firebaseTokens.idToken == null || firebaseTokens.refreshToken == null || firebaseTokens.userId == null) {
                    state.loadingState.value = LoginState.FAILED
                    return@launch
                }
                // The null checks above let these fields be stored as non-null strings; a missing
                // email is stored as an empty string.
                kvStore.putString("prefs_user_id", firebaseTokens.userId)
                kvStore.putString("PREF_FIREBASE_TOKEN", firebaseTokens.idToken)
                kvStore.putString("PREF_FIREBASE_REFRESH_TOKEN", firebaseTokens.refreshToken)
                kvStore.putLong("PREF_FIREBASE_EXPIRY_TIME", firebaseTokens.tokenExpiryTime)
                kvStore.putString("prefs_user_email", firebaseTokens.email ?: "")
                state.loadingState.value = LoginState.SUCCESS
                onLoginSuccess()
            } catch (e: Exception) {
                e.printStackTrace()
                state.loadingState.value = LoginState.FAILED
            }
        }
    }

    /**
     * Runs the whole Google flow in one coroutine, and LOADING is set inside it rather than before
     * launch. A null code from doGoogleOAuth gives FAILED_LOGIN_NO_GOOGLE_ACCOUNT, and the later
     * steps match onGoogleAuthCode.
     */
    private fun doGoogleSignIn() {
        viewModelScope.launch {
            state.loadingState.value = LoginState.LOADING
            try {
                val code = doGoogleOAuth()
                if (code == null) {
                    println("Code from doGoogleOAuth() is NULL. Failed.")
                    state.loadingState.value = LoginState.FAILED_LOGIN_NO_GOOGLE_ACCOUNT
                    return@launch
                }
                val idToken = exchangeGoogleCodeForToken(code)
                if (idToken == null) {
                    state.loadingState.value = LoginState.FAILED
                    return@launch
                }
                val firebaseTokens = signInWithGoogle(httpClient, idToken)
                if (firebaseTokens.idToken == null || firebaseTokens.refreshToken == null || firebaseTokens.userId == null) {
                    state.loadingState.value = LoginState.FAILED
                    return@launch
                }
                kvStore.putString("prefs_user_id", firebaseTokens.userId)
                kvStore.putString("PREF_FIREBASE_TOKEN", firebaseTokens.idToken)
                kvStore.putString("PREF_FIREBASE_REFRESH_TOKEN", firebaseTokens.refreshToken)
                kvStore.putLong("PREF_FIREBASE_EXPIRY_TIME", firebaseTokens.tokenExpiryTime)
                kvStore.putString("prefs_user_email", firebaseTokens.email ?: "")
                // viewModelScope runs on Dispatchers.Main.immediate by default, so this block
                // keeps the state write and onLoginSuccess on the main thread.
                withContext(Dispatchers.Main) {
                    state.loadingState.value = LoginState.SUCCESS
                    onLoginSuccess()
                }
            } catch (e: Exception) {
                e.printStackTrace()
                withContext(Dispatchers.Main) { state.loadingState.value = LoginState.FAILED }
            }
        }
    }

    /**
     * Starts the Apple flow. The call below takes named callbacks and this method takes no
     * parameters, so it resolves to the imported doAppleSignIn rather than to itself.
     */
    private fun doAppleSignIn() {
        state.loadingState.value = LoginState.LOADING
        viewModelScope.launch {
            try {
                // The success callback starts its own coroutine for signInWithApple and passes the
                // nonce along with the ID token. Failures inside that coroutine are caught by its
                // inner try. The outer try here covers only exceptions thrown by the doAppleSignIn
                // call itself.
                doAppleSignIn(
                    onSuccess = { idToken, nonce ->
                        println("Apple: idToken length=${idToken.length} nonce=$nonce")
                        viewModelScope.launch {
                            try {
                                println("Apple: got idToken, calling signInWithApple")
                                val firebaseTokens = signInWithApple(httpClient, idToken, nonce)
                                println("Apple: firebaseTokens=$firebaseTokens")
                                // A missing idToken, refreshToken or userId is reported as
                                // FAILED_LOGIN_APPLE, the one failure value this path uses.
                                if (firebaseTokens.idToken == null || firebaseTokens.refreshToken == null || firebaseTokens.userId == null) {
                                    println("Apple: tokens incomplete, failing")
                                    state.loadingState.value = LoginState.FAILED_LOGIN_APPLE
                                    return@launch
                                }
                                kvStore.putString("prefs_user_id", firebaseTokens.userId)
                                kvStore.putString("PREF_FIREBASE_TOKEN", firebaseTokens.idToken)
                                kvStore.putString("PREF_FIREBASE_REFRESH_TOKEN", firebaseTokens.refreshToken)
                                kvStore.putLong("PREF_FIREBASE_EXPIRY_TIME", firebaseTokens.tokenExpiryTime)
                                kvStore.putString("prefs_user_email", firebaseTokens.email ?: "")
                                withContext(Dispatchers.Main) {
                                    state.loadingState.value = LoginState.SUCCESS
                                    onLoginSuccess()
                                }
                            } catch (e: Exception) {
                                e.printStackTrace()
                                state.loadingState.value = LoginState.FAILED_LOGIN_APPLE
                            }
                        }
                    },
                    onFailure = { error ->
                        println("Apple: onFailure: $error")
                        state.loadingState.value = LoginState.FAILED_LOGIN_APPLE
                    }
                )
            } catch (e: Exception) {
                // An exception thrown while starting the Apple flow ends in the same
                // FAILED_LOGIN_APPLE state as onFailure.
                e.printStackTrace()
                state.loadingState.value = LoginState.FAILED_LOGIN_APPLE
            }
        }
    }

    /**
     * Sends a reset email and turns the helper's boolean into RESET_PASSWORD_SENT or
     * FAILED_RESET_PASSWORD. It writes nothing to kvStore and does not call onLoginSuccess.
     */
    private fun resetPassword(email: String) {
        state.loadingState.value = LoginState.LOADING
        viewModelScope.launch {
            val success = sendPasswordResetEmail(httpClient, email)
            state.loadingState.value = if (success) LoginState.RESET_PASSWORD_SENT else LoginState.FAILED_RESET_PASSWORD
        }
    }
}
