package com.caltevan.parishchurches.screens

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.caltevan.parishchurches.database.dao.FieldTripDao
import com.caltevan.parishchurches.database.dao.TargetPersonDao
import com.caltevan.parishchurches.database.entities.PCAImage
import com.caltevan.parishchurches.export.HtmlExporter
import com.caltevan.parishchurches.export.exportTimestamp
import com.caltevan.parishchurches.export.sanitizeForFilename
import com.caltevan.parishchurches.export.shareExportFile
import com.caltevan.parishchurches.model.CameraInfo
import com.caltevan.parishchurches.model.cameraForDate
import com.caltevan.parishchurches.model.fullKey
import com.caltevan.parishchurches.model.SearchResults
import com.caltevan.parishchurches.model.SearchResultsStore
import com.caltevan.parishchurches.network.SyncManager
import com.caltevan.parishchurches.utils.isIOS
import io.github.vinceglb.filekit.FileKit
import io.github.vinceglb.filekit.PlatformFile
import io.github.vinceglb.filekit.cacheDir
import io.github.vinceglb.filekit.write
import io.github.vinceglb.filekit.dialogs.openFileSaver
import io.ktor.client.HttpClient
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

// ── UI State ──────────────────────────────────────────────────────────────────

class DetailsViewModel : ViewModel() {
    /**
     * These lookups run when the ViewModel is built, so each binding must already be registered
     * with Koin.
     */
    private val targetPersonDao = KoinJvm.getKoin().get<TargetPersonDao>()
    private val fieldTripDao = KoinJvm.getKoin().get<FieldTripDao>()
    private val store = KoinJvm.getKoin().get<SearchResultsStore>()
    private val httpClient = KoinJvm.getKoin().get<HttpClient>()
    private val syncManager = KoinJvm.getKoin().get<SyncManager>()

    /**
     * Every field is Compose state, so writes must happen on the main thread. Background work
     * switches to Main before assigning.
     */
    val state = State()

    data class PersonEntry(val text: String, val personId: Long?)

    class State {
        var loading by mutableStateOf(false)
        var loadError by mutableStateOf<String?>(null)

        // targetId of the details currently shown in the UI (null when nothing is displayed).
        var targetId by mutableStateOf<Long?>(null)

        var title by mutableStateOf("")
        var location by mutableStateOf("")
        var blessingDate by mutableStateOf("")
        var summary by mutableStateOf("")          // church only

        var briefDescContent by mutableStateOf("")
        var detailedDescContent by mutableStateOf("")
        var descriptionTab by mutableStateOf(0)    // 0=Brief, 1=Detailed

        // Resolved entries for the personLinks summary tab (church only)
        var summaryLinkedPersons by mutableStateOf<List<Person>>(emptyList())
        // Set of national_site indices linked via personLinks
        var summaryNationalIndices by mutableStateOf<List<Int>>(emptyList())

        // Parsed entries for the #people section
        var peopleEntries by mutableStateOf<List<PersonEntry>>(emptyList())

        // Parsed entries for the #burials section
        var burialsEntries by mutableStateOf<List<BurialEntry>>(emptyList())

        // Images (church only)
        var images by mutableStateOf<List<PCAImage>>(emptyList())
        var showImageViewer by mutableStateOf(false)
        var imageUri by mutableStateOf("")
        var imageName by mutableStateOf("")   // filename shown as label beneath the full-screen viewer

        // EXIF orientation for the currently displayed image.
        var imageOrientation by mutableStateOf(1)
        var imageRedacted by mutableStateOf(false)
        var cameraInfo by mutableStateOf<CameraInfo?>(null)

        // Person bio
        var showPersonBio by mutableStateOf(false)
        var personBio by mutableStateOf<PersonEntry?>(null)

        // Navigation
        var navigateToDetails by mutableStateOf<Pair<Long, Int>?>(null)
        var searchComplete by mutableStateOf(false)

        // ── A-Z menu integration ─────────────────────────────────────────────
        var zMenuLabelOverride by mutableStateOf<String?>(null)
        var openZoomedFromMenu by mutableStateOf(false)

        // ── Communication: email ─────────────────────────────────────────────
        var showEmailDestinationDialog by mutableStateOf(false)
        var showEmailDialog by mutableStateOf(false)
        var emailSubject by mutableStateOf("")
        var emailBody by mutableStateOf("")
        // Header-field errors: non-blank string disables Send and shows the message under the
        // field. The body is any evidence string, so it has no validation and no error.
        var emailToError by mutableStateOf("")
        var emailCcError by mutableStateOf("")
        var emailShowSendConfirm by mutableStateOf(false)

