package com.caltevan.parishchurches.model

/**
 * Model representing the types of Target
 */
object Target {
    /**
     * TARGET_NONE is -1, outside the positive church and feature values.
     */
    const val TARGET_NONE = -1
    const val TARGET_CHURCH = 1
    const val TARGET_FEATURE = 2
}
