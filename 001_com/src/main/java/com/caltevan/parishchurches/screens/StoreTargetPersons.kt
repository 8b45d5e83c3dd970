package com.caltevan.parishchurches.screens

import com.caltevan.parishchurches.model.PersonWithRoles
import com.caltevan.parishchurches.model.SearchResults

/**
 * Every (targetId, targetType) pair for this person goes to store.setCurrent; a person with no
 * targets passes an empty list.
 */
suspend fun SearchPeopleViewModel.storeTargetPersons(person: PersonWithRoles) {
    val targets = db.targetPersonDao().getForPerson(person.personId)
    store.setCurrent(
        SearchResults(
            targets.map { Pair(it.targetId, it.targetType) }
        )
    )
}
