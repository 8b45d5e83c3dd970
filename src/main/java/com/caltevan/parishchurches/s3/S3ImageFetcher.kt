/*
 * Supplies image bytes to Coil for an S3 URI, taking the bucket from the host, the key from the
 * path, and optional "orientation" and "redacted" query parameters. Non-redacted images are read
 * from a per-URI cache file when it passes the size and validity checks. Otherwise they are
 * downloaded and written to that file. Redacted images always skip the cache. The bytes are
 * returned in an okio Buffer tagged DISK or NETWORK by where they came from.
 */
package com.caltevan.parishchurches.s3

import coil3.decode.DataSource
import coil3.decode.ImageSource
import coil3.fetch.FetchResult
import coil3.fetch.Fetcher
import coil3.fetch.SourceFetchResult

import com.caltevan.parishchurches.network.SyncManager
import com.eygraber.uri.Uri

import io.ktor.client.HttpClient

import okio.Buffer
import okio.FileSystem
import okio.Path
import okio.buffer

// Prefix for cache file names
private const val PREFIX = "M"

class S3ImageFetcher(
    private val data: Uri,
    private val cacheDir: Path,
    private val syncManager: SyncManager,
    private val httpClient: HttpClient,
) : Fetcher {

    override suspend fun fetch(): FetchResult {
        // A missing parameter counts as false, and toBoolean ignores case, so "TRUE" is redacted
        // but "yes" is not.
        val isRedacted = data.getQueryParameter("redacted")?.toBoolean() ?: false
        if (!isRedacted) {
            // The credentials are only null-checked here, so a non-redacted request without them
            // fails before any cache read or download.
            syncManager.getStoredCredentials()
                ?: throw Exception("No credentials available")
        }

        val bucketName = data.host
            ?: throw IllegalStateException("No bucket in S3 URI")
        val fullKey = data.path
            ?: throw IllegalStateException("No key in S3 URI")
        val key = fullKey.removePrefix("/")
        val orientation = data.getQueryParameter("orientation")
            ?.toIntOrNull() ?: 0

        // The name hashes the whole URI string, query included, so the same key with another
        // orientation gets its own file; a hash of -123 gives "M-123".
        val cacheKey = PREFIX + data.toString().hashCode()
        val cachePath = cacheDir.resolve(cacheKey)

        // Try reading from disk cache
        val cachedBytes = if (!isRedacted && FileSystem.SYSTEM.exists(cachePath)) {
            try {
                // An unknown size counts as 0, so that entry is treated as truncated.
                val size = FileSystem.SYSTEM.metadata(cachePath).size ?: 0L
                if (size < 100L) {
                    // Truncated file - delete and fall through
                    FileSystem.SYSTEM.delete(cachePath)
                    // Thrown only to reach the catch below, which yields null and forces a fresh
                    // download.
                    throw Exception("Cache entry too small")
                }
                val buffer = Buffer()
                FileSystem.SYSTEM.source(cachePath).buffer().use { buffer.writeAll(it) }
                val raw = buffer.readByteArray()
                if (!isValidCacheEntry(raw)) {
                    FileSystem.SYSTEM.delete(cachePath)
                    throw Exception("Cache entry invalid")
                }
                decodeFromCache(raw)
            } catch (_: Exception) {
                null
            }
        } else {
            null
        }

        val bytes = cachedBytes ?: downloadAndCache(
            bucketName, key, orientation, isRedacted, cachePath
        )

        val buffer = Buffer()
        buffer.write(bytes)
        return SourceFetchResult(
            source = ImageSource(buffer, FileSystem.SYSTEM),
            // A redacted image is the bundled PNG placeholder.
            mimeType = if (isRedacted) "image/png" else "image/jpeg",
            dataSource = if (cachedBytes != null) {
                DataSource.DISK
            } else {
                DataSource.NETWORK
            },
        )
    }

    private suspend fun downloadAndCache(
        bucketName: String,
        key: String,
        orientation: Int,
        isRedacted: Boolean,
        cachePath: Path,
    ): ByteArray {
        // A null result becomes an exception, so Coil sees a failed request and no cache file is
        // written.
        val downloaded = downloadImageFromS3Common(
            httpClient,
            syncManager,
            bucketName,
            key,
            orientation,
            isRedacted,
        ) ?: throw IllegalStateException("Failed to download S3 image: $key")

        // Cache to disk unless redacted
        if (!isRedacted) {
            // The cache write happens before returning, so an exception while writing propagates
            // out of fetch even after a successful download.
            cachePath.let { path ->
                FileSystem.SYSTEM.sink(path).buffer().use {
                    it.write(encodeForCache(downloaded))
                }
            }
        }

        return downloaded
    }
}
