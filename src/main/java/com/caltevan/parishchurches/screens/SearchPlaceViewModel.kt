/*
 * Keeps the place-search screen's selections (county, place, dedication) in Compose-observable
 * state and saves each change to the key-value store, so the last search is restored when the view
 * model is created again. The UI reads `state` and calls the lambdas in `commands`. Choosing a
 * county loads its places and auto-selects the first place, and choosing a place reloads that
 * place's dedications and church count. Database work runs on the IO dispatcher, while state
 * fields and preferences are written back on Main. A search looks up one church and publishes its
 * coordinates until `clearPlaceSearchComplete` resets them.
 */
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
    private val purchaseManager: PurchaseManager,
) : ViewModel() {

    /**
     * Fields are backed by `mutableStateOf`, so composables reading them recompose when they
     * change; the string "All" stands for every county.
     */
    class State {
        var placeCounty by mutableStateOf("All")
        var placeAndCounty by mutableStateOf<PlaceAndCounty?>(null)
        var placeDedication by mutableStateOf("")
        var placeChurchCount by mutableStateOf(0)
        var placeSearchComplete by mutableStateOf(false)
        var placeCentreChurchLatLng by mutableStateOf<Pair<Double, Double>?>(null)
        var allPlacesForCounty by mutableStateOf<List<PlaceAndCounty>>(emptyList())
        var allDedicationsForPlace by mutableStateOf<List<String>>(emptyList())
        var allCounties by mutableStateOf<List<String>>(emptyList())
        var isSubscribed by mutableStateOf(false)
    }

    /**
     * Each callback defaults to a no-op, so an instance built with no arguments does nothing when
     * invoked.
     */
    class Commands(
        val setPlaceCounty: (String) -> Unit = {},
        val setPlaceSelection: (PlaceAndCounty) -> Unit = {},
        val setPlaceDedication: (String) -> Unit = {},
        val performPlaceSearch: () -> Unit = {},
        val clearPlaceSearchComplete: () -> Unit = {},
    )

    private object PrefKeys {
        const val PLACE_COUNTY = "placeSearch_county"
        const val PLACE_NAME = "placeSearch_placeName"
        const val PLACE_COUNTY_OF_PLACE = "placeSearch_countyOfPlace"
        const val PLACE_DEDICATION = "placeSearch_dedication"
    }

    val state = State()

    /**
     * Each command first updates state synchronously on the caller's thread and only then launches
     * background loading.
     */
    val commands = Commands(
        setPlaceCounty = { county ->
            state.placeCounty = county
            kvStore.putString(PrefKeys.PLACE_COUNTY, county)
            // Load places on IO, then update state and prefs on Main
            viewModelScope.launch(Dispatchers.IO) {
                // "All" is a sentinel compared literally, not a county name passed to the query.
                val places = if (county == "All") db.churchDao().getAllPlaceAndCounty()
                             else db.churchDao().getPlacesForCounty(county)
                // If the county has no places, nothing in state or prefs changes, so the previous
                // place list and selection stay visible.
                places.firstOrNull()?.let { first ->
                    withContext(Dispatchers.Main) {
                        state.allPlacesForCounty = places
                        state.placeAndCounty = first
                        kvStore.putString(PrefKeys.PLACE_NAME, first.placeName)
                        kvStore.putString(PrefKeys.PLACE_COUNTY_OF_PLACE, first.countyName)
                    }
                    // Load dedications on IO
                    refreshDedicationsForPlace(first)
                }
            }
        },
        setPlaceSelection = { placeAndCounty ->
            state.placeAndCounty = placeAndCounty
            kvStore.putString(PrefKeys.PLACE_NAME, placeAndCounty.placeName)
            kvStore.putString(PrefKeys.PLACE_COUNTY_OF_PLACE, placeAndCounty.countyName)
            viewModelScope.launch(Dispatchers.IO) { refreshDedicationsForPlace(placeAndCounty) }
        },
        setPlaceDedication = { dedication ->
            state.placeDedication = dedication
            kvStore.putString(PrefKeys.PLACE_DEDICATION, dedication)
        },
        performPlaceSearch = {
            state.placeAndCounty?.let { pc ->
                viewModelScope.launch(Dispatchers.IO) {
                    // The query uses the dedication currently held in state, which may be the
                    // empty string when the place has no dedications.
                    val church = db.churchDao().getChurchForPlace(pc.countyName, pc.placeName, state.placeDedication)
                    withContext(Dispatchers.Main) {
                        // When no church matches, `placeSearchComplete` stays false and the screen
                        // gets no result.
                        church?.let {
                            // Coordinates are stored scaled by a million, e.g. a stored lat of
                            // 51500000 becomes 51.5 degrees.
                            state.placeCentreChurchLatLng = (it.lat / 1E6) to (it.lng / 1E6)
                            state.placeSearchComplete = true
                        }
                    }
                }
            }
        },
        clearPlaceSearchComplete = {
            state.placeSearchComplete = false
            state.placeCentreChurchLatLng = null
        },
    )

    /**
     * Both coroutines start on the view model scope's default Main dispatcher, so state writes
     * inside them need no context switch.
     */
    init {
        viewModelScope.launch {
            purchaseManager.isSubscribed.collect { state.isSubscribed = it }
        }
        // `loadCounties` and `loadPreferences` run one after the other in this single coroutine,
        // so the county list is set before the saved selection is restored.
        viewModelScope.launch {
            loadCounties()
            loadPreferences()
        }
    }

    private suspend fun loadCounties() {
        val places = withContext(Dispatchers.IO) {
            db.churchDao().getAllPlaceAndCounty()
        }
        // County names are deduplicated and sorted alphabetically, e.g. Kent, Essex, Kent becomes
        // Essex, Kent.
        val countyNames = places
            .map { it.countyName }
            .distinct()
            .sorted()
        state.allCounties = countyNames
    }

    private fun loadPreferences() {
        val savedCounty = kvStore.getString(PrefKeys.PLACE_COUNTY, "All")
        state.placeCounty = savedCounty

        // Empty strings (nothing saved yet) are turned into null, so a selection is restored only
        // when both the place name and its county were saved.
        val savedPlaceName = kvStore.getString(PrefKeys.PLACE_NAME, "").ifEmpty { null }
        val savedCountyOfPlace = kvStore.getString(PrefKeys.PLACE_COUNTY_OF_PLACE, "").ifEmpty { null }

        if (savedPlaceName != null && savedCountyOfPlace != null) {
            state.placeAndCounty = PlaceAndCounty(savedPlaceName, savedCountyOfPlace)
            // A restored dedication is kept as saved instead of being reset to the first
            // dedication, and this branch writes nothing back to prefs.
            state.placeDedication = kvStore.getString(PrefKeys.PLACE_DEDICATION, "")
            viewModelScope.launch(Dispatchers.IO) {
                val places = if (savedCounty == "All") db.churchDao().getAllPlaceAndCounty()
                             else db.churchDao().getPlacesForCounty(savedCountyOfPlace)
                val count = db.churchDao().getChurchCountForPlace(savedCountyOfPlace, savedPlaceName)
                val dedications = db.churchDao().getDedicationsForPlace(savedCountyOfPlace, savedPlaceName)
                withContext(Dispatchers.Main) {
                    state.allPlacesForCounty = places
                    state.placeChurchCount = count
                    state.allDedicationsForPlace = dedications
                }
            }
        } else {
            // With no saved place, the default selection is the first place across all counties,
            // whatever county was saved.
            viewModelScope.launch(Dispatchers.IO) {
                val places = db.churchDao().getAllPlaceAndCounty()
                places.firstOrNull()?.let { first ->
                    withContext(Dispatchers.Main) {
                        state.allPlacesForCounty = places
                        state.placeAndCounty = first
                        kvStore.putString(PrefKeys.PLACE_NAME, first.placeName)
                        kvStore.putString(PrefKeys.PLACE_COUNTY_OF_PLACE, first.countyName)
                    }
                    refreshDedicationsForPlace(first)
                }
            }
        }
    }

    /**
     * Runs the DAO queries on the caller's dispatcher, so every caller invokes it from an IO
     * coroutine.
     */
    private suspend fun refreshDedicationsForPlace(placeAndCounty: PlaceAndCounty) {
        val dedications = db.churchDao().getDedicationsForPlace(placeAndCounty.countyName, placeAndCounty.placeName)
        val count = db.churchDao().getChurchCountForPlace(placeAndCounty.countyName, placeAndCounty.placeName)
        // Selects the first dedication, or "" when the place has none, and this value replaces any
        // dedication chosen earlier.
        val newDed = dedications.firstOrNull() ?: ""
        withContext(Dispatchers.Main) {
            state.allDedicationsForPlace = dedications
            state.placeDedication = newDed
            state.placeChurchCount = count
            kvStore.putString(PrefKeys.PLACE_DEDICATION, newDed)
        }
    }
}
