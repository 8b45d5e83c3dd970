/*
 * Serializable singleton with no state, identified by its type alone.
 */
package com.caltevan.parishchurches.navigation

import kotlinx.serialization.Serializable

@Serializable
object Login
