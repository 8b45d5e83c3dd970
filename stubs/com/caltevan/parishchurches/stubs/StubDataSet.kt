// Stand-in data for the app's server download (/pcpa/downloadWithToken) and its photo store: a
// few made-up churches, features, keywords and photos in the download's JSON-lines format. Each
// row carries the time it last changed; deletions are kept with their time, so a download after
// a time marker sends only what changed since. Tests change rows with update and delete. The
// photo store also holds the photos that the app's bundled sample names.
package com.caltevan.parishchurches.stubs

import java.util.zip.ZipInputStream
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.put
import pelvitix.composeapp.generated.resources.Res

class StubDataSet {
    private class Row(val json: JsonObject, val changed: Long)
    private class Removed(val id: Long, val targetType: Int, val targetId: Long, val time: Long)

    private var clock = 0L
    private val tables = SECTIONS.keys.associateWith { linkedMapOf<Long, Row>() }
    private val deletions = mutableListOf<Removed>()

    init {
        church(1, "St Mary", "Northwold", 4_850_000, 3_080_000, 52.6690, -0.7270)
        church(2, "All Saints", "Eastbrook", 4_950_000, 3_050_000, 52.6400, -0.5800)
        church(3, "St Peter", "Westmere", 4_750_000, 3_120_000, 52.7060, -0.8730)
        put("features", 11, buildJsonObject {
            put("featureId", 11); put("churchId", 1); put("title", "Font")
            put("description", "A plain tub font."); put("featureType", 0)
            put("creationTime", 0); put("hasAdditionalImages", false)
        })
        put("features", 12, buildJsonObject {
            put("featureId", 12); put("churchId", 2); put("title", "Tower")
            put("description", "A west tower of three stages."); put("featureType", 0)
            put("creationTime", 0); put("hasAdditionalImages", false)
        })
        keyword(100, "Font", 1)
        keyword(1000, "Tower", 10)
        image(21, "north.jpg", redacted = false)
        image(22, "font.jpg", redacted = true)
        targetImage(31, imageId = 21, targetType = 1, targetId = 1)
        targetImage(32, imageId = 22, targetType = 2, targetId = 11)
    }

    /** A strictly increasing millisecond clock, so a change is always later than a download before it. */
    private fun tick(): Long {
        clock = maxOf(clock + 1, System.currentTimeMillis())
        return clock
    }

    private fun put(section: String, id: Long, json: JsonObject) {
        val time = tick()
        tables.getValue(section)[id] = Row(JsonObject(json + ("lastUpdateTime" to JsonPrimitive(time))), time)
    }

    private fun church(id: Long, dedication: String, place: String, ngrE: Int, ngrN: Int, lat: Double, lng: Double) =
        put("churches", id, buildJsonObject {
            put("churchId", id); put("dedication", dedication); put("placeName", place)
            put("countyName", "Stubshire"); put("diocese", "Stubchester")
            put("ngrE", ngrE); put("ngrN", ngrN)
            put("lat", (lat * 1_000_000).toInt()); put("lng", (lng * 1_000_000).toInt())
            put("averageLockingStatus", 1); put("averageStarRating", 3)
            put("averageGlassStarRating", 0); put("averageMonumentStarRating", 0)
            put("exterior", 2); put("interior", 2); put("insertedUserId", 1)
            put("listedBuildingId", 0); put("lastModifiedByUserId", 1)
            put("hasPhotos", true); put("hasPcpaImages", true)
            put("description", "$dedication, $place: a small stone church.")
        })

    private fun keyword(id: Long, keyword: String, category: Int) = put("keywords", id, buildJsonObject {
        put("keywordId", id); put("keyword", keyword); put("keywordCategory", category); put("creationTime", 0)
    })

