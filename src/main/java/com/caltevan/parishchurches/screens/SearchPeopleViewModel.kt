package com.caltevan.parishchurches.screens

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.caltevan.parishchurches.database.DbEncryption
import com.caltevan.parishchurches.database.ParishChurchesDatabase
import com.caltevan.parishchurches.model.PersonSearchEntry
import com.caltevan.parishchurches.model.PersonWithRoles
import com.caltevan.parishchurches.model.SearchResults
import com.caltevan.parishchurches.model.SearchResultsStore
import com.caltevan.parishchurches.network.SyncManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * ViewModel for the people search screen.
 *
 * Person fields are stored encrypted in the database, so the view model keeps a
 * decrypted in-memory index of names and additional info and searches that.
 */
class SearchPeopleViewModel(
    private val db: ParishChurchesDatabase,
    private val store: SearchResultsStore,
    private val syncManager: SyncManager,
) : ViewModel() {

    /** How a date input is matched. */
    enum class DateFilterMode { RANGE, LESS_THAN, GREATER_THAN }

    /**
     * Ranges are kept as strings straight from text input and parsed when a search runs.
     */
    data class State(
        val isLoading: Boolean = false,
        val lastName: String = "",
        val firstName: String = "",
        val alternativeName: String = "",
        val additionalInfo: String = "",
        val dateOfBirth: String = "",
        val dobRange: String = "10",
        val dobMode: DateFilterMode = DateFilterMode.RANGE,
        val dateOfDeath: String = "",
        val dodRange: String = "10",
        val dodMode: DateFilterMode = DateFilterMode.RANGE,
        val results: List<PersonWithRoles> = emptyList(),
        val selectedPerson: PersonWithRoles? = null,
        /** Signals the screen that the selected person's results are ready. */
        val searchComplete: Boolean = false,
    )

    /**
     * Callbacks the screen uses to drive the view model.
     */
    class Commands {
        /**
         * Each callback is a no-op until init assigns it.
         */
        var setLastName:        (String) -> Unit        = {}
        var setFirstName:       (String) -> Unit        = {}
        var setAlternativeName: (String) -> Unit        = {}
        var setAdditionalInfo:  (String) -> Unit        = {}
        var setDateOfBirth:     (String) -> Unit        = {}
        var setDobRange:        (String) -> Unit        = {}
        var setDobMode:         (DateFilterMode) -> Unit = {}
        var setDateOfDeath:     (String) -> Unit        = {}
        var setDodRange:        (String) -> Unit        = {}
        var setDodMode:         (DateFilterMode) -> Unit = {}
        var clearLastName:      () -> Unit              = {}
        var clearFirstName:     () -> Unit              = {}
        var clearAlternativeName: () -> Unit            = {}
        var clearAdditionalInfo: () -> Unit             = {}
        var performSearch:      (PersonWithRoles) -> Unit = {}
        var clearSearchComplete: () -> Unit             = {}
    }

    /**
     * Only the view model replaces state, always through copy.
     */
    var state by mutableStateOf(State())
        private set

    val commands = Commands()

    // Decrypted in-memory index of all people.
    private var searchIndex: List<PersonSearchEntry> = emptyList()
    private var indexLoaded = false

    // Tracks the most recently launched search so a stale one can be cancelled
    // before it writes results after a newer one.
    private var searchJob: Job? = null

    companion object {
        // Show the spinner only after this delay so fast searches don't flash it.
        private const val SPINNER_SHOW_DELAY_MS = 300L
    }

    init {
        // Every edit clears the selected person and reruns the search with the updated state.
        commands.setLastName        = { value -> state = state.copy(lastName        = value, selectedPerson = null); findPeople() }
        commands.setFirstName       = { value -> state = state.copy(firstName       = value, selectedPerson = null); findPeople() }
        commands.setAlternativeName = { value -> state = state.copy(alternativeName = value, selectedPerson = null); findPeople() }
        commands.setAdditionalInfo  = { value -> state = state.copy(additionalInfo  = value, selectedPerson = null); findPeople() }
        commands.setDateOfBirth     = { value -> state = state.copy(dateOfBirth     = value, selectedPerson = null); findPeople() }
        commands.setDobRange        = { value -> state = state.copy(dobRange        = value, selectedPerson = null); findPeople() }
        commands.setDobMode         = { value -> state = state.copy(dobMode         = value, selectedPerson = null); findPeople() }
        commands.setDateOfDeath     = { value -> state = state.copy(dateOfDeath     = value, selectedPerson = null); findPeople() }
        commands.setDodRange        = { value -> state = state.copy(dodRange        = value, selectedPerson = null); findPeople() }
        commands.setDodMode         = { value -> state = state.copy(dodMode         = value, selectedPerson = null); findPeople() }
        commands.clearLastName        = { state = state.copy(lastName        = "", selectedPerson = null); findPeople() }
        commands.clearFirstName       = { state = state.copy(firstName       = "", selectedPerson = null); findPeople() }
        commands.clearAlternativeName = { state = state.copy(alternativeName = "", selectedPerson = null); findPeople() }
        commands.clearAdditionalInfo  = { state = state.copy(additionalInfo  = "", selectedPerson = null); findPeople() }
        commands.performSearch = { person ->
            state = state.copy(selectedPerson = person)
            viewModelScope.launch { loadPersonTargets(person) }
        }
        // Resets the navigation signal so the screen does not act on it again.
        commands.clearSearchComplete = { state = state.copy(searchComplete = false) }

        // Rebuild the name index whenever a background sync completes, so newly
        // downloaded people are searchable without restarting the app.
        viewModelScope.launch {
            syncManager.downloadComplete.collect {
                // The flag is reset first so ensureIndexLoaded does not return early.
                indexLoaded = false
                ensureIndexLoaded()
            }
        }
    }

    // ---- Index ----

    /** Builds the decrypted name index if it hasn't been built yet, showing the
     *  loading spinner while it runs. Safe to call every time the screen opens. */
    fun ensureIndexLoaded() {
        // indexLoaded only becomes true once rebuildIndex finishes.
        if (indexLoaded) return
        viewModelScope.launch {
            // isLoading is shared with the search spinner.
            state = state.copy(isLoading = true)
            rebuildIndex()
            state = state.copy(isLoading = false)
        }
    }

    /**
     * Rebuilds the decrypted name index from the local database.
     */
    private suspend fun rebuildIndex() {
        searchIndex = withContext(Dispatchers.IO) {
            db.personDao().getAll().map { person ->
                PersonSearchEntry(
                    personId        = person.personId,
                    name            = DbEncryption.decryptField(person.name),
                    firstnames      = DbEncryption.decryptField(person.firstnames),
                    alternativeName = DbEncryption.decryptField(person.alternativeName),
                    additionalInfo  = DbEncryption.decryptField(person.additionalInfo),
                )
            }
        }
        indexLoaded = true
    }

    // ---- Search ----

    private fun findPeople() {
        // Cancel any search still in flight so it can't write stale results over
        // the one launched below.
        searchJob?.cancel()

        val lastName        = state.lastName.trim()
        val firstName       = state.firstName.trim()
        val alternativeName = state.alternativeName.trim()
        val additionalInfo  = state.additionalInfo.trim()

        // Inputs are trimmed above, so fields holding only whitespace count as empty here.
        if (lastName.isEmpty() && firstName.isEmpty() && alternativeName.isEmpty() && additionalInfo.isEmpty()) {
            // Nothing typed — clear results immediately with no spinner.
            state = state.copy(results = emptyList(), isLoading = false)
            return
        }

        searchJob = viewModelScope.launch {
            // The spinner only appears if the search is still running after its delay.
            // findPeople cancels this coroutine if a new search starts during the
            // short wait below, so fast typing doesn't run every search.
            val spinnerJob = launch { delay(SPINNER_SHOW_DELAY_MS); state = state.copy(isLoading = true) }
            // This wait lets a newer findPeople cancel the job before any filtering or database
            // work runs. Cancelling this job also cancels the spinner child above.
            delay(200L)

            // Dates are read from state when the job runs, not when it is launched. An empty or
            // non-numeric year turns that filter off, and a non-numeric range falls back to 10.
            val dob = state.dateOfBirth.toIntOrNull()
            val dod = state.dateOfDeath.toIntOrNull()
            val dobRange = state.dobRange.toIntOrNull() ?: 10
            val dodRange = state.dodRange.toIntOrNull() ?: 10

            // Match the decrypted name / info index in memory. LastName and
            // firstnames match from the start (prefix) by default; alternative
            // name and additional info match anywhere in the field. An explicit
            // `*` in any field falls back to `*`-wildcard matching for that field.
            val matchingIds = searchIndex
                .filter {
                    // If the index has not been built yet, searchIndex is empty and every search
                    // finds nothing.
                    matchesText(it.name,            lastName,        MatchMode.PREFIX) &&
                    matchesText(it.firstnames,       firstName,       MatchMode.PREFIX) &&
                    matchesText(it.alternativeName,  alternativeName, MatchMode.CONTAINS) &&
                    matchesText(it.additionalInfo,   additionalInfo,  MatchMode.CONTAINS)
                }
                .map { it.personId }

            // The spinner may already have set isLoading after its delay, so it is cancelled and
            // isLoading is cleared explicitly.
            if (matchingIds.isEmpty()) {
                spinnerJob.cancel()
                state = state.copy(results = emptyList(), isLoading = false)
                return@launch
            }

            val filtered = withContext(Dispatchers.IO) {
                findMatchingPeople(matchingIds, dob, dobRange, dod, dodRange)
            }

            // Cancel the spinner task before updating results.
            spinnerJob.cancel()
            state = state.copy(results = filtered, isLoading = false)
        }
    }

    // Fetch each matching person, apply the dob/dod date filters,
    // and decrypt the text fields. Returns entries sorted by name, firstnames and deathdate.
    private suspend fun findMatchingPeople(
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
            val roles = targets.map { it.role }.joinToString(",")
            // A null dob or dod turns that filter off; each filter uses its own range and its matching
            // mode from state.
            if (dob != null &&
                !matchesDate(p.birthdate, dob, dobRange, state.dobMode)
            ) return@mapNotNull null
            if (dod != null &&
                !matchesDate(p.deathdate, dod, dodRange, state.dodMode)
            ) return@mapNotNull null

            // The sort below compares these decryptField results, not the stored values.
            PersonWithRoles(
                personId       = p.personId,
                name           = DbEncryption.decryptField(p.name),
                firstnames     = DbEncryption.decryptField(p.firstnames),
                alternativeName = DbEncryption.decryptField(p.alternativeName),
                additionalInfo  = DbEncryption.decryptField(p.additionalInfo),
                birthdate       = p.birthdate,
                birthAccuracy   = p.birthAccuracy,
                deathdate       = p.deathdate,
                deathAccuracy   = p.deathAccuracy,
                lastUpdateTime  = p.lastUpdateTime,
                roles           = roles.ifEmpty { null }
            )
        }.sortedWith(
            compareBy<PersonWithRoles> { it.name }.thenBy { it.firstnames }.thenBy { it.deathdate }
        )

    // Put the person's targets into the search results store on the IO dispatcher,
    // then mark the person as loaded in the state.
    private suspend fun loadPersonTargets(person: PersonWithRoles) {
        withContext(Dispatchers.IO) {
            storeTargetPersons(person)
        }

        // This runs only after withContext returns, so searchComplete never becomes true before the
        // targets are stored.
        state = state.copy(
            searchComplete = true
        )
    }

    /**
     * Every (targetId, targetType) pair for this person goes to the store once; a person with no
     * targets passes an empty list.
     */
    private suspend fun storeTargetPersons(person: PersonWithRoles) {
        val targets = db.targetPersonDao().getForPerson(person.personId)
        store.current = SearchResults(
            targets.map { Pair(it.targetId, it.targetType) }.distinct()
        )
    }

    /**
     * Tests whether [personYear] matches [filterYear] according to the active filter mode.
     * A 9999 year means the date is unknown; the person is excluded from any active filter.
     */
    private fun matchesDate(personYear: Int, filterYear: Int, range: Int, mode: DateFilterMode): Boolean {
        if (personYear == 9999) return false
        return when (mode) {
            // Inclusive at both ends. Filter 1900 with range 10 keeps 1890 through 1910.
            DateFilterMode.RANGE        -> personYear <= filterYear + range && personYear >= filterYear - range
            DateFilterMode.LESS_THAN    -> personYear < filterYear
            DateFilterMode.GREATER_THAN -> personYear > filterYear
        }
    }

    private enum class MatchMode { PREFIX, CONTAINS }

    /** True if [value] matches [pattern]. Matching is case-insensitive and an empty
     *  pattern matches everything. A `*` in the pattern is a wildcard; with
     *  [MatchMode.PREFIX] the match must begin at the start of the value.
     *  Otherwise the value must start with ([MatchMode.PREFIX]) or contain
     *  ([MatchMode.CONTAINS]) the pattern per [defaultMode]. The pattern can take
     *  multiple * eg Bl*Pe*er
     */
    private fun matchesText(value: String, pattern: String, defaultMode: MatchMode): Boolean {
        // An empty pattern leaves that field unconstrained.
        if (pattern.isEmpty()) return true
        if ('*' in pattern) {
            // Each piece between `*`s is escaped and the pieces are joined with `.*`, so
            // "Bl*Pe*er" becomes "Bl.*Pe.*er" (with `^` in front for PREFIX). Nothing anchors the
            // end, so text after the last piece still matches. A leading `*` with PREFIX gives
            // "^.*…", which matches anywhere.
            val regexPattern = pattern.split("*").joinToString(".*") { Regex.escape(it) }
            val anchored = if (defaultMode == MatchMode.PREFIX) "^$regexPattern" else regexPattern
            return Regex(anchored, RegexOption.IGNORE_CASE).containsMatchIn(value)
        }
        return when (defaultMode) {
            // Without `*`, no regex is built, so other regex characters in the input match
            // literally.
            MatchMode.PREFIX   -> value.startsWith(pattern, ignoreCase = true)
            MatchMode.CONTAINS -> value.contains(pattern, ignoreCase = true)
        }
    }
}
