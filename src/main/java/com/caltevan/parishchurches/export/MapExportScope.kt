package com.caltevan.parishchurches.export

/**
 * MapExportScope — describes what geographic scope to export.
 *
 * - EnglandAndWales: the full area.
 * - County(name): a specific county.
 */
sealed class MapExportScope {
    data object EnglandAndWales : MapExportScope()
    /**
     * Equality compares name exactly, so "Kent" and "kent" are different scopes.
     */
    data class County(val name: String) : MapExportScope()

    /** The heading and title the export shows for this scope. */
    fun exportLabel(): String = when (this) {
        is EnglandAndWales -> "England & Wales"
        is County -> name
    }
}
