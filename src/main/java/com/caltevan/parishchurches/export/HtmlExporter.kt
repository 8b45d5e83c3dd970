/*
 * Renders a details-page state as one UTF-8 HTML document and returns it as bytes. build first
 * fetches image bytes through downloadImageFromS3Common and turns each into a base64 data URI. It
 * then writes the head, header, description, dates, people and features, in that fixed order, into
 * one StringBuilder that all the append helpers share. Text from the state goes through escapeHtml
 * before it is written, and section labels are escaped inside sectionHeader. Images whose download
 * returns null are left out of the page.
 */
package com.caltevan.parishchurches.export

import com.caltevan.parishchurches.database.entities.PCAImage
import com.caltevan.parishchurches.model.thumbnailKey
import com.caltevan.parishchurches.model.toDisplayStrings
import com.caltevan.parishchurches.network.SyncManager
import com.caltevan.parishchurches.s3.downloadImageFromS3Common
import com.caltevan.parishchurches.screens.DetailsViewModel
import io.ktor.client.HttpClient
import kotlin.io.encoding.Base64
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.withContext

/**
 * Builds a self-contained HTML page for a details page. The defining image
 * and any feature thumbnails are embedded as base64 `data:` URIs, so the page
 * has no external asset dependencies.
 *
 * [build] is `suspend` because it downloads the images; it runs on the IO
 * dispatcher.
 */
object HtmlExporter {

    /**
     * The result is the whole page as bytes. The state is only read, and every network call
     * finishes before the first byte of HTML is written.
     */
    suspend fun build(
        state: DetailsViewModel.State,
        httpClient: HttpClient,
        syncManager: SyncManager,
    ): ByteArray = withContext(Dispatchers.IO) {
        // Download the defining image first, then the feature thumbnails in parallel.
        val definingImageDataUri = state.definingImage?.let { image ->
            imageDataUri(image, httpClient, syncManager)
        }

        // coroutineScope waits for every async download. If any one of them throws, its siblings
        // are cancelled and the exception leaves build. If two features share a featureId,
        // associate keeps the later one's URI.
        val featureImageUris: Map<Long, String?> = coroutineScope {
            // Features without a defining image never get a map entry.
            state.featureGroups.flatMap { it.features }
                .mapNotNull { it.definingImage?.let { image -> it.featureId to image } }
                .map { (featureId, image) ->
                    featureId to async { imageDataUri(image, httpClient, syncManager) }
                }
                .associate { (featureId, deferred) -> featureId to deferred.await() }
        }

        val sb = StringBuilder()
        sb.append("<!DOCTYPE html>\n")
        // The charset declared here matches the UTF-8 bytes produced by encodeToByteArray at the
        // end.
        sb.append("<html><head><meta charset=\"utf-8\">")
        sb.append("<title>").append(escapeHtml(state.title)).append(" - ")
            .append(escapeHtml(state.placeName)).append("</title>")
        // The stylesheet is inlined, so the page needs no separate file.
        sb.append("<style>").append(CSS).append("</style>")
        sb.append("</head><body>")

        // The order of these calls is the order the sections appear in the page.
        appendHeader(sb, state, definingImageDataUri)
        appendDescription(sb, state)
        appendDates(sb, state)
        appendPeople(sb, state)
        appendFeatures(sb, state, featureImageUris)

        sb.append("</body></html>")
        sb.toString().encodeToByteArray()
    }

    private suspend fun imageDataUri(
        image: PCAImage,
        httpClient: HttpClient,
        syncManager: SyncManager,
    ): String? {
        // Every embedded image, the defining one included, is fetched by its thumbnail key.
        val key = image.thumbnailKey()
        // A null download result makes this function return null, which callers read as "no
        // image".
        val bytes = downloadImageFromS3Common(
            httpClient,
            syncManager,
            "pcpa",
            key,
            image.orientation,
            image.redacted,
        ) ?: return null
        // The MIME type is always image/jpeg. Base64 output uses only letters, digits, '+', '/'
        // and '=', so the URI is put into the src attribute without escaping. For example, 3000
        // bytes become 4000 characters.
        return "data:image/jpeg;base64," + Base64.encode(bytes)
    }

