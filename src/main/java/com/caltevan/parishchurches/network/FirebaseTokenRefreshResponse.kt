package com.caltevan.parishchurches.network

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonIgnoreUnknownKeys

/**
 * Reply of the Secure Token API, whose keys are snake_case.
 */
@Serializable
@JsonIgnoreUnknownKeys
data class FirebaseTokenRefreshResponse(
    @SerialName("id_token") val idToken: String? = null
)
