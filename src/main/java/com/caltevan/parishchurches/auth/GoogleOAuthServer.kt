package com.caltevan.parishchurches.auth

import com.caltevan.parishchurches.utils.DesktopConstants
import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.engine.okhttp.OkHttp
import io.ktor.client.plugins.contentnegotiation.ContentNegotiation
import io.ktor.client.request.forms.submitForm
import io.ktor.http.ContentType
import io.ktor.http.parameters
import io.ktor.serialization.kotlinx.json.json
import io.ktor.server.engine.embeddedServer
import io.ktor.server.netty.Netty
import io.ktor.server.response.respondText
import io.ktor.server.routing.get
import io.ktor.server.routing.routing
import java.awt.Desktop
import java.net.URI
import java.net.URLEncoder
import java.util.UUID
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.job
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonIgnoreUnknownKeys

/**
 * Returns the code from the first redirect, or null if that request has none or not this
 * sign-in's state.
 */
suspend fun doGoogleOAuthDesktop(): String? {
    val codeDeferred = CompletableDeferred<String?>()
    // Sent in the auth URL and checked on the redirect, so a code that this sign-in did not ask
    // for is refused.
    val state = UUID.randomUUID().toString()

    // Port must match redirect_uri in buildDesktopAuthUrl, or the redirect never reaches here.
    val server = embeddedServer(Netty, port = 8765) {
        routing {
            get("/") {
                val code = call.request.queryParameters["code"]
                val error = call.request.queryParameters["error"]

                if (code != null && call.request.queryParameters["state"] == state) {
                    call.respondText(
                        """
                            <html>
                            <body style="font-family: sans-serif; text-align: center; padding-top: 60px;">
                                <h2>✅ Signed in successfully!</h2>
                                <p>You can close this tab and return to Parish Churches.</p>
                            </body>
                            </html>
                            """.trimIndent(),
                        ContentType.Text.Html
                    )
                    // Completed when the call ends, after the engine has written the page:
                    // respondText only queues it, and stopping the server drops open
                    // connections at once, so the browser would miss it.
                    call.coroutineContext.job.invokeOnCompletion { codeDeferred.complete(code) }
                } else {
                    call.respondText(
                        """
                            <html>
                            <body style="font-family: sans-serif; text-align: center; padding-top: 60px;">
                                <h2>❌ Sign in failed</h2>
                                <p>Error: ${error?.escapeHtml()}</p>
                                <p>Please return to Parish Churches and try again.</p>
                            </body>
                            </html>
                            """.trimIndent(),
                        ContentType.Text.Html
                    )
                    // The deferred keeps its first value, so later requests change nothing.
                    call.coroutineContext.job.invokeOnCompletion { codeDeferred.complete(null) }
                }
            }
        }
    }

    server.start(wait = false)

    // Stopped on every exit, also when the browser can't open or the sign-in is cancelled, so the
    // port is free for the next attempt.
    try {
        val authUrl = buildDesktopAuthUrl(state)
        openBrowser(URI(authUrl))

        // No timeout: suspends until the first request on the port.
        return codeDeferred.await()
    } finally {
        server.stop(gracePeriodMillis = 500, timeoutMillis = 500)
    }
}

// Without desktop support no browser opens, yet the await above still waits.
internal var openBrowser: (URI) -> Unit = { uri ->
    if (Desktop.isDesktopSupported()) {
        Desktop.getDesktop().browse(uri)
    }
}

// The error value comes from the query string, so it is escaped before going into the page
private fun String.escapeHtml(): String =
    replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;").replace("'", "&#39;")

private fun buildDesktopAuthUrl(state: String): String {
    val params = mapOf(
        "client_id" to DesktopConstants.GOOGLE_CLIENT_ID,
        "redirect_uri" to "http://localhost:8765",
        "response_type" to "code",
        "scope" to "openid email profile",
        "access_type" to "offline",
        "state" to state
    )
    // Form encoding, e.g. scope becomes openid+email+profile.
    val query = params.entries.joinToString("&") { (k, v) ->
        "$k=${URLEncoder.encode(v, "UTF-8")}"
    }
    return "${DesktopConstants.GOOGLE_AUTH_URL}?$query"
}

/**
 * Exchanges the authorization code at the Google token endpoint for an id_token; null on any
 * failure.
 */
suspend fun exchangeCodeForToken(code: String): String? {
    val client = HttpClient(OkHttp) { install(ContentNegotiation) { json() } }
    return try {
        client.submitForm(
            url = DesktopConstants.GOOGLE_TOKEN_URL,
            formParameters = parameters {
                append("code", code)
                append("client_id", DesktopConstants.GOOGLE_CLIENT_ID)
                append("client_secret", DesktopConstants.GOOGLE_CLIENT_SECRET)
                append("redirect_uri", DesktopConstants.GOOGLE_REDIRECT_URI)
                append("grant_type", "authorization_code")
            }
        ).body<GoogleTokenResponse>().idToken
    } catch (e: Exception) {
        println("exchangeCodeForToken error: ${e.message}")
        null
    } finally {
        client.close()
    }
}

@Serializable
@JsonIgnoreUnknownKeys
private data class GoogleTokenResponse(
    @SerialName("id_token") val idToken: String? = null
)
