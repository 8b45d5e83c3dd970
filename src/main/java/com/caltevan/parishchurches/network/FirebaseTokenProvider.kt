package com.caltevan.parishchurches.network

import com.caltevan.parishchurches.kv.KVStore
import com.caltevan.parishchurches.utils.Constants
import com.caltevan.parishchurches.utils.DesktopConstants
import com.caltevan.parishchurches.utils.currentTimeMs
import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.plugins.ResponseException
import io.ktor.client.request.post
import io.ktor.client.request.setBody
import io.ktor.client.statement.HttpResponse
import io.ktor.client.statement.bodyAsText
import io.ktor.http.ContentType
import io.ktor.http.contentType
import io.ktor.http.isSuccess
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.json.Json

/**
 * Single source of truth for the Firebase ID token.
 *
 * Resolves a valid token from the cached one if it isn't near expiry, otherwise refreshes it against
 * the Firebase Secure Token API using the refresh token stored in [KVStore].
 *
 * The refresh is guarded by [refreshMutex] (single-flight) so concurrent callers trigger a
 * single round-trip rather than one each.
 */
class FirebaseTokenProvider(
    private val kvStore: KVStore,
    private val httpClient: HttpClient,
) {
    private val refreshMutex = Mutex()
    /**
     * This is used only for error bodies; the success body is decoded by the client's own
     * configuration.
     */
    private val json = Json { ignoreUnknownKeys = true }

    private val _signedOut = MutableStateFlow(false)
    val signedOut: StateFlow<Boolean> = _signedOut.asStateFlow()

    /** Valid Firebase ID token, refreshing if needed; null if none is available. */
    suspend fun getFirebaseToken(): String? {
        // SignedOut and Unavailable both become null here; use getTokenResult to tell them apart.
        return (getTokenResult() as? TokenResult.Valid)?.token
    }

    /**
     * Firebase ID token with a definitive outcome. Returns the cached token while it isn't near
     * expiry, otherwise refreshes it. [TokenResult.SignedOut] means there are no credentials to
     * present (no refresh token, or Firebase permanently rejected it); [TokenResult.Unavailable]
     * means no token could be obtained right now but credentials may still exist on disk.
     */
    suspend fun getTokenResult(): TokenResult {
        val result = fetchTokenResult()
        // A good token means the session is alive again; clear a stale signed-out flag.
        if (result is TokenResult.Valid) _signedOut.value = false
        return result
    }

    /** Called once the app has acted on a sign-out, so a later Main without an account doesn't
     *  read the old flag as a new sign-out. */
    fun clearSignedOut() {
        _signedOut.value = false
    }

    private suspend fun fetchTokenResult(): TokenResult {
        try {
            // Fast path without the lock. It is checked again under the lock, so waiters reuse a
            // token another caller just stored.
            cachedToken()?.let { return TokenResult.Valid(it) }

            return refreshMutex.withLock {
                // Another concurrent caller may have refreshed while we waited on the lock.
                cachedToken()?.let { return TokenResult.Valid(it) }

                val refreshToken = kvStore.getString("PREF_FIREBASE_REFRESH_TOKEN")
                if (refreshToken.isEmpty()) {
                    println("FirebaseTokenProvider: No refresh token available")
                    // Returning from inside withLock still releases the lock. A missing refresh
                    // token yields SignedOut but leaves the signedOut flag untouched.
                    return TokenResult.SignedOut
                }

                when (val outcome = refreshFirebaseToken(refreshToken)) {
                    is RefreshOutcome.Success -> {
                        kvStore.putString("PREF_FIREBASE_TOKEN", outcome.idToken)
                        // The lifetime is fixed at one hour, counted from when the refresh
                        // completes here.
                        kvStore.putLong("PREF_FIREBASE_EXPIRY_TIME",
                            currentTimeMs() + 3600000L)
                        TokenResult.Valid(outcome.idToken)
                    }
                    RefreshOutcome.Rejected -> {
                        // Firebase permanently invalidated the credential — wipe it so we stop retrying.
                        clearStoredTokens()
                        // Only a definitive rejection sets signedOut; getTokenResult clears it
                        // again once a Valid token is obtained, and clearSignedOut once the app
                        // has gone back to Login.
                        _signedOut.value = true
                        TokenResult.SignedOut
                    }
                    // Transient failures keep the refresh token, so the next call retries the
                    // exchange.
                    RefreshOutcome.Failed -> TokenResult.Unavailable
                }
            }
        } catch (e: Exception) {
            // Any exception, including from storage, maps to Unavailable and never clears
            // credentials.
            println("FirebaseTokenProvider: Failed to get Firebase token: ${e.message}")
            return TokenResult.Unavailable
        }
    }

    /** Cached token while it isn't within the expiry buffer of expiring, otherwise null. */
    private fun cachedToken(): String? {
        val expiry = kvStore.getLong("PREF_FIREBASE_EXPIRY_TIME")
        // A token counts as fresh only until 400000 ms before its stored expiry. With the one-hour
        // lifetime written on refresh, it is reused for 3,200,000 ms, and any later call refreshes
        // it. An expiry of 0 or less, meaning never stored or already cleared, always forces a
        // refresh.
        if (expiry > 0 && currentTimeMs() < expiry - 400000L) {
            return kvStore.getString("PREF_FIREBASE_TOKEN").ifEmpty { null }
        }
        return null
    }

    /** Drops the stored tokens and their expiry so we stop presenting a dead credential. The refresh
     *  token is only cleared on a definitive rejection so a transient failure doesn't destroy an
     *  otherwise-recoverable session. */
    private fun clearStoredTokens() {
        kvStore.remove("PREF_FIREBASE_TOKEN")
        kvStore.remove("PREF_FIREBASE_REFRESH_TOKEN")
        kvStore.remove("PREF_FIREBASE_EXPIRY_TIME")
    }

    private sealed interface RefreshOutcome {
        data class Success(val idToken: String) : RefreshOutcome
        data object Rejected : RefreshOutcome   // Firebase says the credential is dead.
        data object Failed : RefreshOutcome     // Network issue, service hiccup, etc.
    }

    /** Exchanges [refreshToken] at the Firebase Secure Token API for a new ID token.
     *  Does not write to storage; the caller handles persistence and sign-out. */
    private suspend fun refreshFirebaseToken(refreshToken: String): RefreshOutcome {
        // Only the first 8 characters are logged.
        println("FirebaseTokenProvider: Refreshing token ${refreshToken.take(8)}…")

        val response: HttpResponse = try {
            httpClient.post("${DesktopConstants.FIREBASE_SECURE_TOKEN_URL}/v1/token?key=${Constants.FIREBASE_WEB_API_KEY}") {
                contentType(ContentType.Application.FormUrlEncoded)
                setBody("grant_type=refresh_token&refresh_token=$refreshToken")
            }
        } catch (e: ResponseException) {
            // A non-2xx status still carries the error body needed to classify the failure.
            e.response
        } catch (e: Exception) {
            println("FirebaseTokenProvider: Could not reach Firebase: ${e.message}")
            return RefreshOutcome.Failed
        }

        return try {
            if (response.status.isSuccess()) {
                val body = response.body<FirebaseTokenRefreshResponse>()
                println("FirebaseTokenProvider: refresh response idToken=${body.idToken?.take(10)}")
                // A 2xx reply without an ID token is treated as transient, so the refresh token
                // survives.
                if (body.idToken.isNullOrEmpty()) RefreshOutcome.Failed
                else RefreshOutcome.Success(body.idToken)
            } else {
                // An unreadable error body gives a null message rather than throwing.
                val errorMessage = try {
                    json.decodeFromString<FirebaseErrorResponse>(response.bodyAsText()).error?.message
                } catch (e: Exception) { null }
                // Match only the leading code, i.e. the part of the message before the first space.
                val errorCode = errorMessage?.substringBefore(" ")?.trim()
                println("FirebaseTokenProvider: refresh refused - HTTP ${response.status.value}, $errorMessage")
                // A null or unlisted code counts as Failed, so only the known codes ever wipe the
                // stored tokens.
                if (errorCode in REJECTED_CODES) RefreshOutcome.Rejected else RefreshOutcome.Failed
            }
        } catch (e: Exception) {
            println("FirebaseTokenProvider: Failed to read refresh response: ${e.message}")
            RefreshOutcome.Failed
        }
    }

    private companion object {
        // Known token_exchange_error codes that mean the stored credential is permanently unusable.
        val REJECTED_CODES = setOf("USER_NOT_FOUND", "USER_DISABLED", "TOKEN_EXPIRED", "INVALID_REFRESH_TOKEN")
    }
}
