package com.caltevan.parishchurches.screens

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.caltevan.parishchurches.database.ParishChurchesDatabase
import com.caltevan.parishchurches.kv.KVStore
import com.caltevan.parishchurches.model.PlaceAndCounty
import com.caltevan.parishchurches.purchase.PurchaseManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class SearchPlaceViewModel(
    private val db: ParishChurchesDatabase,
    private val kvStore: KVStore,
    private val purchaseManager: PurchaseManager
) : ViewModel() {

    /**
     * Stored kvStore keys; renaming one drops that saved selection for existing installs.
     */
    private object PrefKeys {
        const val PLACE_COUNTY      = "placeSearch_county"
        const val PLACE_NAME        = "placeSearch_placeName"
        const val PLACE_COUNTY_OF_PLACE = "placeSearch_countyOfPlace"
        const val PLACE_DEDICATION  = "placeSearch_dedication"
    }

    // ── Observable state ────────────────────────────────────────────────────

    class State {
        /**
         * "All" is the value meaning no county filter, and is used with the same meaning in the
         * place filters.
         */
        var placeCounty          by mutableStateOf("All")
        var placeAndCounty       by mutableStateOf<PlaceAndCounty?>(null)
        var placeDedication      by mutableStateOf("")
        var placeChurchCount     by mutableStateOf(0)
        var placeSearchComplete  by mutableStateOf(false)
        var placeCentreChurchLatLng by mutableStateOf<Pair<Double, Double>?>(null)

        // Loaded from DB
        var allPlacesForCounty  by mutableStateOf(listOf<PlaceAndCounty>())
        var allDedicationsForPlace by mutableStateOf(listOf<String>())
        var allCounties         by mutableStateOf(listOf<String>())

        var isSubscribed        by mutableStateOf(false)
    }

    // ── Commands ─────────────────────────────────────────────────────────────

    class Commands(
        val setPlaceCounty: (String) -> Unit = {},
        val setPlaceSelection: (PlaceAndCounty) -> Unit = {},
        val setPlaceDedication: (String) -> Unit = {},
        val performPlaceSearch: () -> Unit = {},
        val clearPlaceSearchComplete: () -> Unit = {}
    )

    val state = State()

    val commands = Commands(
        setPlaceCounty = { county ->
            state.placeCounty = county
            kvStore.putString(PrefKeys.PLACE_COUNTY, county)
            viewModelScope.launch(Dispatchers.IO) {
                val places = db.churchDao().getAllPlaceAndCounty()
                    .filter { county == "All" || it.countyName == county }
                // Query results are written back to state on Main, matching the command lambdas,
                // which write state directly.
                withContext(Dispatchers.Main) {
                    state.allPlacesForCounty = places
                }
            }
        },
        setPlaceSelection = { place ->
            state.placeAndCounty = place
            kvStore.putString(PrefKeys.PLACE_NAME, place.placeName)
            kvStore.putString(PrefKeys.PLACE_COUNTY_OF_PLACE, place.countyName)
            viewModelScope.launch(Dispatchers.IO) { refreshDedicationsForPlace(place) }
        },
        setPlaceDedication = { dedication ->
            state.placeDedication = dedication
            kvStore.putString(PrefKeys.PLACE_DEDICATION, dedication)
        },
        performPlaceSearch = {
            val pc = state.placeAndCounty ?: return@Commands
            viewModelScope.launch(Dispatchers.IO) {
                val count = db.churchDao().getChurchCountForPlace(pc.countyName, pc.placeName)
                withContext(Dispatchers.Main) {
                    state.placeChurchCount = count
                    // Stays true until clearPlaceSearchComplete resets it, which also clears
                    // placeCentreChurchLatLng.
                    state.placeSearchComplete = true
                }
            }
        },
        clearPlaceSearchComplete = {
            state.placeSearchComplete = false
            state.placeCentreChurchLatLng = null
        }
    )

    init {
        // collect only returns when the flow ends, so it gets its own coroutine; otherwise the
        // county and preference loading below would never run.
        viewModelScope.launch {
            purchaseManager.isSubscribed()
                .collect { sub -> state.isSubscribed = sub }
        }
        viewModelScope.launch {
            // Sequential in one coroutine, so the county list is set before saved preferences are
            // applied.
            loadCounties()
            loadPreferences()
        }
    }

    // ── Initial data loading ──────────────────────────────────────────────────

    private suspend fun loadCounties() {
        val all = withContext(Dispatchers.IO) { db.churchDao().getAllPlaceAndCounty() }
        // For example, Kent, Essex, Kent gives Essex, Kent; the "All" option is not part of this
        // list.
        val counties = all.map { it.countyName }.distinct().sorted()
        state.allCounties = counties
    }

    private fun loadPreferences() {
        val county = kvStore.getString(PrefKeys.PLACE_COUNTY, "All")
        state.placeCounty = county

        // An empty stored string counts as no saved value, and both place name and county must be
        // present to restore a place.
        val placeName = kvStore.getString(PrefKeys.PLACE_NAME, "").takeIf { it.isNotEmpty() }
        val countyOfPlace = kvStore.getString(PrefKeys.PLACE_COUNTY_OF_PLACE, "").takeIf { it.isNotEmpty() }

        if (placeName != null && countyOfPlace != null) {
            state.placeAndCounty = PlaceAndCounty(placeName, countyOfPlace)
            // The saved dedication is restored as stored, whereas choosing a place resets it to
            // the first dedication.
            state.placeDedication = kvStore.getString(PrefKeys.PLACE_DEDICATION, "")
            viewModelScope.launch(Dispatchers.IO) {
                val places = db.churchDao().getAllPlaceAndCounty()
                    .filter { county == "All" || it.countyName == county }
                val dedications = db.churchDao().getDedicationsForPlace(countyOfPlace, placeName)
                val count = db.churchDao().getChurchCountForPlace(countyOfPlace, placeName)
                withContext(Dispatchers.Main) {
                    state.allPlacesForCounty = places
                    state.allDedicationsForPlace = dedications
                    state.placeChurchCount = count
                }
            }
        } else {
            // No saved place: default to the first place in the database
            viewModelScope.launch(Dispatchers.IO) {
                val places = db.churchDao().getAllPlaceAndCounty()
                // With an empty database nothing is selected, placeAndCounty stays null, and
                // performPlaceSearch then does nothing.
                val first = places.firstOrNull() ?: return@launch
                withContext(Dispatchers.Main) {
                    state.allPlacesForCounty = places
                    state.placeAndCounty = first
                }
                refreshDedicationsForPlace(first)
            }
        }
    }

    private suspend fun refreshDedicationsForPlace(place: PlaceAndCounty) {
        val dedications = db.churchDao().getDedicationsForPlace(place.countyName, place.placeName)
        val count = db.churchDao().getChurchCountForPlace(place.countyName, place.placeName)
        val first = dedications.firstOrNull() ?: ""
        withContext(Dispatchers.Main) {
            state.allDedicationsForPlace = dedications
            state.placeDedication = first
            state.placeChurchCount = count
            // Changing the place overwrites the saved dedication with the new default, which is an
            // empty string when the place has no dedications.
            kvStore.putString(PrefKeys.PLACE_DEDICATION, first)
        }
    }

}
