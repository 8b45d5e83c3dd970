/*
 * Property-free serializable singleton; decoding always yields this one instance.
 */
package com.caltevan.parishchurches.navigation

import kotlinx.serialization.Serializable

@Serializable
object Initialise
