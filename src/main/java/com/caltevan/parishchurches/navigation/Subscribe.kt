/*
 * Declares a serializable data class whose only value, the Boolean isFlow, travels with it.
 */
package com.caltevan.parishchurches.navigation

import kotlinx.serialization.Serializable

@Serializable
data class Subscribe(
    val isFlow: Boolean,
)
