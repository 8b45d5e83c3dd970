/*
 * Holds an id and a name with a lower and an upper year bound.
 */
package com.caltevan.parishchurches.model

data class DateEntry (
    val id: Int,
    val dateName: String,
    val lowerYear: Int,
    val upperYear: Int
)
