package com.caltevan.parishchurches.mapping

import com.caltevan.parishchurches.utils.LruCache
import com.caltevan.parishchurches.utils.currentTimeMs
import com.caltevan.parishchurches.utils.getCacheDir
import okio.FileSystem
import okio.Path
import okio.Path.Companion.toPath

/**
 * Two-layer tile cache: in-memory LRU + persistent disk (okio).
 *
 * Eviction strategy:
 *   Memory — LRU, capped at [maxMemoryEntries] entries.
 *   Disk   — age-based: entries older than [diskMaxAgeMs] are deleted on
 *            startup and when read. Size-based eviction runs opportunistically
 *            every 50 puts when the disk cache exceeds [maxDiskSizeBytes].
 *
 * @param name           Unique cache name — used to locate the disk cache directory.
 * @param maxMemoryEntries Maximum entries to hold in the in-memory LRU.
 * @param maxDiskSizeBytes Soft cap on total disk usage in bytes.
 * @param diskMaxAgeMs   Entries older than this are evicted on startup and on read.
 * @param serialize      Converts [V] to a ByteArray for disk storage.
 * @param deserialize    Reconstructs [V] from a ByteArray read from disk.
 */
class TileCache<V>(
    private val name: String,
    private val maxMemoryEntries: Int,
    private val maxDiskSizeBytes: Long,
    private val diskMaxAgeMs: Long,
    private val serialize: (V) -> ByteArray,
    private val deserialize: (ByteArray) -> V,
) {
    private val memoryCache = LruCache<String, V>(maxMemoryEntries)
    private val cacheDir: Path = getCacheDir(name).toPath()
    private val fs = FileSystem.SYSTEM

    init {
        // Ensure the cache directory exists and clean up expired entries on startup
        try {
            fs.createDirectories(cacheDir)
        } catch (e: Exception) {
            println("TileCache[$name]: failed to create cache dir: ${e.message}")
        }
        // This runs even if directory creation failed; its own catch handles the missing
        // directory.
        evictExpiredDiskEntries()
    }

    /**
     * Retrieves a tile from memory or disk.
     * Returns null if the tile is not cached or has expired.
     */
    fun get(key: String): V? {
        // Fast path: memory hit
        memoryCache.get(key)?.let { return it }

        // Disk path
        val file = cacheDir / sanitiseKey(key)
        return try {
            if (!fs.exists(file)) return null

            // Check age before reading
            val metadata = fs.metadata(file)
            // A missing timestamp counts as 0, so such a file is treated as expired and removed.
            val lastModified = metadata.lastModifiedAtMillis ?: 0L
            val age = currentTimeMs() - lastModified

            // The check is strictly greater, so a file exactly diskMaxAgeMs old is still served.
            if (age > diskMaxAgeMs) {
                fs.delete(file)
                return null
            }

            val bytes = fs.read(file) { readByteArray() }
            val value = deserialize(bytes) ?: return null
            // Promote back to memory on disk hit
            memoryCache.put(key, value)
            value
        } catch (e: Exception) {
            // Any failure, including one thrown by deserialize, is reported as a cache miss.
            println("TileCache[$name]: disk read failed for $key: ${e.message}")
            null
        }
    }

    /**
     * Stores a tile in memory and disk.
     * Disk write failures are logged but do not prevent the memory put.
     */
    fun put(key: String, value: V) {
        // Always put in memory first
        memoryCache.put(key, value)

        // Persist to disk
        try {
            val file = cacheDir / sanitiseKey(key)
            val bytes = serialize(value)
            fs.write(file) { write(bytes) }

            // Opportunistic size-based eviction
            if (++putCount % 50 == 0) evictOldestDiskEntriesIfNeeded()
        } catch (e: Exception) {
            println("TileCache[$name]: disk write failed for $key: ${e.message}")
        }
    }

    /** Removes a specific tile from both memory and disk. */
    fun invalidate(key: String) {
        // Memory is dropped first, so a failed disk delete still removes the in-memory copy.
        memoryCache.remove(key)
        try {
            fs.delete(cacheDir / sanitiseKey(key))
        } catch (e: Exception) {
            println("TileCache[$name]: invalidate failed for $key: ${e.message}")
        }
    }

    /** Deletes all entries from the disk cache. */
    fun clear() {
        try {
            // Only the disk layer is emptied, so get can still return tiles held in memory.
            fs.list(cacheDir).forEach { fs.delete(it) }
        } catch (e: Exception) {
            println("TileCache[$name]: clear failed: ${e.message}")
        }
    }

    // ── Private helpers ────────────────────────────────────────────────────────

    private var putCount = 0

    private fun evictExpiredDiskEntries() {
        try {
            val now = currentTimeMs()
            fs.list(cacheDir).forEach { file ->
                val lastModified = fs.metadata(file).lastModifiedAtMillis ?: 0L
                if (now - lastModified > diskMaxAgeMs) fs.delete(file)
            }
        } catch (e: Exception) {
            println("TileCache[$name]: evict expired failed: ${e.message}")
        }
    }

    private fun evictOldestDiskEntriesIfNeeded() {
        try {
            val files = fs.list(cacheDir)
            val totalSize = files.sumOf {
                try {
                    fs.metadata(it).size ?: 0L
                } catch (e: Exception) {
                    0L
                }
            }
            if (totalSize <= maxDiskSizeBytes) return

            // Sort oldest first and delete until under the cap
            val sorted = files.sortedBy {
                try {
                    fs.metadata(it).lastModifiedAtMillis ?: 0L
                } catch (e: Exception) {
                    0L
                }
            }
            var currentSize = totalSize
            for (file in sorted) {
                if (currentSize <= maxDiskSizeBytes) return
                try {
                    // Read the size before deleting, because metadata is no longer available once
                    // the file is gone; an unknown size counts as 0 and frees nothing from the
                    // running total.
                    val fileSize = fs.metadata(file).size ?: 0L
                    fs.delete(file)
                    currentSize -= fileSize
                } catch (e: Exception) {
                    // Skip files that can't be inspected or removed
                }
            }
        } catch (e: Exception) {
            println("TileCache[$name]: evict oldest failed: ${e.message}")
        }
    }

    /**
     * Path separators become underscores, so every key is one flat file in cacheDir;
     * "12/2047/1362" is stored as "12_2047_1362".
     */
    private fun sanitiseKey(key: String) = key
        .replace("/", "_")
        .replace("\\", "_")
}
