package com.caltevan.parishchurches.auth

import io.ktor.http.ContentType
import io.ktor.server.engine.embeddedServer
import io.ktor.server.netty.Netty
import io.ktor.server.response.respondText
import io.ktor.server.routing.get
import io.ktor.server.routing.routing
import java.awt.Desktop
import java.net.URI
import java.net.URLEncoder
import kotlinx.coroutines.CompletableDeferred

/**
 * Returns the code from the first redirect, or null if that request has none.
 */
suspend fun doGoogleOAuthDesktop(): String? {
    val codeDeferred = CompletableDeferred<String?>()

    // Port must match redirect_uri in buildDesktopAuthUrl, or the redirect never reaches here.
    val server = embeddedServer(Netty, port = 8765) {
        routing {
            get("/") {
                val code = call.request.queryParameters["code"]
                val error = call.request.queryParameters["error"]

                if (code != null) {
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
                    // Completed after responding, so the browser gets the page before the caller
                    // stops the server.
                    codeDeferred.complete(code)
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
                    codeDeferred.complete(null)
                }
            }
        }
    }

    server.start(wait = false)

    val authUrl = buildDesktopAuthUrl()
    // Without desktop support no browser opens, yet the await below still waits.
    if (Desktop.isDesktopSupported()) {
        Desktop.getDesktop().browse(URI(authUrl))
    }

    // No timeout: suspends until the first request on the port.
    val code = codeDeferred.await()
    server.stop(gracePeriodMillis = 500, timeoutMillis = 500)
    return code
}

// The error value comes from the query string, so it is escaped before going into the page
private fun String.escapeHtml(): String =
    replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;").replace("'", "&#39;")

private fun buildDesktopAuthUrl(): String {
    val params = mapOf(
        "client_id" to "YOUR_GOOGLE_CLIENT_ID.apps.googleusercontent.com",
        "redirect_uri" to "http://localhost:8765",
        "response_type" to "code",
        "scope" to "openid email profile",
        "access_type" to "offline"
    )
    // Form encoding, e.g. scope becomes openid+email+profile.
    val query = params.entries.joinToString("&") { (k, v) ->
        "$k=${URLEncoder.encode(v, "UTF-8")}"
    }
    return "https://accounts.google.com/o/oauth2/v2/auth?$query"
}
