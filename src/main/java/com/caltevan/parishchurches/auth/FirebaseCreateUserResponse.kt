/*
 * Holds a decoded JSON account-creation reply, which carries either the tokens, user id, expiry
 * and email or an error.
 */
package com.caltevan.parishchurches.auth

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonIgnoreUnknownKeys

/**
 * Keys not listed here are skipped during decoding, and any missing key becomes null; expiresIn
 * stays a string.
 */
@JsonIgnoreUnknownKeys
@Serializable
data class FirebaseCreateUserResponse(
    @SerialName("idToken") val idToken: String? = null,
    @SerialName("refreshToken") val refreshToken: String? = null,
    @SerialName("localId") val localId: String? = null,
    @SerialName("expiresIn") val expiresIn: String? = null,
    @SerialName("email") val email: String? = null,
    @SerialName("error") val error: FirebaseError? = null
)
