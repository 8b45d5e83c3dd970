/*
 * Carries a person's id and name fields, like PersonWithRoles without dates or roles.
 */
package com.caltevan.parishchurches.model

data class PersonSearchEntry(
    val personId: Long,
    val name: String,
    val firstnames: String,
    val alternativeName: String,
    val additionalInfo: String
)
