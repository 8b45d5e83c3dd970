/*
 * Loads map tiles in parallel. Each tile is looked up in a shared cache first, and on a miss it is
 * fetched over HTTP, decoded and stored back in the cache. The HTTP client and the cache are both
 * created lazily on first use and kept for the life of the process.
 */
package com.caltevan.parishchurches.mapping

import androidx.compose.ui.graphics.ImageBitmap
import com.caltevan.parishchurches.utils.DesktopConstants
import com.caltevan.parishchurches.utils.toByteArray
import com.caltevan.parishchurches.utils.toImageBitmap
import io.ktor.client.HttpClient
import io.ktor.client.engine.okhttp.OkHttp
import io.ktor.client.request.get
import io.ktor.client.statement.readRawBytes
import io.ktor.http.isSuccess
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope

private val tileClient by lazy { HttpClient(OkHttp) }

private val tileCache by lazy {
    // Holds up to 1024 entries in memory. The disk limit is 200 × 1024 × 1024 = 209,715,200 bytes,
    // and the disk age limit is 30 days, which is 2,592,000,000 ms. Bitmaps are turned into bytes
    // on write and back into bitmaps on read.
    TileCache<ImageBitmap>(
        name = "tiles",
        maxMemoryEntries = 1024,
        maxDiskSizeBytes = 200L * 1024 * 1024,
        diskMaxAgeMs = 30L * 24 * 60 * 60 * 1000,
        serialize = { it.toByteArray() },
        deserialize = { it.toImageBitmap() }
    )
}

/**
 * Fetches the given tiles, from the tile cache where held, else from the tile server, keyed
 * "z/x/y". Tiles that fail to load are left out.
 */
suspend fun fetchTiles(tiles: List<TileCoord>): Map<String, ImageBitmap> = coroutineScope {
    // Every tile starts at once as a child of coroutineScope, so the call returns only after all
    // of them finish.
    tiles.map { tile ->
        async {
            val key = "${tile.z}/${tile.x}/${tile.y}"
            // A cache hit returns at once, without any network call.
            tileCache.get(key)?.let { return@async key to it }
            try {
                val url = DesktopConstants.TILE_URL
                    .replace("{z}", tile.z.toString())
                    .replace("{x}", tile.x.toString())
                    .replace("{y}", tile.y.toString())
                val response = tileClient.get(url)
                // A non-success status drops the tile without caching it, so the next call tries
                // it again.
                if (!response.status.isSuccess()) return@async null
                val bitmap = response.readRawBytes().toImageBitmap()
                tileCache.put(key, bitmap)
                key to bitmap
            } catch (e: Exception) {
                // Any failure, including bytes that do not decode, becomes null and is filtered
                // out, so the map can have fewer keys than there were tiles.
                println("fetchTiles: $key failed: ${e.message}")
                null
            }
        }
    }.awaitAll().filterNotNull().toMap()
}
