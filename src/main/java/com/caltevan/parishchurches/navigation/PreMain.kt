/*
 * Declares a serializable singleton with no properties, usable as an argument-free navigation
 * route.
 */
package com.caltevan.parishchurches.navigation

import kotlinx.serialization.Serializable

@Serializable
object PreMain