        // ── Export HTML ──────────────────────────────────────────────────────
        var isExportingHtml by mutableStateOf(false)
        var exportMessage by mutableStateOf<String?>(null)
        var exportMessageIsError by mutableStateOf(false)

        // For FAB / export filename: County and Place titles from the
        // viewer hierarchy. Place may be blank. Title is the row's own label.
        var countyName by mutableStateOf("")
        var placeName by mutableStateOf("")

        // Episodes section tab: 0 = "This place", 1 = "Your visits".
        var episodeScope by mutableStateOf(0)
    }

    private fun showImageInViewer(image: PCAImage) {
        state.imageUri = "s3://pcpa/" + image.fullKey()
        state.showImageViewer = true
        state.imageOrientation = image.orientation
        state.imageRedacted = image.redacted
        // Label: key without its top-level folder, '/' replaced by '-', extension removed
        state.imageName = image.fullKey()
            .replaceBefore('/', "")
            .drop(1)
            .replace('/', '-')
            .replaceAfter('.', "")
            .dropLast(1)
        // Cleared before the lookup so the previous image's camera stays hidden until this one
        // resolves. It stays null when no field trip matches the folder.
        state.cameraInfo = null
        viewModelScope.launch(Dispatchers.IO) {
            val trip = fieldTripDao.getFieldTripByName(image.folder)
            println("++++++++++++++++++++++ DetailsViewModel: folder='${image.folder}' trip=$trip")
            val info = trip?.let { cameraForDate(it.tripYear, it.tripMonth, it.tripDay) }
            withContext(Dispatchers.Main) {
                state.cameraInfo = info
            }
        }
    }

    fun onPersonTap(personId: Long) {
        viewModelScope.launch(Dispatchers.IO) {
            // A person with no linked targets still sets an empty result list and signals
            // completion.
            val targets = targetPersonDao.getForPerson(personId)
            val listIds = targets.map { Pair(it.targetId, it.targetType) }
            // The store is filled before searchComplete is raised on Main, so whatever reacts to
            // the flag already finds the new results.
            store.current = SearchResults(listIds)
            withContext(Dispatchers.Main) {
                state.searchComplete = true
            }
        }
    }

    fun onPersonNameTap(person: PersonEntry) {
        state.personBio = person
        state.showPersonBio = true
    }

    fun onDismissPersonBio() {
        state.showPersonBio = false
    }

    fun onFeatureTap(featureId: Long) {
        loadTarget(featureId, 2)
    }

    fun onChurchLinkTap(churchId: Long) {
        loadTarget(churchId, 1)
    }

    /**
     * Both navigation signals are one-shot, so they are reset after being acted on to stop them
     * firing again.
     */
    fun clearNavigation() {
        state.navigateToDetails = null
        state.searchComplete = false
    }

    /**
     * The check runs before launch and the flag is set as the coroutine starts, so a second tap
     * while an export is running does nothing. Nothing is exported until a target is shown.
     */
    fun exportHtml() {
        if (state.isExportingHtml || state.targetId == null) return
        viewModelScope.launch {
            state.isExportingHtml = true
            state.exportMessage = null
            try {
                val bytes = HtmlExporter.build(state, httpClient, syncManager)
                // The timestamp suffix keeps repeated exports of the same target from sharing a
                // file name.
                val fileName = exportFileBaseName() + "_" + exportTimestamp()
                if (isIOS()) {
                    // iOS: write to the cache directory, then hand off to the share sheet
                    val file = PlatformFile(FileKit.cacheDir, "$fileName.html")
                    file.write(bytes)
                    shareExportFile(file)
                } else {
                    // User cancelled the save dialog: nothing to report
                    val file = FileKit.openFileSaver(fileName, "html") ?: return@launch
                    file.write(bytes)
                }
                state.exportMessage = "Exported \"${state.title}\" to HTML."
                state.exportMessageIsError = false
            } catch (e: Exception) {
                // An exception with no message still gives a readable error.
                state.exportMessage = "Export failed: ${e.message ?: "unknown error"}"
                state.exportMessageIsError = true
            } finally {
                state.isExportingHtml = false
            }
        }
    }

    fun clearExportMessage() {
        state.exportMessage = null
    }

    private fun exportFileBaseName(): String {
        val parts = listOf(state.countyName, state.placeName, state.title)
            .map { sanitizeForFilename(it) }
            .filter { it.isNotBlank() }
        // Blank parts are dropped before joining, so a blank place gives "County-Title" with no
        // double dash. The fixed name is used only when all three are blank.
        return parts.joinToString("-").ifBlank { "ParishChurches-Details" }
    }

}
