package com.caltevan.parishchurches.model

import com.caltevan.parishchurches.database.entities.TargetPerson

/**
 * A person together with the comma-separated list of role IDs the person holds.
 *
 * [roles] is a comma-separated string such as "1", "1,2", or null (no roles).
 */
data class PersonWithRoles(
    val personId: Long,
    val name: String,
    val firstnames: String,
    val alternativeName: String,
    val additionalInfo: String,
    val birthdate: Int,
    val birthAccuracy: Int,
    val deathdate: Int,
    val deathAccuracy: Int,
    val lastUpdateTime: Long,
    val roles: String?
) {
    /** IDs of the roles this person holds; entries that are not integers are skipped. */
    fun roleList(): List<Int> =
        roles?.split(",")?.mapNotNull { it.trim().toIntOrNull() } ?: emptyList()

    /**
     * Each check re-parses roles; a null or empty string makes all three false.
     */
    fun hasArtistRole(): Boolean = roleList().contains(TargetPerson.ROLE_ARTIST)
    fun hasSubjectRole(): Boolean = roleList().contains(TargetPerson.ROLE_SUBJECT)
    /**
     * Any ID besides 1 and 2 counts, so all three checks can be true together.
     */
    fun hasOtherRole(): Boolean = roleList().any { it != TargetPerson.ROLE_ARTIST && it != TargetPerson.ROLE_SUBJECT }
}
