package com.caltevan.parishchurches.screens

import androidx.compose.foundation.ScrollState
import androidx.compose.runtime.mutableStateListOf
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
import com.caltevan.parishchurches.network.SyncManager
import com.caltevan.parishchurches.purchase.PurchaseManager
import com.caltevan.parishchurches.utils.AppStateValidator
import io.ktor.client.HttpClient
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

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
     * Being snapshot state, changes here are visible to Compose code that reads canGoBack.
     */
    private val detailsBackStack = mutableStateListOf<BackStackEntry>()

    val state = State()

    val commands = Commands()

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
    }

    private fun isFullAccess(countyName: String): Boolean {
        return purchaseManager.isSubscribed.value || countyName == "Rutland"
    }

    /**
     * Back navigation is withheld while the image viewer is open.
     */
    fun canGoBack(): Boolean = detailsBackStack.isNotEmpty() && !state.showImageViewer

    fun goBack() {
        // An empty back stack makes this a no-op.
        val prev = detailsBackStack.removeLastOrNull() ?: return
        state.targetId = null; state.targetType = null
        state.scrollStateDetails = ScrollState(prev.scrollDetails)
        state.scrollStateImagees = ScrollState(prev.scrollImages)
        // This calls loadTargetContent directly rather than loadTarget, so going back never pushes
        // the entry it just popped.
        loadTargetContent(prev.targetId, prev.targetType)
    }

    fun clearBackStack() {
        // With the target reset to null, the next loadTarget is not skipped as a repeat and pushes
        // no stale entry.
        state.targetId = null; state.targetType = null
        detailsBackStack.clear()
    }

    fun loadTarget(targetId: Long, targetType: Int) {
        // Reloading the target already shown is ignored, so it neither pushes a duplicate
        // back-stack entry nor resets the scroll positions.
        if (state.targetId == targetId && state.targetType == targetType) return
        // The current target and its scroll offsets are saved before switching. On the first load
        // there is no current target, so nothing is pushed.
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
        // A newly opened target always starts scrolled to the top; saved offsets are only restored
        // by goBack.
        state.scrollStateDetails = ScrollState(0)
        state.scrollStateImagees = ScrollState(0)
        loadTargetContent(targetId, targetType)
    }

    private fun loadTargetContent(targetId: Long, targetType: Int) {
        state.targetId = targetId
        state.targetType = targetType
        // The DAO queries run on the IO dispatcher, while the loading flag is set on the launching
        // context.
        viewModelScope.launch {
            state.loading = true
            withContext(Dispatchers.IO) {
                // Target types other than church and field trip load no content.
                when (targetType) {
                    Constants.TARGET_TYPE_CHURCH -> {
                        // An unknown church id leaves the previously loaded lists in place. The
                        // return exits only withContext, so loading is still reset below.
                        val targetChurch = churchDao.getChurchById(targetId) ?: return@withContext
                        commands.existingFeatures.clear()
                        commands.existingFeatures.addAll(
                            featureDao.getChurchFeaturesByChurchId(targetId)
                        )
                        // The lead image is excluded here and fetched separately below. Images
                        // that count as PGC images are dropped from the gallery.
                        commands.churchImages =
                            pcaImageDao.getChurchImagesExceptLead(
                                targetId,
                                targetChurch.dedicationLeadImg
                            )
                                .filterNot { it.isConsideredPgcImage() }
                        val leadImgId = targetChurch.dedicationLeadImg
                        if (leadImgId != null) {
                            // A failed lead-image lookup yields null instead of aborting the rest
                            // of the load.
                            commands.leadImage =
                                kotlin.runCatching {
                                    pcaImageDao.getChurchLeadImage(leadImgId)
                                }.getOrNull()
                        }
                        commands.churchPersons = loadPersonEntries(targetId)
                    }

                    Constants.TARGET_TYPE_FIELD_TRIP -> {
                        // 1. Retrieve the FieldTripWithStops object from the DAO.
                        val fieldTripWithStops =
                            fieldTripDao.getFieldTripWithStops(fieldTripId = targetId)
                        // 2. Set the commands.currentFieldTrip object from the result.
                        commands.currentFieldTrip = fieldTripWithStops
                        // 3. Map the stops to PersonEntry objects
                        commands.churchPersons =
                            fieldTripWithStops.fieldTripStops.map { stop ->
                                DetailsViewModel.PersonEntry(
                                    type = Constants.PERSON_TYPE_STOP,
                                    association = stop.stopName ?: "",
                                    association2 = "",
                                    description = stop.stopDescription ?: "",
                                    personId = stop.stopId,
                                    image = stop.stopImage,
                                    churchId = stop.churchRefId,
                                    bioDescription = stop.stopDescription ?: "",
                                    bioImage = stop.stopImage
                                )
                            }
                    }
                }
            }
            state.loading = false
        }
        // This runs as soon as the load is launched, without waiting for it to finish.
        appStateValidator.validateStateAndCheckServer()
    }
}
