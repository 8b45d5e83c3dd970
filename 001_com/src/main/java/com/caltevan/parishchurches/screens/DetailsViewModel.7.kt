package com.caltevan.parishchurches.screens

import androidx.compose.foundation.ScrollState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.ViewModel
import com.caltevan.parishchurches.database.entities.PCAImage
import com.caltevan.parishchurches.database.entities.TargetDate

class DetailsViewModel : ViewModel() {
    /**
     * Observable state of the details screen, one snapshot state per value.
     */
    class State {
        // "Header"
        var isLoading by mutableStateOf(false)
        /**
         * These start as null, not zero, so an unset target is told apart from any real value.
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
        var parentChurchId: Long? by mutableStateOf<Long?>(null)

        // "Links and Keywords"
        var links by mutableStateOf<List<String>>(emptyList())
        var keywords by mutableStateOf<List<String>>(emptyList())

        // "Images"
        var definingImage: PCAImage? by mutableStateOf<PCAImage?>(null)
        var imageGroups by mutableStateOf<List<ImageStripItem>>(emptyList())

        // "People"
        var peopleGroups by mutableStateOf<List<PeopleGroup>>(emptyList())

        // "Features"
        var featureGroups by mutableStateOf<List<String>>(emptyList())

        // Navigation: holds a single target, not a list
        var navigateToDetails: Long? by mutableStateOf<Long?>(null)

        // Searching
        var searchComplete by mutableStateOf(false)

        // ImageViewer
        var showImageViewer by mutableStateOf(false)
        var imageUri by mutableStateOf("")
        var imageName by mutableStateOf("")
        var imageOrientation by mutableStateOf(0)
        var imageRedacted by mutableStateOf(false)
        var cameraInfo by mutableStateOf<String?>(null)
        var viewerImages by mutableStateOf<List<PCAImage>>(emptyList())
        var viewerIndex by mutableStateOf(0)

        // Bio Dialog
        var showPersonBio by mutableStateOf(false)
        var personBio by mutableStateOf<String?>(null)

        // Scroll Positions
        var scrollStateDetails by mutableStateOf(ScrollState(0))
        var scrollStateImagees by mutableStateOf(ScrollState(0))

        // HTML Export
        var isExportingHtml by mutableStateOf(false)
        var exportMessage by mutableStateOf<String?>(null)
        var exportMessageIsError by mutableStateOf(false)
    }

    data class PeopleGroup(val roleLabel: String, val people: List<PersonEntry>)
    /**
     * The three trailing fields default to empty strings, so a person with no alternative names,
     * extra info or age can be built from id, name and dates alone.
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
     * Sealed, so a when over a strip item is exhaustive with just the YearLabel and Photo branches
     * and needs no else.
     */
    sealed class ImageStripItem {
        data class YearLabel(val year: Int): ImageStripItem()
        data class Photo(val image: PCAImage): ImageStripItem()
    }
}
