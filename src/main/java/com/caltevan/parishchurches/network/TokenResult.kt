/*
 * Models a token lookup outcome: a valid token string, signed out, or unavailable.
 */
package com.caltevan.parishchurches.network

sealed interface TokenResult {
    data class Valid(val token: String) : TokenResult
    data object SignedOut : TokenResult
    data object Unavailable : TokenResult
}
