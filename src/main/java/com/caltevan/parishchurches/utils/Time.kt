/*
 * Gives the current wall-clock time in milliseconds since the Unix epoch.
 */
package com.caltevan.parishchurches.utils

import kotlin.time.Clock
import kotlin.time.ExperimentalTime

@OptIn(ExperimentalTime::class)
fun currentTimeMs(): Long = Clock.System.now().toEpochMilliseconds()
