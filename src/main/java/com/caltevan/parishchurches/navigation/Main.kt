/*
 * Serializable object with no fields; its encoded form carries no values.
 */
package com.caltevan.parishchurches.navigation

import kotlinx.serialization.Serializable

@Serializable
object Main
