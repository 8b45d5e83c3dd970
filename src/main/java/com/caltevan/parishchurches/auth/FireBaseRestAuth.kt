/*
 * Wraps the Firebase Authentication REST endpoints. Each function posts a JSON body to a path
 * under FIREBASE_AUTH_URL with the web API key as a query parameter, then reads the result. The
 * email create and sign-in functions turn the decoded response into FirebaseTokens with an
 * absolute expiry time. The Google and Apple functions return the raw decoded response, and the
 * reset and delete functions return only whether the call worked. No state is shared: the caller
 * supplies the HttpClient, which must be able to encode JsonObject bodies and decode JSON
 * responses.
 */
package com.caltevan.parishchurches.auth

import com.caltevan.parishchurches.utils.Constants
import com.caltevan.parishchurches.utils.DesktopConstants
import com.caltevan.parishchurches.utils.currentTimeMs
import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.post
import io.ktor.client.request.setBody
import io.ktor.http.ContentType
import io.ktor.http.contentType
import io.ktor.http.isSuccess
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put

/**
 * Creates an account through signUp. Every failure is logged and rethrown, so despite the nullable
 * return type this never yields null, and callers must catch exceptions.
 */
suspend fun createUserWithEmail(
    httpClient: HttpClient,
    email: String,
    password: String
): FirebaseTokens? {
    return try {
        println("DEBUG: Calling Firebase REST create user")

        val response: FirebaseCreateUserResponse = httpClient.post(
            "${DesktopConstants.FIREBASE_AUTH_URL}/v1/accounts:signUp?key=${Constants.FIREBASE_WEB_API_KEY}"
        ){
            contentType(ContentType.Application.Json)
            setBody(buildJsonObject {
                put("email", email)
                put("password", password)
                put("returnSecureToken", true)
            })
        }.body()

        println("DEBUG: REST response localId: ${response.localId}, error: ${response.error?.message}")

        // Firebase reports failures in the error field of the decoded body. Throwing here sends
        // them through the same catch block as transport errors.
        if (response.error?.message != null) throw Exception(response.error.message)

        // expiresIn arrives as a string of seconds. If it is missing or not numeric, 3600 seconds
        // is used. For example, "3600" becomes 3,600,000 ms, added to the current time.
        val expiresInMs = (response.expiresIn?.toLongOrNull() ?: 3600L) * 1000L
        FirebaseTokens(
            idToken = response.idToken,
            refreshToken = response.refreshToken,
            userId = response.localId,
            tokenExpiryTime = currentTimeMs() + expiresInMs
        )
    } catch (e: Exception) {
        println("DEBUG: createUser exception: ${e.message}")
        throw e
    }
}

/**
 * Sends the same request shape as createUserWithEmail but to signInWithPassword. Here any
 * exception, including a Firebase error, is logged and becomes null.
 */
suspend fun signInWithEmail(
    httpClient: HttpClient,
    email: String,
    password: String
): FirebaseTokens? {
    return try {
        val response: FirebaseCreateUserResponse = httpClient.post(
            "${DesktopConstants.FIREBASE_AUTH_URL}/v1/accounts:signInWithPassword?key=${Constants.FIREBASE_WEB_API_KEY}"
        ){
            contentType(ContentType.Application.Json)
            setBody(buildJsonObject {
                put("email", email)
                put("password", password)
                put("returnSecureToken", true)
            })
        }.body()

        if (response.error?.message != null) throw Exception(response.error.message)

        val expiresInMs = (response.expiresIn?.toLongOrNull() ?: 3600L) * 1000L
        FirebaseTokens(
            idToken = response.idToken,
            refreshToken = response.refreshToken,
            userId = response.localId,
            tokenExpiryTime = currentTimeMs() + expiresInMs
        )
    } catch (e: Exception) {
        println("signInWithEmail error: ${e.message}")
        null
    }
}

/**
 * Exchanges a Google ID token through signInWithIdp. The token goes inside a form-encoded postBody
 * string within the JSON. The response is returned as is without checking its error field, so
 * callers must inspect it; null means only a request or decoding exception.
 */
suspend fun signInWithGoogleIdToken(
    httpClient: HttpClient,
    googleIdToken: String
): FirebaseCreateUserResponse? {
    return try {
        httpClient.post(
            "${DesktopConstants.FIREBASE_AUTH_URL}/v1/accounts:signInWithIdp?key=${Constants.FIREBASE_WEB_API_KEY}"
        ) {
            contentType(ContentType.Application.Json)
            setBody("""{"postBody":"id_token=$googleIdToken&providerId=google.com","requestUri":"http://localhost","returnIdpCredential":true,"returnSecureToken":true}""")
        }.body()
    } catch (e: Exception) {
        println("signInWithGoogleIdToken error: ${e.message}")
        null
    }
}

/**
 * Same exchange as the Google function, with providerId apple.com and the nonce appended to
 * postBody.
 */
suspend fun signInWithAppleIdToken(
    httpClient: HttpClient,
    appleIdToken: String,
    nonce: String
): FirebaseCreateUserResponse? {
    return try {
        val response = httpClient.post(
            "${DesktopConstants.FIREBASE_AUTH_URL}/v1/accounts:signInWithIdp?key=${Constants.FIREBASE_WEB_API_KEY}"
        ) {
            contentType(ContentType.Application.Json)
            setBody("""{"postBody":"id_token=$appleIdToken&providerId=apple.com&nonce=$nonce","requestUri":"http://localhost","returnIdpCredential":true,"returnSecureToken":true}""")
        }
        // Logs the HTTP status before decoding, because body() may still succeed on an error
        // status.
        println("Apple Firebase status: ${response.status}")
        response.body()
    } catch (e: Exception) {
        println("signInWithAppleIdToken error: ${e.message}")
        null
    }
}

/**
 * Returns true for any 2xx status; the response body is ignored.
 */
suspend fun sendPasswordResetEmail(client: HttpClient, email: String): Boolean {
    return try {
        val response = client.post("${DesktopConstants.FIREBASE_AUTH_URL}/v1/accounts:sendOobCode?key=${Constants.FIREBASE_WEB_API_KEY}") {
            contentType(ContentType.Application.Json)
            setBody(buildJsonObject {
                put("requestType", "PASSWORD_RESET")
                put("email", email)
            })
        }
        response.status.isSuccess()
    } catch (e: Exception) {
        e.printStackTrace()
        false
    }
}

suspend fun deleteFirebaseAccount(httpClient: HttpClient, idToken: String): Boolean {
    return try {
        val response = httpClient.post(
            "${DesktopConstants.FIREBASE_AUTH_URL}/v1/accounts:delete?key=${Constants.FIREBASE_WEB_API_KEY}"
        ) {
            contentType(ContentType.Application.Json)
            setBody("""{"idToken":"$idToken"}""")
        }
        // Counts only status 200 as success, a narrower check than isSuccess in
        // sendPasswordResetEmail.
        response.status.value == 200
    } catch (e: Exception) {
        println("deleteFirebaseAccount error: ${e.message}")
        false
    }
}
