package com.caltevan.parishchurches.screens

import androidx.compose.foundation.lazy.grid.LazyGridState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.caltevan.parishchurches.database.DbEncryption
import com.caltevan.parishchurches.database.ParishChurchesDatabase
import com.caltevan.parishchurches.database.entities.Church
import com.caltevan.parishchurches.database.entities.PCAImage
import com.caltevan.parishchurches.export.CsvExporter
import com.caltevan.parishchurches.export.exportTimestamp
import com.caltevan.parishchurches.export.shareExportFile
import com.caltevan.parishchurches.model.ResultItemHolder
import com.caltevan.parishchurches.model.SearchResultsStore
import com.caltevan.parishchurches.model.Target
import com.caltevan.parishchurches.purchase.PurchaseManager
import com.caltevan.parishchurches.utils.AppStateValidator
import com.caltevan.parishchurches.utils.isDesktop
import com.caltevan.parishchurches.utils.isIOS
import com.eygraber.uri.Uri
import io.github.vinceglb.filekit.FileKit
import io.github.vinceglb.filekit.PlatformFile
import io.github.vinceglb.filekit.cacheDir
import io.github.vinceglb.filekit.write
import io.github.vinceglb.filekit.dialogs.openFileSaver
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Holds the results screen's state. load fills a capped display list, and exportCsv writes the
 * full match list.
 */
