/*
 * Serializable singleton without properties; the same instance comes back whenever it is decoded.
 */
package com.caltevan.parishchurches.navigation

import kotlinx.serialization.Serializable

@Serializable
object Account
