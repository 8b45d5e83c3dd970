package com.caltevan.parishchurches.auth

import com.caltevan.parishchurches.utils.currentTimeMs
import io.ktor.client.HttpClient

suspend fun exchangeGoogleCodeForToken(code: String): String? = exchangeCodeForToken(code)

/**
 * Returns the authorization code on success, null if sign-in failed.
 */
suspend fun doGoogleOAuth(): String? = doGoogleOAuthDesktop()

/**
 * Exchanges a Google id_token for a Firebase session.
 */
suspend fun signInWithGoogle(httpClient: HttpClient, idToken: String): FirebaseTokens {
    // A null response still yields tokens, all null apart from expiryTime.
    val response = signInWithGoogleIdToken(httpClient, idToken)

    // expiresIn is seconds as a string; missing or unparsable falls back to 3600, i.e. 3,600,000
    // ms.
    val expiresInMs = (response?.expiresIn?.toLongOrNull() ?: 3600L) * 1000L
    val expiryTime = currentTimeMs() + expiresInMs

    return FirebaseTokens(
        idToken = response?.idToken,
        refreshToken = response?.refreshToken,
        userId = response?.localId,
        tokenExpiryTime = expiryTime,
        email = response?.email
    )
}
