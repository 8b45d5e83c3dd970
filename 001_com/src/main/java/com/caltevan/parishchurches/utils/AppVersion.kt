package com.caltevan.parishchurches.utils

/**
 * name() carries a display suffix; code() holds only the number.
 */
object AppVersion {
    fun name(): String = "3.0d <Desktop>"
    fun code(): Double = 3.0
}
