package com.caltevan.parishchurches.network

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonIgnoreUnknownKeys

/**
 * Error reply of the Firebase REST APIs: the details sit under "error".
 */
@Serializable
@JsonIgnoreUnknownKeys
data class FirebaseErrorResponse(
    val error: FirebaseErrorBody? = null
)
