/*
 * Serializable data class holding one Int, screen; two instances with equal screen are equal.
 */
package com.caltevan.parishchurches.navigation

import kotlinx.serialization.Serializable

@Serializable
data class Help (
    val screen: Int
)