    private fun appendHeader(sb: StringBuilder, state: DetailsViewModel.State, imageDataUri: String?) {
        sb.append("<div class=\"header\">")
        if (imageDataUri != null) {
            // The rotation comes from the same state.definingImage the URI was built from. It is
            // applied as a CSS transform inside a square wrapper that clips overflow.
            val rotation = rotationDegrees(state.definingImage?.orientation)
            sb.append("<div class=\"defining-image-wrap\">")
            sb.append("<img src=\"").append(imageDataUri).append("\" alt=\"\" ")
                .append("style=\"transform: rotate(").append(rotation).append("deg)\">")
            sb.append("</div>")
        }
        sb.append("<div class=\"header-text\">")
        sb.append("<h1>").append(escapeHtml(state.title)).append("</h1>")
        sb.append("<h2>").append(escapeHtml(state.placeName)).append("</h2>")
        // The county line is always written, even when blank, unlike the optional lines below it.
        sb.append("<p class=\"muted\">").append(escapeHtml(state.countyName)).append("</p>")
        if (state.subtitle.isNotBlank()) {
            sb.append("<p class=\"muted\">").append(escapeHtml(state.subtitle)).append("</p>")
        }
        if (state.ngrString.isNotBlank()) {
            sb.append("<p class=\"muted mono\">NGR: ").append(escapeHtml(state.ngrString)).append("</p>")
        }
        if (state.latString.isNotBlank()) {
            sb.append("<p class=\"muted mono\">Lat: ").append(escapeHtml(state.latString)).append("</p>")
        }
        if (state.lngString.isNotBlank()) {
            sb.append("<p class=\"muted mono\">Lng: ").append(escapeHtml(state.lngString)).append("</p>")
        }
        sb.append("</div></div>")
    }

    private fun appendDescription(sb: StringBuilder, state: DetailsViewModel.State) {
        // The CSS gives .description white-space: pre-wrap, so newlines in the text show without
        // any br tags.
        if (state.description.isBlank()) return
        sb.append("<div class=\"description\">")
            .append(escapeHtml(state.description))
            .append("</div>")
    }

    private fun appendDates(sb: StringBuilder, state: DetailsViewModel.State) {
        if (state.dates.isEmpty()) return
        // Both guards are needed: a non-empty dates list can still format to no lines.
        val formatted = state.dates.toDisplayStrings()
        if (formatted.isEmpty()) return
        // One formatted line gives the header "DATE"; two or more give "DATES".
        sb.append(sectionHeader(if (formatted.size == 1) "Date" else "Dates", large = true))
        sb.append("<ul class=\"dates\">")
        formatted.forEach { line -> sb.append("<li>").append(escapeHtml(line)).append("</li>") }
        sb.append("</ul>")
    }

    private fun appendPeople(sb: StringBuilder, state: DetailsViewModel.State) {
        if (state.peopleGroups.isEmpty()) return
        for (group in state.peopleGroups) {
            // A group with no people still gets its header and an empty list.
            sb.append(sectionHeader(group.roleLabel, large = true))
            sb.append("<ul class=\"people\">")
            for (person in group.people) {
                sb.append("<li><span class=\"person-name\">")
                    .append(escapeHtml(person.displayName))
                    .append("</span>")
                // This check is isNotEmpty, not isNotBlank, so a whitespace-only dates string
                // still adds the br and span.
                if (person.dates.isNotEmpty()) {
                    sb.append("<br><span class=\"muted\">")
                        .append(escapeHtml(person.dates))
                        .append("</span>")
                }
                sb.append("</li>")
            }
            sb.append("</ul>")
        }
    }

