package com.caltevan.parishchurches.network

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonIgnoreUnknownKeys

/**
 * Error response from Firebase REST APIs.
 */
@Serializable
@JsonIgnoreUnknownKeys
data class FirebaseErrorBody(
    val code: Int? = null,
    val message: String? = null
)
