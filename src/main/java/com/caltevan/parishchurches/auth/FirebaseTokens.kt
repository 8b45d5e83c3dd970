package com.caltevan.parishchurches.auth

// --- Session Data Model ---
data class FirebaseTokens(
    val idToken: String? = null,       // The ID token
    val refreshToken: String? = null,  // The refresh token
    val userId: String? = null,        // The Firebase UID
    val tokenExpiryTime: Long = 0L, // Timestamp of when the idToken expires
    val email : String? = null
)
