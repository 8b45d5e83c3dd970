/*
 * Drives a details screen for one church or feature, filling the snapshot fields of State from the
 * DAOs. loadTarget pushes the current target and its two scroll offsets onto a back stack. It then
 * calls loadTargetContent, which cancels any earlier load and runs the new one on the IO
 * dispatcher. loadChurch and loadFeature always fill the header fields, but fill description,
 * images, people, dates, features and keywords only when the county has full access. Image taps
 * copy one category's images into the viewer list for next and previous to step through, Commands
 * exposes the public actions as replaceable lambdas, and exportHtml turns the current State into
 * an HTML file.
 */
package com.caltevan.parishchurches.screens

import androidx.compose.foundation.ScrollState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.caltevan.parishchurches.database.dao.ChurchDao
import com.caltevan.parishchurches.database.dao.FeatureDao
import com.caltevan.parishchurches.database.dao.FieldTripDao
import com.caltevan.parishchurches.database.dao.KeywordDao
import com.caltevan.parishchurches.database.dao.PCAImageDao
import com.caltevan.parishchurches.database.dao.PersonDao
import com.caltevan.parishchurches.database.dao.TargetDateDao
import com.caltevan.parishchurches.database.dao.TargetImageDao
import com.caltevan.parishchurches.database.dao.TargetKeywordDao
import com.caltevan.parishchurches.database.dao.TargetPersonDao
import com.caltevan.parishchurches.kv.KVStore
import com.caltevan.parishchurches.model.SearchResultsStore
import com.caltevan.parishchurches.model.Target
import com.caltevan.parishchurches.network.SyncManager
import com.caltevan.parishchurches.purchase.PurchaseManager
import com.caltevan.parishchurches.utils.AppStateValidator
import com.caltevan.parishchurches.database.DbEncryption
import com.caltevan.parishchurches.database.entities.Church
import com.caltevan.parishchurches.database.entities.PCAImage
import com.caltevan.parishchurches.database.entities.Person
import com.caltevan.parishchurches.database.entities.TargetDate
import com.caltevan.parishchurches.database.entities.TargetImage
import com.caltevan.parishchurches.database.entities.TargetPerson
import com.caltevan.parishchurches.export.HtmlExporter
import com.caltevan.parishchurches.export.exportTimestamp
import com.caltevan.parishchurches.export.sanitizeForFilename
import com.caltevan.parishchurches.export.shareExportFile
import com.caltevan.parishchurches.kcoord.formatDegrees
import com.caltevan.parishchurches.kcoord.ngrToString
import com.caltevan.parishchurches.model.CameraInfo
import com.caltevan.parishchurches.model.SearchResults
import com.caltevan.parishchurches.model.cameraForDate
import com.caltevan.parishchurches.model.fullKey
import com.caltevan.parishchurches.utils.isIOS
import io.github.vinceglb.filekit.FileKit
import io.github.vinceglb.filekit.PlatformFile
import io.github.vinceglb.filekit.cacheDir
import io.github.vinceglb.filekit.write
import io.github.vinceglb.filekit.dialogs.openFileSaver
import io.ktor.client.HttpClient
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Reads only from the DAOs passed in and writes results into state; navigation history lives in
 * detailsBackStack and the current load in loadJob.
 */
