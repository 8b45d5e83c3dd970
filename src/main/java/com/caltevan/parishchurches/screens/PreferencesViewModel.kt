package com.caltevan.parishchurches.screens

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.ViewModel
import com.caltevan.parishchurches.kv.KVStore
import com.caltevan.parishchurches.ui.theme.ImageSizePreference
import com.caltevan.parishchurches.ui.theme.TextScalePreference

/**
 * ViewModel that owns the full app-preferences state for the Preferences screen.
 *
 * State: six observable fields:
 *  - [State.yearOrderDescending]  true = descending default; false = ascending.
 *  - [State.textScale]            Global text-size scale.
 *  - [State.resultsThumbLarge]    Large thumbnails in the search results.
 *  - [State.detailsHeaderLarge]   Large main image on the church detail screen.
 *  - [State.featureThumbLarge]    Large thumbnails in feature tiles.
 *  - [State.detailsStripLarge]    Large thumbnails in the details-screen image strip.
 *
 * Commands: each changes the field in State, persists to KVStore, and syncs
 * the in-memory holder where applicable (TextScalePreference / ImageSizePreference).
 *
 * Keys:
 *  - "imageYearOrderDescending" ←→ state.yearOrderDescending
 *  - "textScale"                ←→ state.textScale
 *  - "resultThumbnailLarge"     ←→ state.resultsThumbLarge
 *  - "detailsHeaderLarge"       ←→ state.detailsHeaderLarge
 *  - "featureThumbnailLarge"    ←→ state.featureThumbLarge
 *  - "detailsStripLarge"        ←→ state.detailsStripLarge
 */
class PreferencesViewModel(
    private val kvStore: KVStore
) : ViewModel() {

    /**
     * These defaults hold only until init reads the stored values. Backing each field with
     * mutableStateOf makes every write recompose the composables that read it.
     */
    class State {
        var yearOrderDescending by mutableStateOf(true)
        var textScale by mutableStateOf(TextScalePreference.DEFAULT)
        var resultsThumbLarge by mutableStateOf(false)
        var detailsHeaderLarge by mutableStateOf(false)
        var featureThumbLarge by mutableStateOf(false)
        var detailsStripLarge by mutableStateOf(false)
    }

    /**
     * The no-op defaults are replaced in init, so a handler is never null. Every command updates
     * State first, then the in-memory holder where there is one, then the store.
     */
    class Commands {
        var onYearOrderChanged: (Boolean) -> Unit = { }
        var onTextScaleChanged: (Float) -> Unit = { }
        var onResultsThumbLargeChanged: (Boolean) -> Unit = { }
        var onDetailsHeaderLargeChanged: (Boolean) -> Unit = { }
        var onFeatureThumbLargeChanged: (Boolean) -> Unit = { }
        var onDetailsStripLargeChanged: (Boolean) -> Unit = { }
    }

    val state = State()
    val commands = Commands()

    init {
        // Each fallback matches the State default, so a missing key gives the value the screen
        // would show anyway. The key strings must stay unchanged, or saved values are no longer
        // read back.
        state.yearOrderDescending = kvStore.getBoolean("imageYearOrderDescending", true)
        state.textScale = kvStore.getFloat("textScale", TextScalePreference.DEFAULT)
        TextScalePreference.current = state.textScale // keep the global holder in sync with the persisted scale
        state.resultsThumbLarge = kvStore.getBoolean("resultThumbnailLarge", false)
        state.detailsHeaderLarge = kvStore.getBoolean("detailsHeaderLarge", false)
        state.featureThumbLarge = kvStore.getBoolean("featureThumbnailLarge", false)
        state.detailsStripLarge = kvStore.getBoolean("detailsStripLarge", false)
        // Sync the four in-memory image-size holders to the persisted preferences.
        ImageSizePreference.resultsThumbLarge = state.resultsThumbLarge
        ImageSizePreference.detailsHeaderLarge = state.detailsHeaderLarge
        ImageSizePreference.featureThumbLarge = state.featureThumbLarge
        ImageSizePreference.detailsStripLarge = state.detailsStripLarge

        // Year order has no in-memory holder, so only the state and the store change.
        commands.onYearOrderChanged = { descending ->
            state.yearOrderDescending = descending
            kvStore.putBoolean("imageYearOrderDescending", descending)
        }

        // The scale is applied and stored as given, with no range check here.
        commands.onTextScaleChanged = { scale ->
            state.textScale = scale
            TextScalePreference.current = scale
            kvStore.putFloat("textScale", scale)
        }

        // The key "resultThumbnailLarge" differs from the field name and must match the key read
        // in init.
        commands.onResultsThumbLargeChanged = { large ->
            state.resultsThumbLarge = large
            ImageSizePreference.resultsThumbLarge = large
            kvStore.putBoolean("resultThumbnailLarge", large)
        }

        commands.onDetailsHeaderLargeChanged = { large ->
            state.detailsHeaderLarge = large
            ImageSizePreference.detailsHeaderLarge = large
            kvStore.putBoolean("detailsHeaderLarge", large)
        }

        commands.onFeatureThumbLargeChanged = { large ->
            state.featureThumbLarge = large
            ImageSizePreference.featureThumbLarge = large
            kvStore.putBoolean("featureThumbnailLarge", large)
        }

        commands.onDetailsStripLargeChanged = { large ->
            state.detailsStripLarge = large
            ImageSizePreference.detailsStripLarge = large
            kvStore.putBoolean("detailsStripLarge", large)
        }
    }
}
