package com.caltevan.parishchurches.screens

import androidx.compose.foundation.ScrollState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.ViewModel
import com.caltevan.parishchurches.database.entities.PCAImage
import com.caltevan.parishchurches.model.CameraInfo

/**
 * Each State property is Compose state, so composables reading it recompose when it is reassigned.
 */
class DetailsViewModel: ViewModel() {

    // Observable state of the details screen
    class State {
        var latString by mutableStateOf("")
        var lngString by mutableStateOf("")
        var parentChurchId by mutableStateOf<Long?>(null)

        var links by mutableStateOf<List<ExternalLink>>(emptyList())

        var keywords by mutableStateOf<List<String>>(emptyList())

        var definingImage by mutableStateOf<PCAImage?>(null)

        var imageGroups by mutableStateOf<List<ImageGroup>>(emptyList())

        var peopleGroups by mutableStateOf<List<PeopleGroup>>(emptyList())

        var featureGroups by mutableStateOf<List<FeatureGroup>>(emptyList())

        var navigateToDetails by mutableStateOf<Pair<Long, Int>?>(null)

        var searchComplete by mutableStateOf(false)


        // For image viewer
        var showImageViewer by mutableStateOf(false)
        var imageUri by mutableStateOf("")
        var imageName by mutableStateOf("")
        var imageOrientation by mutableStateOf(0)
        var imageRedacted by mutableStateOf(false)
        var cameraInfo by mutableStateOf<CameraInfo?>(null)

        // Images shown in the viewer and the position of the current one
        var viewerImages by mutableStateOf<List<PCAImage>>(emptyList())
        var viewerIndex by mutableStateOf(0)
        /**
         * lastIndex is -1 for an empty list, so this is false; with three images it is true only
         * at viewerIndex 0 and 1.
         */
        val hasNextImage get() = viewerIndex < viewerImages.lastIndex
        /**
         * False at index 0, which is also the value used when the list is empty.
         */
        val hasPreviousImage get() = viewerIndex > 0


        var showPersonBio by mutableStateOf(false)
        var personBio by mutableStateOf<PersonEntry?>(null)

        /**
         * Assigning a new ScrollState(0) returns the view to the top.
         */
        var scrollStateDetails by mutableStateOf(ScrollState(0))
        var scrollStateImagees by mutableStateOf(ScrollState(0))

        var isExportingHtml by mutableStateOf(false)
        var exportMessage by mutableStateOf<String?>(null)
        var exportMessageIsError by mutableStateOf(false)
    }

    data class YearGroup(val year: Int, val images: List<PCAImage>)

}
