/*
 * Returns "MAC" if os.name contains "mac"; any other or missing name yields "WINDOWS".
 */
package com.caltevan.parishchurches.utils

object OSType {
    fun current(): String {
        val os = System.getProperty("os.name")?.lowercase() ?: return "WINDOWS"
        return when {
            os.contains("mac") -> "MAC"
            else -> "WINDOWS"
        }
    }
}
