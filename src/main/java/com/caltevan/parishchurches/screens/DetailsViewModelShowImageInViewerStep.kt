/*
 * Stores the tapped image's camera info in the details state for the viewer.
 */
package com.caltevan.parishchurches.screens

import com.caltevan.parishchurches.model.CameraInfo

internal fun DetailsViewModel.showImageInViewerStep(info: CameraInfo) {
    state.cameraInfo = info
}
