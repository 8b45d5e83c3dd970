/*
 * Returns fixed app version values as a number and as display text.
 */
package com.caltevan.parishchurches.utils

object AppVersion {
    fun code(): Double {
        return 3.2
    }

    fun name(): String {
        // The display name adds a suffix and a platform tag that the numeric code lacks.
        return "3.2d" + " <Desktop>"
    }
}
