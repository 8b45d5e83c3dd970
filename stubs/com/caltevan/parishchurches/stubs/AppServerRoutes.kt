// Stand-in for the app's own server (pc-server /pcpa/...): the subscription check, a billing
// stand-in that answers unpaid unless a test has called StubState.setPaid, and account deletion.
package com.caltevan.parishchurches.stubs

import io.ktor.http.HttpStatusCode
import io.ktor.server.routing.Route
import io.ktor.server.routing.get
import io.ktor.server.routing.post
import kotlin.io.encoding.Base64
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put

/** The account of the `token` query parameter (a URL-safe Base64 Firebase ID token), or null. */
fun StubState.uidForEncodedToken(encoded: String?): String? {
    val idToken = encoded?.let { runCatching { Base64.UrlSafe.decode(it).decodeToString() }.getOrNull() }
    return idToken?.let { uidForIdToken(it) }
}

fun Route.appServerRoutes(state: StubState) {
    get("/pcpa/checkRCSandboxSubs") {
        val uid = state.uidForEncodedToken(call.request.queryParameters["token"])
        if (uid == null) {
            call.respondJson(buildJsonObject { put("subscribed", false) }, HttpStatusCode.Unauthorized)
        } else {
            call.respondJson(buildJsonObject { put("subscribed", state.isPaid(uid)) })
        }
    }

    post("/pcpa/deleteAccount") {
        val uid = state.uidForEncodedToken(call.request.queryParameters["token"])
        if (uid == null) {
            call.respondJson(buildJsonObject {
                put("deleted", false)
                put("error", "Your sign-in could not be confirmed. Please sign in again.")
            }, HttpStatusCode.Unauthorized)
        } else {
            state.deleteAccount(uid)
            call.respondJson(buildJsonObject { put("deleted", true) })
        }
    }
}
