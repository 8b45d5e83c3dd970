package com.caltevan.parishchurches.screens

import androidx.lifecycle.ViewModel
import com.caltevan.parishchurches.database.DbEncryption
import com.caltevan.parishchurches.database.dao.FeatureDao
import com.caltevan.parishchurches.database.dao.KeywordDao
import com.caltevan.parishchurches.database.dao.PCAImageDao
import com.caltevan.parishchurches.database.dao.TargetDateDao
import com.caltevan.parishchurches.database.dao.TargetKeywordDao
import com.caltevan.parishchurches.database.entities.PCAImage

class DetailsViewModel(
    private val featureDao: FeatureDao,
    private val pcaImageDao: PCAImageDao,
    private val targetDateDao: TargetDateDao,
    private val keywordDao: KeywordDao,
    private val targetKeywordDao: TargetKeywordDao,
    private val state: State
): ViewModel() {

    private suspend fun loadFeatures(churchId: Long) {
        val features = featureDao.getFeaturesForChurch(churchId)
        // Features whose type has no keyword go under "Other". Groups are sorted by name, so
        // "Other" sorts alphabetically rather than last.
        state.featureGroups = features.groupBy { feature ->
            keywordDao.getKeyword(feature.featureType)?.keyword ?: "Other"
        }.entries.sortedBy { it.key }.map { (featureType, list) ->
            FeatureGroup(
                featureType,
                list.map { feature ->
                    FeatureEntry(
                        feature.featureId,
                        DbEncryption.dcF(feature.title),
                        DbEncryption.dcF(feature.description),
                        featureType,
                        pcaImageDao.getDefiningImage(2, feature.featureId)
                    )
                }
            )
        }
    }

    private suspend fun loadDates(targetType: Int, targetId: Long) {
        state.dates = targetDateDao.getDates(targetType, targetId)
    }

    private suspend fun loadKeywords(targetType: Int, targetId: Long) {
        state.keywords = targetKeywordDao.getKeywordsForTarget(targetType, targetId)
    }

    fun onDefiningImageTap() {
        state.definingImage?.let { onImageTap(it) }
    }

    fun onImageTap(image: PCAImage) {
        // The viewer pages through every year group of the keyword group that holds the tapped
        // image. If no group holds it, only that image is shown.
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
        // An index of -1 would make the lookup below throw.
        val index = groupImages.indexOfFirst { it.pcaImageId == image.pcaImageId }.coerceAtLeast(0)
        state.viewerImages = groupImages
        state.viewerIndex = index
        showImageInViewer(groupImages[index])
    }

    fun onNextImage() {
        val images = state.viewerImages
        // On an empty list lastIndex is -1, so the cap is lifted to 0. At the last image next
        // equals viewerIndex and nothing changes.
        val next = (state.viewerIndex + 1).coerceAtMost((images.lastIndex).coerceAtLeast(0))
        if (images.isNotEmpty() && next != state.viewerIndex) {
            state.viewerIndex = next
            showImageInViewer(images[next])
        }
    }

    fun onPreviousImage() {
        val images = state.viewerImages
        // At the first image prev stays 0, so the check below skips the update.
        val prev = (state.viewerIndex - 1).coerceAtLeast(0)
        if (images.isNotEmpty() && prev != state.viewerIndex) {
            state.viewerIndex = prev
            showImageInViewer(images[prev])
        }
    }

}
