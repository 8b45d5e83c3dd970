/*
 * Serializable data class with a single Boolean, fromLogin; instances holding equal flags compare
 * equal.
 */
package com.caltevan.parishchurches.navigation

import kotlinx.serialization.Serializable

@Serializable
data class CheckSubscription (
    val fromLogin: Boolean
)
