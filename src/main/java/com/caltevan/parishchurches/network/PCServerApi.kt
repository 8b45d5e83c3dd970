/*
 * Wraps the HTTP calls this app makes to one server, whose base URL comes from DesktopConstants.
 * Every method sends its caller's token UTF-8 encoded and then URL-safe Base64 encoded as the
 * "token" query parameter. checkServer and fetchAWSCredentials decode the body into the caller's
 * type and let any failure propagate. downloadWithToken hands back the raw response. deleteAccount
 * and checkRCSubscriptionSandboxStatus catch every exception and turn it into a message or false.
 */
package com.caltevan.parishchurches.network

import com.caltevan.parishchurches.utils.AppVersion
import com.caltevan.parishchurches.utils.DesktopConstants
import com.caltevan.parishchurches.utils.OSType
import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.get
import io.ktor.client.request.parameter
import io.ktor.client.request.post
import io.ktor.client.statement.HttpResponse
import kotlin.io.encoding.Base64
import kotlinx.serialization.Serializable

/**
 * All calls to the PC server.
 */
class PCServerApi(private val httpClient: HttpClient) {

    suspend fun checkServer(token: String, timeMarker: Long): ServerCheckResult {
        // URL-safe Base64 uses '-' and '_' rather than '+' and '/', so the token keeps its meaning
        // in a query string.
        val encodedToken = Base64.UrlSafe.encode(token.toByteArray())
        return httpClient.get("${DesktopConstants.PC_SERVER_URL}/pcpa/checkServer") {
            parameter("tMark", timeMarker)
            parameter("token", encodedToken)
            parameter("os", OSType.current())
            parameter("appVersion", AppVersion.code())
        }.body()
    }

    /**
     * Sends only the token and OS, with no time marker or app version; decoding or network errors
     * reach the caller.
     */
    suspend fun fetchAWSCredentials(firebaseToken: String): AWSCredentials {
        val encodedToken = Base64.UrlSafe.encode(firebaseToken.toByteArray())
        return httpClient.get("${DesktopConstants.PC_SERVER_URL}/pcpa/awsTemporaryKHCredentials") {
            parameter("token", encodedToken)
            parameter("os", OSType.current())
        }.body()
    }

    /**
     * Asks the server to delete the signed-in user's account.
     *
     * Returns `null` on success, or a human-readable error message otherwise.
     */
    suspend fun deleteAccount(firebaseToken: String): String? {
        val encodedToken = Base64.UrlSafe.encode(firebaseToken.toByteArray())
        return try {
            val response: DeleteAccountResponse = httpClient.post(
                "${DesktopConstants.PC_SERVER_URL}/pcpa/deleteAccount"
            ) {
                parameter("token", encodedToken)
            }.body()
            // Example: {"deleted":false} has no error, so the fixed fallback message is returned,
            // while {"deleted":true,"error":"x"} still returns null because deleted wins.
            if (response.deleted) null else response.error ?: "The server could not delete the account."
        } catch (e: Exception) {
            // Reached on decoding failures as well as network failures, so both give the
            // connection message.
            e.printStackTrace()
            "Could not reach the server. Please check your internet connection and try again."
        }
    }

    /**
     * No status check and no body read happen here; the caller must inspect the status and consume
     * the response.
     */
    suspend fun downloadWithToken(token: String, timeMarker: Long): HttpResponse {
        val encodedToken = Base64.UrlSafe.encode(token.toByteArray())
        return httpClient.get("${DesktopConstants.PC_SERVER_URL}/pcpa/downloadWithToken") {
            parameter("tMark", timeMarker)
            parameter("token", encodedToken)
            parameter("os", OSType.current())
            parameter("appVersion", AppVersion.code())
        }
    }

    /**
     * Asks the server whether a Sandbox-environment RevenueCat subscription
     * exists for this client.
     *
     * Returns true if the server says the user has a Sandbox subscription;
     * false otherwise (including network/server errors).
     */
    suspend fun checkRCSubscriptionSandboxStatus(firebaseToken: String): Boolean {
        val encodedToken = Base64.UrlSafe.encode(firebaseToken.toByteArray())
        return try {
            val response: SubscriptionResponse = httpClient.get(
                "${DesktopConstants.PC_SERVER_URL}/pcpa/checkRCSandboxSubs"
            ) {
                parameter("token", encodedToken)
            }.body()
            response.subscribed
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }
    }

    @Serializable
    private data class SubscriptionResponse(val subscribed: Boolean)

    /**
     * error defaults to null, so a success reply without that field still decodes.
     */
    @Serializable
    private data class DeleteAccountResponse(val deleted: Boolean, val error: String? = null)
}
