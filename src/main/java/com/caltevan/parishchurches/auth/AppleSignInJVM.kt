package com.caltevan.parishchurches.auth

import io.ktor.client.HttpClient

fun doAppleSignIn(onSuccess: (String, String) -> Unit, onFailure: (String) -> Unit) {
    // Apple sign-in is not available on JVM; neither callback is invoked.
}

/**
 * Makes no request on JVM; returns tokens with null fields and zero expiry.
 */
suspend fun signInWithApple(httpClient: HttpClient,
    idToken: String, nonce: String): FirebaseTokens { return FirebaseTokens(null, null, null, 0L, null) }
