/*
 * Selects the data an export covers for a MapExportScope: churches come from the church DAO and
 * outline rings from the county boundary file. The England and Wales scope takes every church and
 * every county ring, while a County scope narrows both to that county's name.
 */
package com.caltevan.parishchurches.export

import com.caltevan.parishchurches.database.ParishChurchesDatabase
import com.caltevan.parishchurches.database.entities.Church
import com.caltevan.parishchurches.mapping.entriesForScope
import com.caltevan.parishchurches.mapping.loadCountyBoundaries

/**
 * Selects what an export covers: the churches of a scope and the county outlines around them.
 */
object GpxExportBuilder {

    /**
     * The when has no else branch, so it compiles only while it covers every MapExportScope
     * subtype; adding a scope forces a new branch here and in boundaryOuterRings.
     */
    suspend fun churchesFor(db: ParishChurchesDatabase, scope: MapExportScope): List<Church> =
        when (scope) {
            is MapExportScope.EnglandAndWales -> db.churchDao().getAll()
            is MapExportScope.County -> db.churchDao().getChurchesForCounty(scope.name)
        }

    /**
     * Outline rings as (lng, lat) pairs: every county for England & Wales, else the scope's
     * county. The boundary file holds outer rings only.
     */
    suspend fun boundaryOuterRings(db: ParishChurchesDatabase, scope: MapExportScope): List<List<Pair<Double, Double>>> {
        val boundaries = loadCountyBoundaries()
        return when (scope) {
            is MapExportScope.EnglandAndWales -> boundaries.flatMap { it.rings }
            is MapExportScope.County -> boundaries.entriesForScope(scope.name).flatMap { it.rings }
        }
    }
}
