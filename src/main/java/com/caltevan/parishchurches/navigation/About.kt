/*
 * Serializable singleton with no properties, so it encodes as an empty object.
 */
package com.caltevan.parishchurches.navigation

import kotlinx.serialization.Serializable

@Serializable
object About