    private fun appendFeatures(
        sb: StringBuilder,
        state: DetailsViewModel.State,
        featureImageUris: Map<Long, String?>,
    ) {
        if (state.featureGroups.isEmpty()) return
        // The divider and the "FEATURES" header only appear when there is at least one category.
        sb.append("<hr class=\"section-divider\">")
        sb.append(sectionHeader("Features", large = true, big = true))
        for (category in state.featureGroups) {
            // The count includes features without a thumbnail. For example, a category "Nave" with
            // 3 features gives "NAVE (3)".
            sb.append(sectionHeader("${category.categoryName} (${category.features.size})"))
            sb.append("<div class=\"feature-list\">")
            for (feature in category.features) {
                sb.append("<div class=\"feature-row\">")
                // A missing key and a null value both mean no thumbnail, and the row then holds
                // only text.
                val imgUri = featureImageUris[feature.featureId]
                if (imgUri != null) {
                    val rotation = rotationDegrees(feature.definingImage?.orientation)
                    sb.append("<div class=\"feature-thumb-wrap\">")
                    sb.append("<img src=\"").append(imgUri).append("\" alt=\"\" ")
                        .append("style=\"transform: rotate(").append(rotation).append("deg)\">")
                    sb.append("</div>")
                }
                sb.append("<div class=\"feature-text\">")
                sb.append("<div class=\"feature-title\">")
                    .append(escapeHtml(feature.title)).append("</div>")
                if (feature.description.isNotBlank()) {
                    sb.append("<div class=\"feature-desc muted\">")
                        .append(escapeHtml(feature.description)).append("</div>")
                }
                sb.append("</div></div>")
            }
            sb.append("</div>")
        }
    }

    /**
     * A null orientation, or an index outside IMAGE_ROTATIONS (negative ones included), falls back
     * to 0, meaning no rotation.
     */
    private fun rotationDegrees(orientation: Int?): Int =
        orientation?.let { PCAImage.IMAGE_ROTATIONS.getOrNull(it)?.toInt() } ?: 0

    // Escapes the label itself, so callers pass raw text.
    private fun sectionHeader(label: String, large: Boolean = false, big: Boolean = false): String {
        // For example, large = true and big = true give "section-header large big".
        val cls = buildString {
            append("section-header")
            if (large) append(" large")
            if (big) append(" big")
        }
        // Uppercasing happens before escaping so that entity names stay lowercase. For example,
        // "Nave & Aisles (3)" becomes "NAVE &amp; AISLES (3)".
        return "<div class=\"$cls\">" + escapeHtml(label.uppercase()) + "</div>"
    }

    /**
     * & must be replaced first, otherwise the & of an inserted "&lt;" would itself become
     * "&amp;lt;". Double quotes are escaped because every attribute written here is double-quoted.
     */
    private fun escapeHtml(s: String): String = s
        .replace("&", "&amp;")
        .replace("<", "&lt;")
        .replace(">", "&gt;")
        .replace("\"", "&quot;")

    /**
     * In this stylesheet, .section-header.big comes after .large with the same specificity, so
     * 18px wins when both classes are set. The .section-header rule also uppercases with CSS, on
     * top of label.uppercase() in sectionHeader.
     */
    private const val CSS = """body { font-family: -apple-system, "Segoe UI", Roboto, Arial, sans-serif; margin: 0; padding: 24px; color: #222; background: #fdf6f2; }
.header { display: flex; gap: 16px; align-items: flex-start; }
.defining-image-wrap { width: 220px; max-width: 40vw; aspect-ratio: 1 / 1; border-radius: 12px; overflow: hidden; flex-shrink: 0; }
.defining-image-wrap img { display: block; width: 100%; height: 100%; object-fit: contain; }
.header-text h1 { margin: 0; font-size: 22px; }
.header-text h2 { margin: 2px 0; font-size: 18px; }
.muted { color: #666; margin: 2px 0; }
.mono { font-family: Consolas, Menlo, monospace; }
.description { margin: 16px 0; white-space: pre-wrap; line-height: 1.4; }
.section-header { text-transform: uppercase; letter-spacing: 0.05em; color: #666; font-size: 12px; font-weight: 600; margin: 16px 0 6px; }
.section-header.large { font-size: 15px; color: #333; }
.section-header.big { font-size: 18px; }
.section-divider { border: none; border-top: 2px solid #ddd; margin: 20px 0 4px; }
ul.dates, ul.people { list-style: none; margin: 0; padding: 0; }
ul.dates li, ul.people li { padding: 4px 0; }
.feature-list { display: flex; flex-direction: column; }
.feature-row { display: flex; gap: 10px; align-items: center; padding: 8px 0; border-bottom: 1px solid #eee; }
.feature-thumb-wrap { width: 64px; height: 64px; border-radius: 8px; overflow: hidden; flex-shrink: 0; }
.feature-thumb-wrap img { display: block; width: 100%; height: 100%; object-fit: cover; }
.feature-title { font-weight: 600; }
.feature-desc { font-size: 13px; }"""
}
