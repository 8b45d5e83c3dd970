package com.caltevan.parishchurches.mapping

import kotlin.Pair
import kotlinx.serialization.json.Json
import pelvitix.composeapp.generated.resources.Res

// Parsed county boundaries, kept after the first load.
private var cachedBoundaries: List<CountyBoundary>? = null

/**
 * Reads `files/simplified_counties_with_bounds.json` from the app resources and decodes it
 * into a list of [CountyBoundary] objects.
 *
 * post: cachedBoundaries is set and result == cachedBoundaries.
 */
suspend fun loadCountyBoundaries(): List<CountyBoundary> {
    cachedBoundaries?.let { return it }

    val bytes = Res.readBytes("files/simplified_counties_with_bounds.json")
    val json = Json { ignoreUnknownKeys = true }
    // Each stored pair is (longitude, latitude), so first maps to lng and second to lat.
    val parsed = json.decodeFromString<List<CountySerialized>>(bytes.decodeToString()).map { c ->
        CountyBoundary(
            name = c.name,
            minLng = c.boundingBox.southWest.first,
            minLat = c.boundingBox.southWest.second,
            maxLng = c.boundingBox.northEast.first,
            maxLat = c.boundingBox.northEast.second,
            rings = splitIntoRings(c.coordinates.map { it.first to it.second })
        )
    }
    cachedBoundaries = parsed
    return parsed
}

/**
 * Splits a flat coordinate list (as stored in the JSON asset) into individual polygon rings.
 *
 * Each ring is identified by a closing coordinate that equals the ring's opening coordinate.
 *
 * pre: coords is an ordered list of (first, second) pairs decoded from the JSON asset.
 * post: each returned List<Pair<Double,Double>> is a closed polygon ring.
 *       A trailing open ring (no closing coord until the end of the array) of at least
 *       two coordinates is also returned.
 */
private fun splitIntoRings(coords: List<Pair<Double, Double>>): List<List<Pair<Double, Double>>> {
    if (coords.isEmpty()) return emptyList()
    val rings = mutableListOf<List<Pair<Double, Double>>>()
    var start = 0
    var i = 1
    while (i < coords.size) {
        if (coords[i] == coords[start]) {
            // Closing coordinate matches opening — this ring is complete.
            rings.add(coords.subList(start, i + 1))
            // The next ring opens right after the closing coordinate.
            start = i + 1
            // Comparison resumes one past the new opening, so the opening is never matched against
            // itself. For example, [A,B,C,A,D,E,D] yields [A,B,C,A] and [D,E,D].
            i = start + 1
        } else {
            i++
        }
    }
    // Remaining coordinates that never hit a closing match are kept as an open ring.
    if (start < coords.size - 1) {
        // A single leftover coordinate is dropped, since it cannot form a ring.
        rings.add(coords.subList(start, coords.size))
    }
    return rings
}

// ---------------------------------------------------------------------------
// Extension functions
// ---------------------------------------------------------------------------

/**
 * Returns all [CountyBoundary] entries whose name matches [countyName] exactly
 * (case-insensitive, trimmed). Several entries may share the same name.
 *
 * post: result is a (possibly empty) list of matching CountyBoundary entries.
 */
fun List<CountyBoundary>.entriesFor(countyName: String): List<CountyBoundary> {
    val needle = countyName.trim().lowercase()
    return filter { it.name.trim().lowercase() == needle }
}

/**
 * Returns the exact matches for [countyName] if there are any; otherwise returns all
 * [CountyBoundary] entries whose name is a prefix of [countyName]. Both the given name and
 * each county name are trimmed and normalised to lowercase before the match is performed.
 *
 * post: result is a (possibly empty) list of matching CountyBoundary entries.
 */
fun List<CountyBoundary>.entriesForScope(countyName: String): List<CountyBoundary> {
    val exact = entriesFor(countyName)
    // Exact matches take priority, so no prefix match is added alongside them.
    if (exact.isNotEmpty()) return exact
    val needle = countyName.trim().lowercase()
    // Here the county name must be a prefix of the given name, not the other way round.
    return filter { needle.startsWith(it.name.trim().lowercase()) }
}

/**
 * Returns the name of the county containing the supplied coordinate,
 * or null if the coordinate does not lie within any county boundary.
 *
 * pre: boundaries is the list returned by loadCountyBoundaries().
 * post: result is the name string of the first county whose polygon contains (lat,lng),
 *       or null if no county contains the point.
 */
fun countyAt(lat: Double, lng: Double, boundaries: List<CountyBoundary>): String? {
    // The bounding-box tests reject most counties before the costlier polygon test. Rings take x
    // as longitude and y as latitude.
    return boundaries.firstOrNull { b ->
        lng in b.minLng..b.maxLng &&
        lat in b.minLat..b.maxLat &&
        b.rings.any { ring -> ringContains(ring, lng, lat) }
    }?.name
}

/**
 * Ray-casting algorithm: returns true if the point (x, y) lies inside the polygon ring.
 */
private fun ringContains(ring: List<Pair<Double, Double>>, x: Double, y: Double): Boolean {
    var inside = false
    // j starts at the last index so the edge from the last vertex back to the first is tested too.
    var j = ring.size - 1
    for (i in ring.indices) {
        val (xi, yi) = ring[i]
        val (xj, yj) = ring[j]
        // Only edges that straddle the horizontal line through the point are counted. This also
        // guarantees yj != yi, so the division never divides by zero, and zero-length closing
        // edges are skipped the same way.
        if ((yi > y) != (yj > y) && x < (xj - xi) * (y - yi) / (yj - yi) + xi) {
            inside = !inside
        }
        j = i
    }
    return inside
}
