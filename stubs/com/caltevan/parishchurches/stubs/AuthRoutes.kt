// Stand-in for Firebase Auth REST (identitytoolkit /v1/accounts:*), its Secure Token API
// (/v1/token) and Google OAuth (authorize redirect and token endpoint). A plain sign-in stand-in:
// accounts live in StubState while the server runs, passwords are checked, tokens are issued,
// refreshed and rejected with the service's error codes. Replies carry only the keys the app reads.
package com.caltevan.parishchurches.stubs

import io.ktor.http.HttpStatusCode
import io.ktor.http.URLBuilder
import io.ktor.http.parseQueryString
import io.ktor.server.request.receiveParameters
import io.ktor.server.request.receiveText
import io.ktor.server.response.respondRedirect
import io.ktor.server.response.respondText
import io.ktor.server.routing.Route
import io.ktor.server.routing.RoutingContext
import io.ktor.server.routing.get
import io.ktor.server.routing.post
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.put
import kotlinx.serialization.json.putJsonObject

private val EMAIL = Regex("^[^@\\s]+@[^@\\s]+\\.[^@\\s]+$")

private suspend fun RoutingContext.firebaseError(message: String) =
    call.respondJson(buildJsonObject {
        putJsonObject("error") {
            put("code", 400)
            put("message", message)
        }
    }, HttpStatusCode.BadRequest)

/** The reply of signUp, signInWithPassword and signInWithIdp. */
private fun session(state: StubState, account: StubState.Account): JsonObject = buildJsonObject {
    put("idToken", state.issueIdToken(account.localId))
    put("refreshToken", state.issueRefreshToken(account.localId))
    put("localId", account.localId)
    put("expiresIn", StubState.ID_TOKEN_SECONDS.toString())
    put("email", account.email)
}

private suspend fun RoutingContext.jsonBody(): JsonObject = Json.parseToJsonElement(call.receiveText()).jsonObject

private fun JsonObject.string(key: String): String? = this[key]?.jsonPrimitive?.content

fun Route.authRoutes(state: StubState) {
    post("/v1/accounts:signUp") {
        val body = jsonBody()
        val email = body.string("email")
        val password = body.string("password")
        when {
            email.isNullOrEmpty() -> firebaseError("MISSING_EMAIL")
            !EMAIL.matches(email) -> firebaseError("INVALID_EMAIL")
            password.isNullOrEmpty() -> firebaseError("MISSING_PASSWORD")
            password.length < 6 -> firebaseError("WEAK_PASSWORD : Password should be at least 6 characters")
            else -> {
                val account = state.createAccount(email, password)
                if (account == null) firebaseError("EMAIL_EXISTS")
                else call.respondJson(session(state, account))
            }
        }
    }

    post("/v1/accounts:signInWithPassword") {
        val body = jsonBody()
        val email = body.string("email")
        val password = body.string("password")
        val account = email?.let { state.account(it) }
        when {
            email.isNullOrEmpty() || !EMAIL.matches(email) -> firebaseError("INVALID_EMAIL")
            account == null -> firebaseError("EMAIL_NOT_FOUND")
            password.isNullOrEmpty() -> firebaseError("MISSING_PASSWORD")
            account.password != password -> firebaseError("INVALID_PASSWORD")
            else -> call.respondJson(session(state, account))
        }
    }

    post("/v1/accounts:sendOobCode") {
        val body = jsonBody()
        val email = body.string("email")
        when {
            body.string("requestType") != "PASSWORD_RESET" -> firebaseError("INVALID_REQ_TYPE")
            email.isNullOrEmpty() || !EMAIL.matches(email) -> firebaseError("INVALID_EMAIL")
            state.account(email) == null -> firebaseError("EMAIL_NOT_FOUND")
            // No mail leaves this machine; the reply's fields are not read by the app.
            else -> call.respondJson(buildJsonObject {})
        }
    }

    post("/v1/accounts:signInWithIdp") {
        val postBody = parseQueryString(jsonBody().string("postBody") ?: "")
        val email = postBody["id_token"]?.let { state.googleIdTokens[it] }
        // Firebase's signInWithIdp also requires a requestUri and accepts other providers. This
        // stub reads only postBody and takes only google.com.
        if (postBody["providerId"] != "google.com" || email == null) {
            firebaseError("INVALID_IDP_RESPONSE")
        } else {
            val account = state.account(email) ?: state.createAccount(email, null) ?: state.account(email)!!
            call.respondJson(session(state, account))
        }
    }

    // Secure Token API: exchanges a refresh token for a new ID token.
    post("/v1/token") {
        val form = call.receiveParameters()
        val refreshToken = form["refresh_token"]
        val localId = refreshToken?.let { state.refreshOwner(it) }
        when {
            form["grant_type"] != "refresh_token" -> firebaseError("INVALID_GRANT_TYPE")
            refreshToken.isNullOrEmpty() -> firebaseError("MISSING_REFRESH_TOKEN")
            localId == null -> firebaseError("INVALID_REFRESH_TOKEN")
            !state.exists(localId) -> firebaseError("USER_NOT_FOUND")
            else -> call.respondJson(buildJsonObject { put("id_token", state.issueIdToken(localId)) })
        }
    }

    // Google authorize step: no consent page; the user is login_hint, or one stand-in Google user.
    get("/o/oauth2/v2/auth") {
        val q = call.request.queryParameters
        val clientId = q["client_id"]
        val redirectUri = q["redirect_uri"]
        // Google's authorize endpoint also requires a scope parameter, which is not checked here.
        if (clientId.isNullOrEmpty() || redirectUri.isNullOrEmpty() || q["response_type"] != "code") {
            call.respondText("invalid_request", status = HttpStatusCode.BadRequest)
            return@get
        }
        val code = state.newToken()
        state.googleCodes[code] = StubState.GoogleGrant(q["login_hint"] ?: GOOGLE_USER, clientId, redirectUri)
        val target = URLBuilder(redirectUri).apply {
            parameters.append("code", code)
            q["state"]?.let { parameters.append("state", it) }
        }
        call.respondRedirect(target.buildString())
    }

    // Google token endpoint: a one-time code from the authorize step for an id_token.
    post("/token") {
        val form = call.receiveParameters()
        val grant = form["code"]?.let { state.googleCodes.remove(it) }
        // Google's token endpoint also checks the client secret or PKCE code verifier when the
        // client needs one; neither is read here.
        if (form["grant_type"] != "authorization_code" || grant == null ||
            grant.clientId != form["client_id"] || grant.redirectUri != form["redirect_uri"]
        ) {
            // Google answers a failed exchange with a JSON error field such as invalid_grant,
            // whereas this stub's error body is empty.
            call.respondJson(buildJsonObject {}, HttpStatusCode.BadRequest)
        } else {
            val idToken = state.newToken()
            state.googleIdTokens[idToken] = grant.email
            call.respondJson(buildJsonObject { put("id_token", idToken) })
        }
    }
}

const val GOOGLE_USER = "google.user@example.com"
