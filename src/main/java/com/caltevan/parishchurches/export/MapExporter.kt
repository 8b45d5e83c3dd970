package com.caltevan.parishchurches.export

import androidx.compose.ui.graphics.Color
import com.caltevan.parishchurches.database.ParishChurchesDatabase
import com.caltevan.parishchurches.database.entities.Church
import com.caltevan.parishchurches.mapping.accessibilityColour
import com.caltevan.parishchurches.mapping.colourRecordedFull
import com.caltevan.parishchurches.mapping.colourRecordedPart
import com.caltevan.parishchurches.mapping.colourResult
import com.caltevan.parishchurches.mapping.colourStandard
import com.caltevan.parishchurches.mapping.colourStandardPhoto
import com.caltevan.parishchurches.mapping.colourSubscribedPhoto
import com.caltevan.parishchurches.mapping.markerColour
import com.caltevan.parishchurches.mapping.recordedMarkerType
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlin.math.PI
import kotlin.math.cos
import kotlin.math.round

/**
 * Renders the parish church dot map as a scalable SVG, then wraps it in a
 * self-contained styled HTML document.
 *
 * Coordinates are pre-projected so the output is plain SVG with no embedded
 * map library. Only [build] touches the database.
 */
object MapExporter {

    /** Logical SVG user-space height; the viewBox is width x height. */
    private const val VIEW_HEIGHT = 1000.0

    /** Fraction of the height used as a margin around the projected points. */
    private const val MARGIN_FRACTION = 0.04

    /** Boundary stroke width as a fraction of the viewBox width. */
    private const val STROKE_FRACTION = 0.0012

    /**
     * Builds the complete HTML bytes for the export.
     *
     * @param db the parish churches database.
     * @param scope which churches to include.
     * @param boundaryStrength boundary stroke strength.
     * @param dotSize dot radius.
     * @param dotOpacity uniform fill alpha for every dot.
     * @param isSubscribed whether the user is subscribed (feeds [accessibilityColour]).
     * @param resultIds ids of search-result churches (rendered in the result colour).
     */
    suspend fun build(
        db: ParishChurchesDatabase,
        scope: MapExportScope,
        boundaryStrength: BoundaryStrength,
        dotSize: DotSize,
        dotOpacity: DotOpacity,
        isSubscribed: Boolean,
        resultIds: Set<Long>
    ): ByteArray = withContext(Dispatchers.IO) {
        val churches = GpxExportBuilder.churchesFor(db, scope)
        val rings = GpxExportBuilder.boundaryOuterRings(db, scope)

        // Bounding box over church coordinates and boundary rings.
        var minLng = Double.POSITIVE_INFINITY
        var maxLng = Double.NEGATIVE_INFINITY
        var minLat = Double.POSITIVE_INFINITY
        var maxLat = Double.NEGATIVE_INFINITY

        fun include(lng: Double, lat: Double) {
            if (lng < minLng) minLng = lng
            if (lng > maxLng) maxLng = lng
            if (lat < minLat) minLat = lat
            if (lat > maxLat) maxLat = lat
        }

        for (church in churches) {
            include(Church.latLngToDouble(church.lng), Church.latLngToDouble(church.lat))
        }
        for (ring in rings) {
            // Ring pairs are (lng, lat), the same order include() takes.
            for ((lng, lat) in ring) include(lng, lat)
        }

        // No churches and no rings leave the bounds at infinity. Collapse them to a zero box so
        // projection yields finite numbers, and the 1.0 span fallbacks take over.
        if (minLng.isInfinite()) {
            minLng = 0.0; maxLng = 0.0; minLat = 0.0; maxLat = 0.0
        }
        val bounds = GeoBounds(minLng, maxLng, minLat, maxLat)

        val svg = buildSvg(
            churches = churches,
            rings = rings,
            bounds = bounds,
            boundaryStrength = boundaryStrength,
            dotSize = dotSize,
            dotOpacity = dotOpacity,
            isSubscribed = isSubscribed,
            resultIds = resultIds
        )
        // encodeToByteArray produces UTF-8, matching the meta charset declared in the head.
        buildHtml(scopeLabel = scope.exportLabel(), svg = svg).encodeToByteArray()
    }

