package com.caltevan.parishchurches.screens

import com.caltevan.parishchurches.model.PersonWithRoles

/**
 * Runs the search for the given person when invoked.
 */
internal class PerformSearchAction(
    private val commands: SearchPeopleViewModel.Commands,
    private val person: PersonWithRoles,
) : () -> Unit {
    /**
     * Holds commands and person so that one instance can be remembered and reused as a click
     * handler.
     */
    override fun invoke() {
        commands.performSearch(person)
    }
}
