// Stand-in state: accounts, sessions, Google grants and billing, kept in memory while the
// stand-in runs. Nothing in a run marks an account paid; only a test calls setPaid.
package com.caltevan.parishchurches.stubs

import java.security.SecureRandom
import java.util.Base64
import java.util.concurrent.ConcurrentHashMap

class StubState {
    class Account(val localId: String, val email: String, val password: String?)
    private class Session(val localId: String, val expiresAtMs: Long)
    class GoogleGrant(val email: String, val clientId: String, val redirectUri: String)

    private val accounts = ConcurrentHashMap<String, Account>()          // by email, lower case
    private val idTokens = ConcurrentHashMap<String, Session>()
    private val refreshTokens = ConcurrentHashMap<String, String>()      // -> localId
    private val paid = ConcurrentHashMap.newKeySet<String>()
    val googleCodes = ConcurrentHashMap<String, GoogleGrant>()
    val googleIdTokens = ConcurrentHashMap<String, String>()            // -> email

    private val random = SecureRandom()

    fun newToken(): String = ByteArray(24).also { random.nextBytes(it) }
        .let { Base64.getUrlEncoder().withoutPadding().encodeToString(it) }

    fun account(email: String): Account? = accounts[email.lowercase()]

    private fun accountById(localId: String): Account? = accounts.values.firstOrNull { it.localId == localId }

    /** Null when the email is taken. */
    fun createAccount(email: String, password: String?): Account? {
        val account = Account(newToken().take(28), email, password)
        return if (accounts.putIfAbsent(email.lowercase(), account) == null) account else null
    }

    fun deleteAccount(localId: String) {
        accounts.values.removeIf { it.localId == localId }
        idTokens.values.removeIf { it.localId == localId }
        paid.remove(localId)
    }

    /**
     * The ID token is a random opaque string checked by lookup, whereas Firebase issues a signed
     * JWT that a client can decode; the one-hour life matches Firebase's.
     */
    fun issueIdToken(localId: String): String =
        newToken().also { idTokens[it] = Session(localId, System.currentTimeMillis() + ID_TOKEN_SECONDS * 1000) }

    fun issueRefreshToken(localId: String): String = newToken().also { refreshTokens[it] = localId }

    /** The account an unexpired ID token belongs to, or null. */
    fun uidForIdToken(idToken: String): String? {
        val session = idTokens[idToken] ?: return null
        if (System.currentTimeMillis() >= session.expiresAtMs) return null
        return session.localId.takeIf { exists(it) }
    }

    /** The account a refresh token was issued to (deleted or not), or null if never issued. */
    fun refreshOwner(refreshToken: String): String? = refreshTokens[refreshToken]

    fun exists(localId: String) = accountById(localId) != null

    fun isPaid(localId: String) = localId in paid

    /** Test-only switch: marks an account paid. No route or run flag reaches it. */
    fun setPaid(localId: String) {
        paid.add(localId)
    }

    companion object {
        const val ID_TOKEN_SECONDS = 3600L
    }
}