class DetailsViewModel(
    private val churchDao: ChurchDao,
    private val featureDao: FeatureDao,
    private val pcaImageDao: PCAImageDao,
    private val targetImageDao: TargetImageDao,
    private val targetPersonDao: TargetPersonDao,
    private val targetDateDao: TargetDateDao,
    private val personDao: PersonDao,
    private val keywordDao: KeywordDao,
    private val targetKeywordDao: TargetKeywordDao,
    private val fieldTripDao: FieldTripDao,
    private val store: SearchResultsStore,
    private val appStateValidator: AppStateValidator,
    private val purchaseManager: PurchaseManager,
    private val kvStore: KVStore,
    private val httpClient: HttpClient,
    private val syncManager: SyncManager
) : ViewModel() {

    /**
     * Earlier targets, with the most recent last; each entry keeps its scroll offsets so goBack
     * can restore the position. Being a snapshot list, reads of it through canGoBack can be
     * observed.
     */
    private val detailsBackStack = mutableStateListOf<BackStackEntry>()

    /**
     * One State instance for the view model's lifetime; each load overwrites its fields rather
     * than replacing the object.
     */
    val state = State()

    val commands = Commands()

    /**
     * Points each Commands lambda at the matching method of this instance, so the screen can be
     * handed the single commands object instead of the view model.
     */
    init {
        commands.loadTarget = { targetId, targetType -> loadTarget(targetId, targetType) }
        commands.onDefiningImageTap = { onDefiningImageTap() }
        commands.onImageTap = { image -> onImageTap(image) }
        commands.onNextImage = { onNextImage() }
        commands.onPreviousImage = { onPreviousImage() }
        commands.onPersonTap = { personId -> onPersonTap(personId) }
        commands.onPersonNameTap = { person -> onPersonNameTap(person) }
        commands.onDismissPersonBio = { onDismissPersonBio() }
        commands.onFeatureTap = { featureId -> onFeatureTap(featureId) }
        commands.onChurchLinkTap = { churchId -> onChurchLinkTap(churchId) }
        commands.clearNavigation = { clearNavigation() }
        commands.canGoBack = { canGoBack() }
        commands.goBack = { goBack() }
        commands.clearBackStack = { clearBackStack() }
        commands.closeImageViewer = { closeImageViewer() }
        commands.exportHtml = { exportHtml() }
        commands.clearExportMessage = { clearExportMessage() }
    }

    /**
     * Full access when the purchase manager reports an active subscription; otherwise only a
     * county name exactly equal to "Rutland" qualifies, and the comparison is case-sensitive.
     */
    private fun isFullAccess(countyName: String): Boolean {
        return purchaseManager.isSubscribed.value || countyName == "Rutland"
    }

    /**
     * Reports false while the image viewer is open, even when the stack has entries.
     */
    fun canGoBack(): Boolean = detailsBackStack.isNotEmpty() && !state.showImageViewer

    /**
     * Pops the newest entry and reloads it through loadTargetContent rather than loadTarget, so
     * nothing is pushed in return. New ScrollState objects start at the saved offsets instead of
     * 0. An empty stack returns with no change.
     */
    fun goBack() {
        val prev = detailsBackStack.removeLastOrNull() ?: return
        state.targetId = null; state.targetType = null
        state.scrollStateDetails = ScrollState(prev.scrollDetails)
        state.scrollStateImagees = ScrollState(prev.scrollImages)
        loadTargetContent(prev.targetId, prev.targetType)
    }

    fun clearBackStack() {
        state.targetId = null; state.targetType = null
        detailsBackStack.clear()
    }

    /**
     * Selecting the target already shown does nothing, so repeated taps don't stack duplicates.
     * Otherwise the shown target, if any, is pushed with its current offsets; e.g. church 5
     * scrolled to 300 then a tap on feature 9 pushes (5, church, 300, images offset) and opens
     * feature 9 at the top.
     */
    fun loadTarget(targetId: Long, targetType: Int) {
        if (state.targetId == targetId && state.targetType == targetType) return
        if (state.targetId != null && state.targetType != null) {
            detailsBackStack.add(
                BackStackEntry(
                    state.targetId!!,
                    state.targetType!!,
                    state.scrollStateDetails.value,
                    state.scrollStateImagees.value
                )
            )
        }
        // A newly selected target always opens at the top of both scrolling areas.
        state.scrollStateDetails = ScrollState(0)
        state.scrollStateImagees = ScrollState(0)
        loadTargetContent(targetId, targetType)
    }

    // The load still running, if any: a newer target's load stops it first, so an older load
    // can't finish last and overwrite the newer content.
    private var loadJob: Job? = null

    /**
     * targetId and targetType are set before any data arrives, so a second loadTarget for the same
     * target returns early even while this load is still running.
     */
    private fun loadTargetContent(targetId: Long, targetType: Int) {
        state.targetId = targetId
        state.targetType = targetType
        val previousLoad = loadJob
        loadJob = viewModelScope.launch {
            // The new coroutine waits for the old load to stop before touching state. If the old
            // load is cancelled mid-way, its isLoading = false never runs, but this one sets
            // isLoading true again and clears it when its own step finishes.
            previousLoad?.cancelAndJoin()
            state.isLoading = true
            // The data access step runs off the main thread; isLoading is set on either side of it
            // on viewModelScope's main dispatcher.
            withContext(Dispatchers.IO) {
                loadTargetContentStep(targetType, targetId)
            }
            state.isLoading = false
        }
        // Called right after the launch, without waiting for the load to finish.
        appStateValidator.validateStateAndCheckServer()
    }

    /**
     * If the church row is missing, returns without touching state, leaving what the previous
     * target put there. Header fields, grid reference, coordinates and links are filled for every
     * church, so a restricted church still shows its external links.
     */
    suspend fun loadChurch(churchId: Long) {
        val church = churchDao.getChurch(churchId) ?: return
        state.placeName = church.placeName
        state.title = church.dedication
        state.countyName = church.countyName
        state.subtitle = church.diocese
        state.ngrString = ngrToString(church.ngrE, church.ngrN)
        state.latString = formatDegrees(Church.latLngToDouble(church.lat))
        state.lngString = formatDegrees(Church.latLngToDouble(church.lng))
        state.parentChurchId = null
        state.hasAdditionalImages = false
        // listOfNotNull keeps only the sites whose URL column is non-null, in this fixed order,
        // each URL decrypted. The listing link comes last and only when the decoded listed
        // building id is non-zero.
        state.links = listOfNotNull(
            church.acnyUrl?.let { ExternalLink("A Church Near You", DbEncryption.decryptField(it)) },
            church.cvmaUrl?.let { ExternalLink("Corpus Vitrearum", DbEncryption.decryptField(it)) },
            church.crsbiUrl?.let { ExternalLink("Corpus of Romanesque Sculpture", DbEncryption.decryptField(it)) },
            church.cctUrl?.let { ExternalLink("Churches Conservation Trust", DbEncryption.decryptField(it)) },
            church.skNorfolkUrl?.let { ExternalLink("Norfolk Churches", DbEncryption.decryptField(it)) },
            church.skSuffolkUrl?.let { ExternalLink("Suffolk Churches", DbEncryption.decryptField(it)) },
            church.nottsUrl?.let { ExternalLink("Nottinghamshire Churches", DbEncryption.decryptField(it)) },
            church.fofcUrl?.let { ExternalLink("Friends of Friendless Churches", DbEncryption.decryptField(it)) },
            church.bhUrl?.let { ExternalLink("British History Online", DbEncryption.decryptField(it)) },
            church.exploreChurchesUrl?.let { ExternalLink("Explore Churches", DbEncryption.decryptField(it)) },
            church.essexUrl?.let { ExternalLink("Essex Churches", DbEncryption.decryptField(it)) },
            church.listedBuildingId.takeIf { DbEncryption.rocksInt(it) != 0 }?.let { xid ->
                val id = DbEncryption.rocksInt(xid)
                // Ids below Church.CADW_LIMIT go to Historic England unchanged; ids at or above it
                // have the limit subtracted for Cadw, so an id of CADW_LIMIT + 42 links to Cadw
                // report 42.
                val (name, url) = if (id < Church.CADW_LIMIT) {
                    "Historic England Listing" to "https://historicengland.org.uk/listing/the-list/list-entry/$id"
                } else {
                    "Cadw Listing" to "http://cadwpublic-api.azurewebsites.net/reports/listedbuilding/FullReport?lang=en&id=${id - Church.CADW_LIMIT}"
                }
                ExternalLink(name, url)
            }
        )
        // A restricted church has every content field emptied rather than left alone, so content
        // from a previously shown target does not remain on screen.
        if (!isFullAccess(church.countyName)) {
            state.description = ""
            state.imageGroups = emptyList()
            state.definingImage = null
            state.peopleGroups = emptyList()
            state.dates = emptyList()
            state.featureGroups = emptyList()
            state.keywords = emptyList()
            return
        }
        // The loads that follow run one after another in this coroutine, each replacing only its
        // own state field.
        state.description = DbEncryption.decryptField(church.description)
        // Target type 1 is a church
        loadImages(Target.TARGET_CHURCH, churchId)
        loadPeople(Target.TARGET_CHURCH, churchId)
        loadDates(Target.TARGET_CHURCH, churchId)
        // Only churches get features; feature pages set featureGroups to empty instead.
        loadFeatures(churchId)
        loadKeywords(Target.TARGET_CHURCH, churchId)
    }

    /**
     * Header fields come from the parent church, except the title, which is the feature's own
     * decrypted title, and the subtitle, which is the church dedication. A missing feature or
     * church row leaves state untouched.
     */
    suspend fun loadFeature(featureId: Long) {
        val feature = featureDao.getFeature(featureId) ?: return
        val church = churchDao.getChurch(feature.churchId) ?: return
        state.placeName = church.placeName
        state.title = DbEncryption.decryptField(feature.title)
        state.countyName = church.countyName
        state.subtitle = church.dedication
        state.ngrString = ngrToString(church.ngrE, church.ngrN)
        state.latString = formatDegrees(Church.latLngToDouble(church.lat))
        state.lngString = formatDegrees(Church.latLngToDouble(church.lng))
        state.parentChurchId = feature.churchId
        // Taken from the feature, then cleared again below when access is restricted.
        state.hasAdditionalImages = feature.hasAdditionalImages
        state.links = emptyList() // Features have no external links
        if (!isFullAccess(church.countyName)) {
            state.description = ""
            state.hasAdditionalImages = false
            state.imageGroups = emptyList()
            state.definingImage = null
            state.peopleGroups = emptyList()
            state.dates = emptyList()
            state.keywords = emptyList()
            state.featureGroups = emptyList()
            return
        }
        state.description = DbEncryption.decryptField(feature.description)
        // Target type 2 is a feature
        loadImages(Target.TARGET_FEATURE, featureId)
        loadPeople(Target.TARGET_FEATURE, featureId)
        loadDates(Target.TARGET_FEATURE, featureId)
        loadKeywords(Target.TARGET_FEATURE, featureId)
        // Features have no sub-features; cleared so a church's feature list loaded earlier does
        // not linger.
        state.featureGroups = emptyList()
    }

    /**
     * The defining image is stored on its own, outside imageGroups. Groups are sorted by label
     * text, so present ones appear as Detail, Exterior, General, Interior, Other. Within a group,
     * images are split by year and ordered by the preference; e.g. years 2019 and 2021 give 2021
     * first by default.
     */
    private suspend fun loadImages(targetType: Int, targetId: Long) {
        state.definingImage = pcaImageDao.getDefiningImage(targetType,targetId)
        val images = pcaImageDao.getPCAImages(targetType, targetId)
        val targetImages = targetImageDao.getTargetImageList(targetType, targetId)
        // A stored user preference; with no stored value, years are listed newest first.
        val yearOrderDescending = kvStore.getBoolean("imageYearOrderDescending", true)

        // Group the images by the category of their image description id
        state.imageGroups = images.groupBy { image ->
            val targetImage = targetImages.find { it.imageId == image.pcaImageId }
            // Each image's category comes from the TargetImage with the same image id. An image
            // with no such row, or with an unknown description id, falls into "Other", and
            // defining and general images share "General".
            when (targetImage?.imageDescriptionId) {
                TargetImage.IMAGE_DESC_EXTERIOR -> "Exterior"
                TargetImage.IMAGE_DESC_INTERIOR -> "Interior"
                TargetImage.IMAGE_DESC_DETAIL -> "Detail"
                TargetImage.IMAGE_DESC_GENERAL, TargetImage.IMAGE_DESC_DEFINING -> "General"
                else -> "Other"
            }
        }
            .entries
            .sortedBy { it.key }
            .map { (descriptor, imagesForDescriptor) ->
                ImageGroup(
                    label = descriptor,
                    yearGroups = imagesForDescriptor.groupBy { it.year }
                        .entries.let { yearEntries ->
                            if (yearOrderDescending) yearEntries.sortedByDescending { it.key }
                            else yearEntries.sortedBy { it.key }
                        }.map { (year, imgs) ->
                            YearGroup(year = year, images = imgs)
                        }
                )
            }
    }

    /**
     * Each target-person link becomes a triple of role, entry and role. Triples are grouped by
     * role, the groups sorted by numeric role, and people within a group sorted by display name. A
     * role with no entry in TargetPerson.personRole is labelled "Other".
     */
    private suspend fun loadPeople(targetType: Int, targetId: Long) {
        // One personDao lookup per link, and links whose person row is missing are dropped. A
        // person linked in two roles appears in both groups. A blank first name is trimmed away,
        // so "" plus " " plus "Smith" shows as "Smith".
        val targetPersonList = targetPersonDao.getPeople(targetType, targetId)
        // For the given targetEntry
        //    groupBy: For each role:
        //    map: look for the personEntry
        state.peopleGroups = targetPersonList
            .mapNotNull { targetPerson ->
                personDao.getPerson(targetPerson.personId)?.let { person ->
                    Triple(
                        targetPerson.role,
                        PersonEntry(
                            // Map the personEntry object to a triple with role added
                            personId = person.personId,
                            displayName =
                                (DbEncryption.decryptField(person.firstnames) + " " + DbEncryption.decryptField(person.name)).trim(),
                            dates = Person.getPersonDateText(
                                yearFirst = person.birthdate,
                                accuracyFirst = person.birthAccuracy,
                                yearSecond = person.deathdate,
                                accuracySecond = person.deathAccuracy
                            ),
                            alternativeNames = DbEncryption.decryptField(person.alternativeName),
                            additionalInfo = DbEncryption.decryptField(person.additionalInfo),
                            ageText = Person.getPersonAgeText(
                                person.birthdate, person.birthAccuracy,
                                person.deathdate, person.deathAccuracy
                            )
                        ),
                        targetPerson.role
                    )
                }
            }.groupBy { it.first } // Each person element is now a Triple. Group the people by role
            .entries
            .sortedBy { it.key }
            .map { (role, entries) ->
                PeopleGroup(
                    roleLabel = TargetPerson.personRole.getOrElse(role) { "Other" },
                    people = entries.map { it.second }
                        .sortedBy { it.displayName }
                )
            }
    }
    /**
     * Groups features by the keyword text of their featureType, using "Other" when no keyword row
     * exists, and sorts the groups alphabetically.
     */
    private suspend fun loadFeatures(churchId: Long) {
        val features = featureDao.getFeaturesForChurch(churchId)
        // Each entry carries its own defining image, fetched with one query per feature, and its
        // categoryName is the group label.
        state.featureGroups = features.groupBy { feature ->
            keywordDao.getKeyword(feature.featureType)?.keyword ?: "Other"
        }.entries.sortedBy { it.key }.map { (featureType, list) ->
            FeatureGroup(
                featureType,
                list.map { feature ->
                    FeatureEntry(
                        feature.featureId,
                        DbEncryption.decryptField(feature.title),
                        DbEncryption.decryptField(feature.description),
                        featureType,
                        pcaImageDao.getDefiningImage(Target.TARGET_FEATURE, feature.featureId)
                    )
                }
            )
        }
    }

    /**
     * Stored as returned by the DAO, with no grouping or sorting here.
     */
    private suspend fun loadDates(targetType: Int, targetId: Long) {
        state.dates = targetDateDao.getDates(targetType, targetId)
    }

    /**
     * Stored as returned by the DAO; keywords are not grouped.
     */
    private suspend fun loadKeywords(targetType: Int, targetId: Long) {
        state.keywords = targetKeywordDao.getKeywordsForTarget(targetType, targetId)
    }

    /**
     * Does nothing when the target has no defining image.
     */
    fun onDefiningImageTap() {
        state.definingImage?.let { onImageTap(it) }
    }

    /**
     * The viewer list is the whole category containing the tapped image, flattened across its year
     * groups in display order. E.g. a group with 2021 [a, b] and 2019 [c] gives [a, b, c], and
     * tapping c starts at index 2. An image found in no group is shown alone.
     */
    fun onImageTap(image: PCAImage) {
        val keywordGroup = state.imageGroups.find { group ->
            group.yearGroups.any { yearGroup ->
                yearGroup.images.any { it.pcaImageId == image.pcaImageId }
            }
        }
        val groupImages = if (keywordGroup != null) {
            keywordGroup.yearGroups.flatMap { it.images }
        } else {
            listOf(image)
        }
        // groupImages always contains the tapped image here, so coerceAtLeast only guards the
        // index against -1.
        val index = groupImages.indexOfFirst { it.pcaImageId == image.pcaImageId }.coerceAtLeast(0)
        state.viewerImages = groupImages
        state.viewerIndex = index
        showImageInViewer(groupImages[index])
    }

    /**
     * Stops at the last image rather than wrapping: with 3 images at index 2, next is min(3, 2) =
     * 2, equal to the current index, so nothing happens. On an empty list, lastIndex -1 is raised
     * to 0 and the isNotEmpty check skips.
     */
    fun onNextImage() {
        val images = state.viewerImages
        val next = (state.viewerIndex + 1).coerceAtMost((images.lastIndex).coerceAtLeast(0))
        if (images.isNotEmpty() && next != state.viewerIndex) {
            state.viewerIndex = next
            showImageInViewer(images[next])
        }
    }

    /**
     * Stops at the first image in the same way: from index 0, prev stays 0 and nothing changes.
     */
    fun onPreviousImage() {
        val images = state.viewerImages
        val prev = (state.viewerIndex - 1).coerceAtLeast(0)
        if (images.isNotEmpty() && prev != state.viewerIndex) {
            state.viewerIndex = prev
            showImageInViewer(images[prev])
        }
    }

    /**
     * Only hides the viewer; viewerImages and viewerIndex stay until the next image tap replaces
     * them.
     */
    fun closeImageViewer() {
        state.showImageViewer = false
    }

    /**
     * Sets the URI, name, orientation and redaction flag together, then looks up camera info in
     * the background. For the name, a key "top/sub/img.jpg" becomes "sub-img", and the cut is at
     * the first '.', so "top/sub/img.v2.jpg" also gives "sub-img".
     */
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
        // Cleared first so the previous image's camera details are not shown while the lookup
        // runs; the result is written back on the main dispatcher.
        state.cameraInfo = null
        viewModelScope.launch(Dispatchers.IO) {
            val trip = fieldTripDao.getFieldTripByName(image.folder)
            println("++++++++++++++++++++++ DetailsViewModel: folder='${image.folder}' trip=$trip")
            // No field trip matching the image's folder name gives null; otherwise the camera is
            // chosen from the trip's year, month and day.
            val info = trip?.let { cameraForDate(it.tripYear, it.tripMonth, it.tripDay) }
            withContext(Dispatchers.Main) {
                state.cameraInfo = info
            }
        }
    }

    /**
     * Collects every target linked to this person into the shared store before setting
     * searchComplete on the main dispatcher, so the results are already stored when the flag turns
     * true.
     */
    fun onPersonTap(personId: Long) {
        viewModelScope.launch(Dispatchers.IO) {
            val targets = targetPersonDao.getForPerson(personId)
            // A person linked to one target in several roles gives that target once.
            val listIds = targets.map { Pair(it.targetId, it.targetType) }.distinct()
            store.current = SearchResults(listIds)
            withContext(Dispatchers.Main) {
                state.searchComplete = true
            }
        }
    }

    /**
     * Keeps the tapped entry for the bio dialog; dismissing only hides the dialog and leaves
     * personBio set.
     */
    fun onPersonNameTap(person: PersonEntry) {
        state.personBio = person
        state.showPersonBio = true
    }

    fun onDismissPersonBio() {
        state.showPersonBio = false
    }

    /**
     * Goes through loadTarget, so the current target is pushed onto the back stack first.
     */
    fun onFeatureTap(featureId: Long) {
        loadTarget(featureId, Target.TARGET_FEATURE)
    }

    /**
     * Goes through loadTarget, so returning from a feature to its church can be undone with
     * goBack.
     */
    fun onChurchLinkTap(churchId: Long) {
        loadTarget(churchId, Target.TARGET_CHURCH)
    }

    /**
     * Resets both navigation signals after the screen has acted on them.
     */
    fun clearNavigation() {
        state.navigateToDetails = null
        state.searchComplete = false
    }

    fun exportHtml() {
        // Ignores calls while an export is running and when no target is loaded.
        if (state.isExportingHtml || state.targetId == null) return
        viewModelScope.launch {
            state.isExportingHtml = true
            state.exportMessage = null
            try {
                val bytes = HtmlExporter.build(state, httpClient, syncManager)
                // The base name, then "_", then the exportTimestamp text; each platform branch
                // adds the html extension.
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
                // Reached only after the file is written; a cancelled save dialog returns earlier
                // and leaves exportMessage null.
                state.exportMessage = "Exported \"${state.title}\" to HTML."
                state.exportMessageIsError = false
            } catch (e: Exception) {
                // Any exception from building or writing becomes an error message, with "unknown
                // error" when the exception has no message.
                state.exportMessage = "Export failed: ${e.message ?: "unknown error"}"
                state.exportMessageIsError = true
            } finally {
                // Runs on every exit, including the return@launch after a cancelled dialog, so
                // another export can start.
                state.isExportingHtml = false
            }
        }
    }

    fun clearExportMessage() {
        state.exportMessage = null
    }

    /**
     * Joins the sanitised county, place and title with "-", dropping blank parts; e.g. a blank
     * place gives county-title, and all blank gives "ParishChurches-Details".
     */
    private fun exportFileBaseName(): String {
        val parts = listOf(state.countyName, state.placeName, state.title)
            .map { sanitizeForFilename(it) }
            .filter { it.isNotBlank() }
        return parts.joinToString("-").ifBlank { "ParishChurches-Details" }
    }

    /**
     * Observable state of the details screen, one snapshot state per value.
     */
    class State {
        // "Header"
        var isLoading by mutableStateOf(false)
        /**
         * The identity that loadTarget compares against and pushes onto the back stack.
         */
        var targetId: Long? by mutableStateOf(null)
        var targetType: Int? by mutableStateOf(null)
        var placeName by mutableStateOf("")
        var title by mutableStateOf("")
        var countyName by mutableStateOf("")
        var subtitle by mutableStateOf("")
        var description by mutableStateOf("")
        var hasAdditionalImages by mutableStateOf(false)
        var dates by mutableStateOf<List<TargetDate>>(emptyList())
        var ngrString by mutableStateOf("")
        var latString by mutableStateOf("")
        var lngString by mutableStateOf("")
        /**
         * For a feature, its church id; for a church, null.
         */
        var parentChurchId: Long? by mutableStateOf<Long?>(null)

        // "Links and Keywords"
        var links by mutableStateOf<List<ExternalLink>>(emptyList())
        var keywords by mutableStateOf<List<String>>(emptyList())

        // "Images"
        var definingImage: PCAImage? by mutableStateOf<PCAImage?>(null)
        var imageGroups by mutableStateOf<List<ImageGroup>>(emptyList())

        // "People"
        var peopleGroups by mutableStateOf<List<PeopleGroup>>(emptyList())

        // "Features"
        var featureGroups by mutableStateOf<List<FeatureGroup>>(emptyList())

        /**
         * Reset to null by clearNavigation together with searchComplete.
         */
        var navigateToDetails by mutableStateOf<Pair<Long, Int>?>(null)

        // Searching
        var searchComplete by mutableStateOf(false)

        // ImageViewer
        var showImageViewer by mutableStateOf(false)
        var imageUri by mutableStateOf("")
        var imageName by mutableStateOf("")
        var imageOrientation by mutableStateOf(0)
        var imageRedacted by mutableStateOf(false)
        var cameraInfo by mutableStateOf<CameraInfo?>(null)
        var viewerImages by mutableStateOf<List<PCAImage>>(emptyList())
        var viewerIndex by mutableStateOf(0)
        /**
         * Derived on each read from viewerIndex and viewerImages, matching where onNextImage and
         * onPreviousImage stop; with an empty list both are false.
         */
        val hasNextImage get() = viewerIndex < viewerImages.lastIndex
        val hasPreviousImage get() = viewerIndex > 0

        // Bio Dialog
        var showPersonBio by mutableStateOf(false)
        var personBio by mutableStateOf<PersonEntry?>(null)

        // Scroll Positions
        var scrollStateDetails by mutableStateOf(ScrollState(0))
        /**
         * Replaced rather than changed when the target changes, so observers receive a new
         * ScrollState object.
         */
        var scrollStateImagees by mutableStateOf(ScrollState(0))

        // HTML Export
        var isExportingHtml by mutableStateOf(false)
        /**
         * Null means no message; exportMessageIsError tells success from failure, and
         * clearExportMessage resets the message.
         */
        var exportMessage by mutableStateOf<String?>(null)
        var exportMessageIsError by mutableStateOf(false)
    }

    /**
     * People who share one role label, sorted by display name.
     */
    data class PeopleGroup(val roleLabel: String, val people: List<PersonEntry>)
    /**
     * dates and ageText come from the Person helpers, which are given birth and death years
     * together with their accuracy values.
     */
    data class PersonEntry(
        val personId: Long,
        val displayName: String,
        val dates: String,
        val alternativeNames: String = "",
        val additionalInfo: String = "",
        val ageText: String = "",
    )

    /**
     * The items of ImageGroup.stripItems: either a year label or a single photo.
     */
    sealed class ImageStripItem {
        data class YearLabel(val year: Int): ImageStripItem()
        data class Photo(val image: PCAImage): ImageStripItem()
    }
    // ─── UI data classes ──────────────────────────────────────────────────────

    data class ExternalLink(
        val label: String,
        val url: String,
    )

    /**
     * One row in a church's feature list; categoryName repeats its group's label.
     */
    data class FeatureEntry(
        val featureId: Long,
        val title: String,
        val description: String,
        val categoryName: String,
        val definingImage: PCAImage?,
    )

    data class FeatureGroup(
        val categoryName: String,
        val features: List<FeatureEntry>,
    )

    /**
     * Built on first read: years 2021 [a, b] and 2019 [c] give YearLabel(2021), Photo(a),
     * Photo(b), YearLabel(2019), Photo(c). Declared in the class body, so it takes no part in
     * equals or hashCode.
     */
    data class ImageGroup(
        val label: String,
        val yearGroups: List<YearGroup>,
    ) {
        // Computed once: each year label followed by that year's photos.
        val stripItems: List<ImageStripItem> by lazy {
            yearGroups.flatMap { yg ->
                listOf(ImageStripItem.YearLabel(yg.year)) +
                    yg.images.map { ImageStripItem.Photo(it) }
            }
        }
    }

    // ─── Callback holder ─────────────────────────────────────────────────────
    // Every callback starts as a no-op and is replaced when the commands are wired up.

    class Commands {
        var loadTarget: (Long, Int) -> Unit = { _, _ -> }
        var onDefiningImageTap: () -> Unit = {}
        var onImageTap: (PCAImage) -> Unit = {}
        var onNextImage: () -> Unit = {}
        var onPreviousImage: () -> Unit = {}
        var onPersonTap: (Long) -> Unit = {}
        var onPersonNameTap: (PersonEntry) -> Unit = {}
        var onDismissPersonBio: () -> Unit = {}
        var onFeatureTap: (Long) -> Unit = {}
        var onChurchLinkTap: (Long) -> Unit = {}
        var clearNavigation: () -> Unit = {}
        /**
         * Defaults to false, so no back navigation is offered before the lambdas are wired.
         */
        var canGoBack: () -> Boolean = { false }
        var goBack: () -> Unit = {}
        var clearBackStack: () -> Unit = {}
        var closeImageViewer: () -> Unit = {}
        var exportHtml: () -> Unit = {}
        var clearExportMessage: () -> Unit = {}
    }

    /**
     * The two ScrollState values, in pixels, at the moment the entry was pushed.
     */
    private data class BackStackEntry(
        val targetId: Long,
        val targetType: Int,
        val scrollDetails: Int,
        val scrollImages: Int,
    )
    /**
     * One year's images within a category, in the order the DAO returned them.
     */
    data class YearGroup(val year: Int, val images: List<PCAImage>)
}
