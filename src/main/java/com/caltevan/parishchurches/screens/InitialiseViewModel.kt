/*
 * Runs first-launch setup once, on a background IO coroutine started at creation. It calls the
 * token provider, reads db_state, and runs the database initialiser only when that value is
 * NO_DATABASE. The state flow moves from Checking through Initialising to Done or Error, and
 * reading carries each value the initialiser reports.
 */
package com.caltevan.parishchurches.screens

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.caltevan.parishchurches.database.DatabaseInitialiser
import com.caltevan.parishchurches.database.DbState
import com.caltevan.parishchurches.database.ReadingEntityState
import com.caltevan.parishchurches.kv.KVStore
import com.caltevan.parishchurches.network.FirebaseTokenProvider
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class InitialiseViewModel(
    private val kvStore: KVStore,
    private val initialiser: DatabaseInitialiser,
    private val firebaseTokenProvider: FirebaseTokenProvider
): ViewModel() {

    private val _state = MutableStateFlow<InitialiseState>(InitialiseState.Checking)
    val state = _state.asStateFlow()

    /**
     * Starts null and stays null unless initialisation runs and the initialiser calls back.
     */
    private val _reading = MutableStateFlow<ReadingEntityState?>(null)
    val reading = _reading.asStateFlow()

    init {
        viewModelScope.launch(Dispatchers.IO) {

            // Fetch Firebase token
            firebaseTokenProvider.getFirebaseToken()

            // Initialisation runs only when db_state is NO_DATABASE or unset. Any other stored value
            // goes straight to Done.
            val dbState = kvStore.getInt("db_state", DbState.NO_DATABASE)
            if (dbState == DbState.NO_DATABASE) {
                _state.value = InitialiseState.Initialising
                try {
                    initialiser.initialise { reading ->
                        _reading.value = reading
                    }
                } catch (e: Exception) {
                    // A null exception message becomes "Unknown error"; returning here stops the
                    // Done assignment below from overwriting Error.
                    _state.value = InitialiseState.Error(e.message ?: "Unknown error")
                    return@launch
                }
            }
            // Reached after a successful initialise, or when db_state held any other value.
            _state.value = InitialiseState.Done
        }
    }
}
