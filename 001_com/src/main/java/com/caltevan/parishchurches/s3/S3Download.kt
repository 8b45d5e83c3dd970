package com.caltevan.parishchurches.s3

import com.caltevan.parishchurches.network.SyncManager
import com.caltevan.parishchurches.utils.currentTimeMs

import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.header
import io.ktor.client.request.prepareRequest
import io.ktor.client.request.url
import io.ktor.http.HttpMethod

import java.util.concurrent.CancellationException

import kotlinx.coroutines.delay

import pelvitix.composeapp.generated.resources.Res

private const val MAX_RETRIES = 3
private const val RETRY_DELAY_MS = 1_000L

/**
 * Downloads the bytes of an image from S3.
 *
 * Redacted images are replaced by a bundled placeholder image.
 * If credentials are unavailable or all retries fail, the function returns null
 */
suspend fun downloadImageFromS3Common(
    httpClient: HttpClient,
    syncManager: SyncManager,
    bucketName: String,
    key: String,
    orientation: Int,
    redacted: Boolean,
): ByteArray? {
    // Checked first, so redacted images need no credentials or network.
    if (redacted) {
        return buildRedactedPlaceholderImage()
    }
    val region = "us-east-1"
    val credentials = syncManager.getStoredCredentials() ?: run {
        println("S3: No credentials available")
        return null
    }

    // Signed once and reused on every attempt; the region must match the URL's.
    val signedHeaders = buildS3AuthHeaders(
        bucketName = bucketName,
        key = key,
        accessKeyId = credentials.accessKey,
        secretKey = credentials.secretAccessKey,
        sessionToken = credentials.sessionToken,
        region = region,
    )
    val url = "https://$bucketName.s3.$region.amazonaws.com/$key"

    var imageBytes: ByteArray? = null
    // Once bytes are set, remaining iterations do nothing; a null from processImage counts as a
    // miss and retries without delay.
    repeat(MAX_RETRIES) { attempt ->
        if (imageBytes != null) return@repeat
        // CancellationException is caught ahead of Throwable so a cancelled coroutine returns null
        // at once instead of being retried.
        try {
            val startTime = currentTimeMs()
            println("S3Fetcher: starting fetch at $startTime.  key: $key")
            val statement = httpClient.prepareRequest {
                url(url)
                signedHeaders.forEach { (name, value) -> header(name, value) }
                method = HttpMethod.Get
            }
            val response = statement.execute()
            val bytes = response.body<ByteArray>()
            imageBytes = processImage(bytes, key, orientation)

        } catch (e: CancellationException) { return null // Don't retry
        } catch (e: Throwable) {
            println("S3 download failed (attempt ${attempt + 1}/$MAX_RETRIES) for $key: ${e.message}")
            // No wait after the last attempt, so three failures cost at most two seconds of delay.
            if (attempt < MAX_RETRIES - 1) delay(RETRY_DELAY_MS)
        }
    }
    return imageBytes
}

// In-memory cache to avoid repeated reading of resource files.
private var cachedRedactedPlaceholder: ByteArray? = null

private suspend fun buildRedactedPlaceholderImage(): ByteArray{
    // Later calls return the same array read on the first call.
    cachedRedactedPlaceholder?.let { return it }

    val bytes = Res.readBytes("files/redacted_placeholder.png")
    cachedRedactedPlaceholder = bytes
    return bytes
}
