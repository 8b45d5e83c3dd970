/*
 * Stateless serializable singleton; it carries no data, only its type.
 */
package com.caltevan.parishchurches.navigation

import kotlinx.serialization.Serializable

@Serializable
object Download