    /** Full self-contained HTML document with the SVG map and a colour legend. */
    internal fun buildHtml(scopeLabel: String, svg: String): String = buildString {
        append("<!DOCTYPE html>\n")
        append("<html><head><meta charset=\"utf-8\">")
        append("<title>Parish Churches Map - ${escapeHtml(scopeLabel)}</title>")
        append("<style>").append(CSS).append("</style>")
        append("</head><body>")
        append("<h1>${escapeHtml(scopeLabel)}</h1>")
        append("<div class=\"map-wrap\">").append(svg).append("</div>")
        append(legendHtml())
        append("</body></html>")
    }

    /**
     * Pure SVG builder. Projects lat/lng with a cosine-of-mean-latitude
     * correction and scales to the viewBox, preserving aspect ratio.
     */
    internal fun buildSvg(
        churches: List<Church>,
        rings: List<List<Pair<Double, Double>>>,
        bounds: GeoBounds,
        boundaryStrength: BoundaryStrength,
        dotSize: DotSize,
        dotOpacity: DotOpacity,
        isSubscribed: Boolean,
        resultIds: Set<Long>
    ): String {
        val meanLat = (bounds.minLat + bounds.maxLat) / 2.0
        val cosLat = cos(meanLat * PI / 180.0)

        // Longitude degrees shrink by cos(latitude). At 52° cos is about 0.616, so 2° of longitude
        // spans about 1.23 units against 1° of latitude.
        val spanX = (bounds.maxLng - bounds.minLng) * cosLat
        val spanY = bounds.maxLat - bounds.minLat
        // A single church, or points sharing one meridian or parallel, gives a zero span. Using
        // 1.0 instead avoids dividing by zero in width and project().
        val safeSpanX = if (spanX > 0) spanX else 1.0
        val safeSpanY = if (spanY > 0) spanY else 1.0

        val height = VIEW_HEIGHT
        // Height is fixed and width follows the projected aspect ratio. For example, spanX 1.23
        // and spanY 1.0 give a viewBox of 1230 x 1000.
        val width = height * (safeSpanX / safeSpanY)
        val margin = height * MARGIN_FRACTION
        // Stroke and dot radius scale with width. The CSS stretches the SVG to page width, so both
        // keep the same on-screen proportion whatever the area's shape.
        val strokeWidth = width * STROKE_FRACTION
        val radius = width * dotSize.radiusFraction

        fun project(lng: Double, lat: Double): Pair<Double, Double> {
            // Maps minLng to margin and maxLng to width - margin. The margin comes from height, so
            // it is the same on both axes.
            val x = margin + ((lng - bounds.minLng) * cosLat / safeSpanX) * (width - 2 * margin)
            // Latitude increases upward, SVG y increases downward; flip Y.
            val y = margin + ((bounds.maxLat - lat) / safeSpanY) * (height - 2 * margin)
            return x to y
        }

        return buildString {
            append(
                "<svg viewBox=\"0 0 ${fmt(width)} ${fmt(height)}\" " +
                    "xmlns=\"http://www.w3.org/2000/svg\">"
            )
            // Opaque white behind the map, so it does not show the page's tinted background.
            append("<rect width=\"100%\" height=\"100%\" fill=\"#ffffff\"/>")

            // Boundary outlines (outer rings only).
            if (rings.isNotEmpty()) {
                append("<path d=\"")
                for (ring in rings) {
                    // Skipping an empty ring avoids emitting a bare "Z" with no preceding "M".
                    if (ring.isEmpty()) continue
                    ring.forEachIndexed { index, (lng, lat) ->
                        val (x, y) = project(lng, lat)
                        // Each ring opens a new subpath with M, and Z closes it to its first
                        // point. All rings share one path, so one stroke style applies.
                        append(if (index == 0) "M" else "L")
                        append(fmt(x)).append(' ').append(fmt(y)).append(' ')
                    }
                    append("Z ")
                }
                append(
                    "\" fill=\"none\" stroke=\"${boundaryStrength.hex}\" " +
                        "stroke-width=\"${fmt(strokeWidth)}\"/>"
                )
            }

            // Church dots.
            for (church in churches) {
                val lat = Church.latLngToDouble(church.lat)
                val lng = Church.latLngToDouble(church.lng)
                val (x, y) = project(lng, lat)
                // Exact, case-sensitive match on the county name.
                val isRutland = church.countyName == "Rutland"
                // Precedence: search results override the photo colour, which overrides recorded
                // status.
                val colour = when {
                    church.churchId in resultIds -> colourResult
                    church.hasPcpaImages -> accessibilityColour(
                        hasPcpaImages = true,
                        isSubscribed = isSubscribed,
                        isRutland = isRutland
                    )
                    else -> markerColour(recordedMarkerType(church))
                }
                append("<circle cx=\"${fmt(x)}\" cy=\"${fmt(y)}\" r=\"${fmt(radius)}\" ")
                append("fill=\"${colour.toHex()}\" fill-opacity=\"${dotOpacity.alpha}\"/>")
            }
            append("</svg>")
        }
    }

