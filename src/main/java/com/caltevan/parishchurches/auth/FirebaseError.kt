/*
 * Decodes a JSON error payload, ignoring unknown keys; missing fields stay null.
 */
package com.caltevan.parishchurches.auth

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonIgnoreUnknownKeys

@Serializable
@JsonIgnoreUnknownKeys
data class FirebaseError(
    val message: String? = null,
    val code: Int? = null
)
