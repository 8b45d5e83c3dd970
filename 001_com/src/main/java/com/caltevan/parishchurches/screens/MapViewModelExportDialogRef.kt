package com.caltevan.parishchurches.screens

import kotlin.jvm.internal.FunctionReferenceImpl

/**
 * Zero-argument reference, usable wherever a plain () -> Unit callback is expected.
 */
private class MapViewModelExportDialogRef(receiver: Any) : FunctionReferenceImpl(
    0,
    receiver,
    MapViewModel::class.java,
    "openExportDialog",
    "openExportDialog()V",
    0
), Function0<Unit> {
    override fun invoke() {
        (receiver as MapViewModel).openExportDialog()
    }
}
