package com.caltevan.parishchurches.screens

import com.caltevan.parishchurches.database.DbEncryption
import com.caltevan.parishchurches.model.PersonWithRoles

// Fetch each matching person, apply the dob/dod date filters,
// and decrypt the text fields. Returns entries sorted by name, firstnames and deathdate.
suspend fun SearchPeopleViewModel.findMatchingPeople(
    matchingIds: List<Long>,
    dob: Int?,
    dobRange: Int,
    dod: Int?,
    dodRange: Int
): List<PersonWithRoles> =
    matchingIds.mapNotNull { personId ->
        val p = db.personDao().getPerson(personId) ?: return@mapNotNull null
        val targets = db.targetPersonDao().getForPerson(personId)
        // Roles are joined in target order, e.g. "a,b"; a person with no targets gets an empty
        // string, which becomes a null roles value.
        val role = targets.map { it.role }.joinToString(",")
        // A null dob or dod turns that filter off; each filter uses its own range and its matching
        // mode from state.
        if (dob != null &&
            !matchesDate(p.birthdate, dob, dobRange, state.dobMode)
        ) return@mapNotNull null
        if (dod != null &&
            !matchesDate(p.deathdate, dod, dodRange, state.dodMode)
        ) return@mapNotNull null

        // The sort below compares these dcF results, not the stored values.
        PersonWithRoles(
            personId       = p.personId,
            name           = DbEncryption.dcF(p.name),
            firstnames     = DbEncryption.dcF(p.firstnames),
            alternativeName = DbEncryption.dcF(p.alternativeName),
            additionalInfo  = DbEncryption.dcF(p.additionalInfo),
            birthdate       = p.birthdate,
            birthAccuracy   = p.birthAccuracy,
            deathdate       = p.deathdate,
            deathAccuracy   = p.deathAccuracy,
            lastUpdateTime  = p.lastUpdateTime,
            roles           = role.ifEmpty { null }
        )
    }.sortedWith(
        compareBy<PersonWithRoles> { it.name }.thenBy { it.firstnames }.thenBy { it.deathdate }
    )
