package com.caltevan.parishchurches.screens

import com.caltevan.parishchurches.model.PersonWithRoles
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

// Put the person's targets into the search results store on the IO dispatcher,
// then mark the person as loaded in the state.
suspend fun SearchPeopleViewModel.loadPersonTargets(person: PersonWithRoles) {
    withContext(Dispatchers.IO) {
        storeTargetPersons(person)
    }

    // This runs only after withContext returns, so personLoaded never becomes true before the
    // targets are stored.
    state = state.copy(
        personLoaded = true
    )
}
