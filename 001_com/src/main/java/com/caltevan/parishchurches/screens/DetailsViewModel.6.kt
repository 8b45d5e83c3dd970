package com.caltevan.parishchurches.screens

import androidx.lifecycle.ViewModel
import com.caltevan.parishchurches.database.entities.PCAImage

class DetailsViewModel : ViewModel() {

    // ─── UI data classes ──────────────────────────────────────────────────────

    data class ExternalLink(
        val label: String,
        val url: String,
    )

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

    data class ImageGroup(
        val label: String,
        val yearGroups: List<YearGroup>,
    ) {
        // Computed once: each year label followed by that year's photos.
        val stripItems: List<ImageStripItem> by lazy {
            // A year with no photos still contributes its label. For example, years 2019 (2
            // photos) and 2020 (1 photo) yield five items: label, photo, photo, label, photo.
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
         * Until wired, this reports no history, so back handling does nothing.
         */
        var canGoBack: () -> Boolean = { false }
        var goBack: () -> Unit = {}
        var clearBackStack: () -> Unit = {}
    }

    /**
     * Pairs a visited target's id and type with two scroll offsets.
     */
    private data class BackStackEntry(
        val targetId: Long,
        val targetType: Int,
        val scrollDetails: Int,
        val scrollImages: Int,
    )
}
