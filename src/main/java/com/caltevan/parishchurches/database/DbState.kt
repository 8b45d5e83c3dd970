/*
 * Integer codes for how much of the database is currently installed.
 */
package com.caltevan.parishchurches.database

object DbState {
    const val NO_DATABASE = 0
    const val SAMPLE_DATABASE = 1
    const val FULL_DATABASE = 2
}
