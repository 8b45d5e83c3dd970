package com.caltevan.parishchurches.screens

import androidx.lifecycle.ViewModel
import com.caltevan.parishchurches.database.DbEncryption
import com.caltevan.parishchurches.database.dao.ChurchDao
import com.caltevan.parishchurches.database.dao.FeatureDao
import com.caltevan.parishchurches.database.entities.Church
import com.caltevan.parishchurches.kcoord.formatDegrees
import com.caltevan.parishchurches.kcoord.ngrToString

class DetailsViewModel(
    private val churchDao: ChurchDao,
    private val featureDao: FeatureDao
) : ViewModel() {

    /**
     * One State instance is reused for every load, so each load must set every field or values
     * from the previous church or feature remain.
     */
    val state = State()

    suspend fun loadChurch(churchId: Long) {
        // If the church is missing, the state is left unchanged.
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
        // The links appear in this order, and any source with no URL is skipped.
        state.links = listOfNotNull(
            church.acnyUrl?.let { ExternalLink("A Church Near You", DbEncryption.dcF(it)) },
            church.cvmaUrl?.let { ExternalLink("Corpus Vitrearum", DbEncryption.dcF(it)) },
            church.crsbiUrl?.let { ExternalLink("Corpus of Romanesque Sculpture", DbEncryption.dcF(it)) },
            church.cctUrl?.let { ExternalLink("Churches Conservation Trust", DbEncryption.dcF(it)) },
            church.skNorfolkUrl?.let { ExternalLink("Norfolk Churches", DbEncryption.dcF(it)) },
            church.skSuffolkUrl?.let { ExternalLink("Suffolk Churches", DbEncryption.dcF(it)) },
            church.nottsUrl?.let { ExternalLink("Nottinghamshire Churches", DbEncryption.dcF(it)) },
            church.fofcUrl?.let { ExternalLink("Friends of Friendless Churches", DbEncryption.dcF(it)) },
            church.bhUrl?.let { ExternalLink("British History Online", DbEncryption.dcF(it)) },
            church.exploreChurchesUrl?.let { ExternalLink("Explore Churches", DbEncryption.dcF(it)) },
            church.essexUrl?.let { ExternalLink("Essex Churches", DbEncryption.dcF(it)) },
            church.listedBuildingId.takeIf { DbEncryption.rocksInt(it) != 0 }?.let { xid ->
                val id = DbEncryption.rocksInt(xid)
                // Ids below 300,000,000 go to Historic England. Ids at or above it go to Cadw with
                // the offset removed, so 300,012,345 becomes Cadw id 12345. A value of zero
                // produces no listing link.
                val (name, url) = if (id < 300_000_000L) {
                    "Historic England Listing" to "https://historicengland.org.uk/listing/the-list/list-entry/$id"
                } else {
                    "Cadw Listing" to "http://cadwpublic-api.azurewebsites.net/reports/listedbuilding/FullReport?lang=en&id=${id - 300_000_000L}"
                }
                ExternalLink(name, url)
            }
        )
        // Every detail field is cleared rather than left alone, because the shared state may still
        // hold a previously loaded record.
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
        state.description = DbEncryption.dcF(church.description)
        // Target type 1 is a church
        loadImages(1, churchId)
        loadPeople(1, churchId)
        loadDates(1, churchId)
        loadFeatures(churchId)
        loadKeywords(1, churchId)
    }

    suspend fun loadFeature(featureId: Long) {
        val feature = featureDao.getFeature(featureId) ?: return
        // A feature whose church is missing is not shown at all.
        val church = churchDao.getChurch(feature.churchId) ?: return
        state.placeName = church.placeName
        state.title = DbEncryption.dcF(feature.title)
        state.countyName = church.countyName
        state.subtitle = church.dedication
        state.ngrString = ngrToString(church.ngrE, church.ngrN)
        state.latString = formatDegrees(Church.latLngToDouble(church.lat))
        state.lngString = formatDegrees(Church.latLngToDouble(church.lng))
        // This links a feature back to its church. A church has none, which is why it is set to
        // null in loadChurch.
        state.parentChurchId = feature.churchId
        state.hasAdditionalImages = feature.hasAdditionalImages
        state.links = emptyList() // Features have no external links
        // This also clears hasAdditionalImages, which was set from the feature above.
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
        state.description = DbEncryption.dcF(feature.description)
        // Target type 2 is a feature
        loadImages(2, featureId)
        loadPeople(2, featureId)
        loadDates(2, featureId)
        loadKeywords(2, featureId)
        // Features have no feature groups. Clearing them stops a previously loaded church's groups
        // from showing.
        state.featureGroups = emptyList()
    }

}
