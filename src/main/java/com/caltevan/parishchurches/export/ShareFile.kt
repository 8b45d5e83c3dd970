package com.caltevan.parishchurches.export

import io.github.vinceglb.filekit.PlatformFile

/**
 * Share hook for an exported file.
 * Sharing is not supported here, so this does nothing.
 */
suspend fun shareExportFile(file: PlatformFile) {
}
