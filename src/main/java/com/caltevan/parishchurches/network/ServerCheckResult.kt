/*
 * Holds per-platform version numbers and download URLs plus an update count.
 */
package com.caltevan.parishchurches.network

import kotlinx.serialization.Serializable

/**
 * Defaults let absent keys decode without error.
 */
@Serializable
data class ServerCheckResult(
    val androidVersion: Double = 0.0,
    val iosVersion: Double = 0.0,
    val desktopVersion: Double = 0.0,
    val numberOfUpdates: Long = 0L,
    val androidUrl: String = "",
    val iosUrl: String = "",
    val desktopUrl: String = ""
)