    /**
     * The legend is fixed and lists every colour, whether or not any dot uses it.
     */
    private fun legendHtml(): String = buildString {
        append("<div class=\"legend\">")
        appendLegendRow(colourResult, "Search result match")
        appendLegendRow(colourSubscribedPhoto, "Photos available")
        appendLegendRow(colourStandardPhoto, "Photos available (subscribe to view)")
        appendLegendRow(colourRecordedFull, "Fully recorded (no photos available yet)")
        appendLegendRow(colourRecordedPart, "Partially recorded (no photos available yet)")
        appendLegendRow(colourStandard, "Not yet recorded")
        append("</div>")
    }

    private fun StringBuilder.appendLegendRow(colour: Color, label: String) {
        append("<div class=\"legend-row\"><span class=\"swatch\" ")
        append("style=\"background:${colour.toHex()}\"></span>")
        append("<span>${escapeHtml(label)}</span></div>")
    }

    /** Simple bounding box over church coordinates and boundary rings. */
    internal data class GeoBounds(
        val minLng: Double,
        val maxLng: Double,
        val minLat: Double,
        val maxLat: Double
    )

    /** Formats a number compactly (2 dp) for SVG/HTML output. */
    private fun fmt(value: Double): String = (round(value * 100) / 100.0).toString()

    /**
     * "&" must be replaced first; otherwise the "&" in entities added by later replacements would
     * be escaped again.
     */
    private fun escapeHtml(text: String): String =
        text.replace("&", "&amp;")
            .replace("<", "&lt;")
            .replace(">", "&gt;")
            .replace("\"", "&quot;")

    private fun Color.toHex(): String {
        /**
         * Channels in 0..1 scale to 0..255 and truncate, so 0.5 becomes 127. Alpha is dropped;
         * opacity comes from fill-opacity.
         */
        val r = (red * 255).toInt().coerceIn(0, 255)
        val g = (green * 255).toInt().coerceIn(0, 255)
        val b = (blue * 255).toInt().coerceIn(0, 255)
        return "#" + hexByte(r) + hexByte(g) + hexByte(b)
    }

    private fun hexByte(value: Int): String {
        val hex = "0123456789ABCDEF"
        // High nibble, then low; 200 gives "C8".
        return "" + hex[(value shr 4) and 0xF] + hex[value and 0xF]
    }

    /**
     * The swatch border-radius makes legend keys round like the map dots.
     */
    private val CSS = """
        body { font-family: -apple-system, "Segoe UI", Roboto, Arial, sans-serif; margin: 0; padding: 24px; color: #222; background: #fdf6f2; }
        h1 { font-size: 20px; margin: 0 0 16px; }
        .map-wrap { width: 100%; max-width: 2800px; }
        .map-wrap svg { width: 100%; height: auto; display: block; }
        .legend { display: flex; flex-wrap: wrap; gap: 16px; margin-top: 16px; }
        .legend-row { display: flex; align-items: center; gap: 6px; font-size: 13px; }
        .swatch { width: 12px; height: 12px; border-radius: 50%; display: inline-block; }
    """.trimIndent()
}