    private fun image(id: Long, fileName: String, redacted: Boolean) = put("pcaImages", id, buildJsonObject {
        put("pcaImageId", id); put("year", 2020); put("catRef", "SB$id"); put("fileName", fileName)
        put("orientation", 0); put("redacted", redacted); put("q", "q1"); put("folder", "f1"); put("creationTime", 0)
    })

    private fun targetImage(id: Long, imageId: Long, targetType: Int, targetId: Long) =
        put("targetImages", id, buildJsonObject {
            put("id", id); put("imageId", imageId); put("targetType", targetType); put("targetId", targetId)
            put("imageDescriptionId", 0); put("creationTime", 0)
        })

    /** Sets one text field of a row, which makes the row changed now. */
    @Synchronized
    fun update(section: String, id: Long, field: String, value: String) {
        val row = tables.getValue(section).getValue(id)
        put(section, id, JsonObject(row.json + (field to JsonPrimitive(value))))
    }

    /** Removes a row and records its deletion now. */
    @Synchronized
    fun delete(section: String, id: Long) {
        tables.getValue(section).remove(id) ?: return
        deletions += Removed(deletions.size + 1L, SECTIONS.getValue(section), id, tick())
    }

    @Synchronized
    fun changesAfter(tMark: Long): Int =
        tables.values.sumOf { rows -> rows.values.count { it.changed > tMark } } + deletions.count { it.time > tMark }

    /** The download body: every row when tMark is 0, else rows and deletions after tMark, then the server time. */
    @Synchronized
    fun download(tMark: Long): String = buildString {
        val serverTime = tick()
        appendLine("SUCCESS")
        for (section in SECTIONS.keys) {
            val rows = tables.getValue(section).values.filter { it.changed > tMark }
            appendLine(rows.size)
            rows.forEach { appendLine(it.json) }
            appendLine("STOPSECTION")
        }
        val removed = deletions.filter { it.time > tMark }
        appendLine(removed.size)
        removed.forEach {
            appendLine(buildJsonObject {
                put("deletionId", it.id); put("targetType", it.targetType)
                put("targetId", it.targetId); put("deletionTime", it.time)
            })
        }
        appendLine("STOPSECTION")
        appendLine(serverTime)
        appendLine("STOPSECTION")
    }

    /** True when [key] (index/... or full/...) names a photo of the data set or of the bundled sample. */
    @Synchronized
    fun hasPhoto(key: String): Boolean = key.substringBefore('/') in setOf("index", "full") &&
        key.substringAfter('/').let { path ->
            path in SAMPLE_PHOTOS || tables.getValue("pcaImages").values.any { photoPath(it.json) == path }
        }

    companion object {
        /** year/q/folder/fileName of an image row, as the photo keys name it. */
        private fun photoPath(j: JsonObject): String {
            fun s(name: String) = (j[name] as JsonPrimitive).content
            return "${s("year")}/${s("q")}/${s("folder")}/${s("fileName")}"
        }

        /** The photos that the image rows of the app's bundled sample (files/rutland.zip) name. */
        private val SAMPLE_PHOTOS: Set<String> by lazy {
            val zip = ZipInputStream(runBlocking { Res.readBytes("files/rutland.zip") }.inputStream())
            zip.nextEntry
            // The sample's sections stand in download order, each closed by STOPSECTION.
            val section = zip.readBytes().decodeToString().split("STOPSECTION")[SECTIONS.keys.indexOf("pcaImages")]
            section.lines().filter { it.startsWith("{") }.map { photoPath(Json.parseToJsonElement(it).jsonObject) }.toSet()
        }

        /** The download's sections in stream order, with the target type their deletions carry. */
        val SECTIONS = linkedMapOf(
            "churches" to 1, "features" to 2, "persons" to 7, "keywords" to 5, "pcaImages" to 6,
            "targetImages" to 9, "targetKeywords" to 10, "targetPersons" to 11, "targetDates" to 8,
            "fieldTrips" to 4, "churchTrips" to 3, "pcaUserComments" to 12,
        )
    }
}
