package com.caltevan.parishchurches.auth

/**
 * Callback-based, so results arrive asynchronously rather than as a return value.
 */
interface GoogleSignInProvider {
    /**
     * Obtains a Google id_token, passing it to onSuccess or an error message to onFailure.
     */
    fun getGoogleIdToken(
        onSuccess: (idToken: String) -> Unit,
        onFailure: (error: String) -> Unit
    )
}
