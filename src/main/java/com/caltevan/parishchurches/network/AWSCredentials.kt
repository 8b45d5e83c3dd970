package com.caltevan.parishchurches.network

import com.caltevan.parishchurches.utils.currentTimeMs
import kotlinx.serialization.Serializable

/**
 * AWS credentials as returned by the server.
 */
@Serializable
data class AWSCredentials(
    val response: String,
    val reason: String,
    val accessKey: String = "",
    val secretAccessKey: String = "",
    val sessionToken: String = "",
    /**
     * When the credentials expire in milliseconds.
     */
    val expiration: Long = 0
) {
    /**
     * Returns true if the credentials were fetched successfully.
     */
    val isValid get() = response == RESPONSE_SUCCESS
    /**
     * Returns true if the credentials have expired or will expire within six hours.
     */
    val isExpired get() = currentTimeMs() >= expiration - (60*60*6*1000)

    companion object {
        // isValid needs response to equal this string exactly, case included; any other value,
        // RESPONSE_INVALID among them, makes the credentials invalid.
        const val RESPONSE_SUCCESS = "AWSCREDENTIALSSUCCESS"
        const val RESPONSE_INVALID = "ACCOUNTINVALID"
    }
}
