package com.caltevan.parishchurches.screens

/**
 * Type 1 loads a church; every other value loads a feature.
 */
internal suspend fun DetailsViewModel.loadTargetContentStep(targetType: Int, targetId: Long) {
    if (targetType == 1) {
        loadChurch(targetId)
    } else {
        loadFeature(targetId)
    }
}
