/*
 * Serializable object with no properties, so its encoded form holds no values.
 */
package com.caltevan.parishchurches.navigation

import kotlinx.serialization.Serializable

@Serializable
object DownloadDetails