class ResultsViewModel(
    private val store: SearchResultsStore,
    internal val db: ParishChurchesDatabase,
    private val appStateValidator: AppStateValidator,
    private val purchaseManager: PurchaseManager,
) : ViewModel() {

    class State {
        var items by mutableStateOf(emptyList<ResultItemHolder>())
        var isLoading by mutableStateOf(false)
        var churchItems by mutableStateOf(emptyList<ResultItemHolder>())
        var featureItems by mutableStateOf(emptyList<ResultItemHolder>())
        var gridState by mutableStateOf(LazyGridState())
        var gridState2 by mutableStateOf(LazyGridState())
        var totalMatchCount by mutableStateOf(0)
        var displayedCount by mutableStateOf(0)
        var wasCapped by mutableStateOf(false)

        /** Every matching [listId, targetType] pair, un-capped (a superset of [items]); the rows an export writes. */
        var fullResultIds by mutableStateOf(emptyList<Pair<Long, Int>>())
        var isExportingCsv by mutableStateOf(false)
        /** Outcome of the last export ("Exported N rows to CSV." / "Export failed: …"); cleared when dismissed. */
        var exportMessage by mutableStateOf<String?>(null)
        var exportMessageIsError by mutableStateOf(false)
    }

    val state = State()

    fun load() {
        viewModelScope.launch {
            state.isLoading = true

            val results = store.current

            // Subscribers see everything; non-subscribers only get Rutland results.
            val listIds = if (purchaseManager.isSubscribed.value) {
                results.listIds
            } else {
                // A feature is judged by its parent church's county. An id whose feature or church
                // row is missing is dropped here.
                results.listIds.filter { (id, targetType) ->
                    val churchId = if (targetType == Target.TARGET_CHURCH) {
                        id
                    } else {
                        withContext(Dispatchers.IO) { db.featureDao().getFeature(id)?.churchId }
                    }
                    churchId?.let { withContext(Dispatchers.IO) { db.churchDao().getChurch(it) } }
                        ?.countyName == "Rutland"
                }
            }

            // Cap how many items are built for display; desktop allows more.
            val cap = if (isDesktop()) MAX_LIST_RESULTS_DESKTOP else MAX_LIST_RESULTS_MOBILE
            // Counted after the subscription filter and before the cap. For example, 1200 matches
            // on mobile give totalMatchCount 1200, wasCapped true and at most 400 built items.
            state.totalMatchCount = listIds.size
            state.wasCapped = listIds.size > cap
            // Full (un-capped) set of match ids: the rows an export writes, independent of
            // whatever the grid renders. See state.fullResultIds.
            state.fullResultIds = listIds
            val cappedIds = listIds.take(cap)

            val items = withContext(Dispatchers.IO) {
                // mapNotNull skips ids whose rows are missing, so fewer than cap items can come
                // back.
                cappedIds.mapNotNull { (id, targetType) -> buildItem(id, targetType) }
            }
            state.items = items
            // Types other than TARGET_CHURCH and TARGET_FEATURE stay in items but fall into neither
            // list.
            state.churchItems = items.filter { it.targetType == Target.TARGET_CHURCH }
            state.featureItems = items.filter { it.targetType == Target.TARGET_FEATURE }
            // This is the count of built items, which can be below cappedIds.size when rows were
            // skipped.
            state.displayedCount = items.size
            state.isLoading = false
        }
        // This runs as soon as load is called, without waiting for the coroutine above.
        appStateValidator.validateStateAndCheckServer()
    }

    /**
     * Export the FULL set of matching listings to a CSV file, not just the capped on-screen
     * grid (see [State.fullResultIds]). On iOS the file is written to the cache directory and
     * shared; elsewhere the platform save dialog opens, and a cancelled dialog is a no-op.
     */
    fun exportCsv() {
        // A second tap during an export is ignored. With no matches nothing runs and no message is
        // set.
        if (state.isExportingCsv || state.fullResultIds.isEmpty()) return
        viewModelScope.launch {
            state.isExportingCsv = true
            state.exportMessage = null
            // The message reports the number of ids, read before the build starts.
            val total = state.fullResultIds.size
            try {
                // Build the CSV from the FULL match set, not the capped on-screen grid.
                // See [state.fullResultIds].
                val csvBytes = CsvExporter.build(db, state.fullResultIds)
                // iOS appends ".csv" itself, while the save dialog receives the extension
                // separately.
                val fileName = "ParishChurches-Export_${exportTimestamp()}"
                if (isIOS()) {
                    // Stage the CSV in the cache directory and present the share sheet.
                    val staged = PlatformFile(FileKit.cacheDir, "$fileName.csv")
                    staged.write(csvBytes)
                    shareExportFile(staged)
                } else {
                    // On cancel the coroutine returns early. finally still clears isExportingCsv
                    // and exportMessage stays null.
                    FileKit.openFileSaver(suggestedName = fileName, extension = "csv")?.write(csvBytes)
                        ?: return@launch // dialog cancelled
                }
                state.exportMessage = "Exported $total row" + (if (total == 1) "" else "s") + " to CSV."
                state.exportMessageIsError = false
            } catch (e: Exception) {
                state.exportMessage = "Export failed: ${e.message ?: "unknown error"}"
                state.exportMessageIsError = true
            } finally {
                state.isExportingCsv = false
            }
        }
    }

    fun clearExportMessage() {
        state.exportMessage = null
    }

    /**
     * Returns null when the church, or a feature or its church, is missing. Any targetType other
     * than 1 is treated as a feature.
     */
    internal suspend fun buildItem(targetId: Long, targetType: Int): ResultItemHolder? {
        val church: Church
        val featureTitle: String
        val resultChurchId: Long
        when (targetType) {
            Target.TARGET_CHURCH -> { // CHURCH
                church = db.churchDao().getChurch(targetId) ?: return null
                // A church result uses its description as the title.
                featureTitle = church.description
                resultChurchId = targetId
            }
            else -> { // FEATURE
                val feature = db.featureDao().getFeature(targetId) ?: return null
                church = db.churchDao().getChurch(feature.churchId) ?: return null
                featureTitle = feature.title
                resultChurchId = feature.churchId
            }
        }

        // The image is looked up by the result's own type and id, so a feature shows its own image
        // rather than its church's.
        val definingImage = db.pcaImageDao().getDefiningImage(targetType, targetId)
        // With no defining image the rotation is 0f.
        val imageRotation = definingImage?.let { PCAImage.IMAGE_ROTATIONS[it.orientation] } ?: 0f
        return ResultItemHolder(
            targetId = targetId,
            targetType = targetType,
            churchId = resultChurchId,
            countyName = church.countyName,
            placeName = church.placeName,
            dedication = church.dedication,
            description = DbEncryption.decryptField(featureTitle),
            imagePath = definingImage?.let { thumbnailPath(it) },
            imageRotation = imageRotation,
            lat = Church.latLngToDouble(church.lat),
            lng = Church.latLngToDouble(church.lng),
        )
    }

    private fun thumbnailPath(image: PCAImage) = Uri.parse(
        "s3://pcpa/index/${image.year}/${image.q}/${image.folder}/${image.fileName}?redacted=${image.redacted}")
}
