/*
 * Picks the details loader by target type: TARGET_CHURCH goes to loadChurch, and every other type
 * value goes to loadFeature.
 */
package com.caltevan.parishchurches.screens

import com.caltevan.parishchurches.model.Target

internal suspend fun DetailsViewModel.loadTargetContentStep(targetType: Int, targetId: Long) {
    if (targetType == Target.TARGET_CHURCH) {
        loadChurch(targetId)
    } else {
        loadFeature(targetId)
    }
}
