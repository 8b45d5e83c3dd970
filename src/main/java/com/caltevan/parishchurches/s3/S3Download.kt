package com.caltevan.parishchurches.s3

import com.caltevan.parishchurches.network.SyncManager
import com.caltevan.parishchurches.utils.DesktopConstants
import com.caltevan.parishchurches.utils.currentTimeMs

import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.header
import io.ktor.client.request.prepareRequest
import io.ktor.client.request.url
import io.ktor.http.HttpMethod

import java.io.ByteArrayInputStream
import java.net.URI
import java.security.MessageDigest
import java.time.Instant
import java.time.ZoneOffset
import java.time.format.DateTimeFormatter
import java.util.concurrent.CancellationException
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec
import javax.imageio.ImageIO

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
    val region = DesktopConstants.S3_REGION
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
    val url = s3ObjectUrl(bucketName, key, region)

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

// SHA-256 of an empty body: a GET sends none.
private const val EMPTY_PAYLOAD_SHA256 = "e3b0c44298fc1c149afbf4c8996fb92427ae41e4649b934ca495991b7852b855"

/** The object's URL from the S3_URL setting, its key URI-encoded as Signature V4 signs it. */
private fun s3ObjectUrl(bucketName: String, key: String, region: String): String =
    DesktopConstants.S3_URL
        .replace("{bucket}", bucketName)
        .replace("{region}", region)
        .replace("{key}", key.split("/").joinToString("/") { uriEncode(it) })

private fun uriEncode(segment: String): String = buildString {
    for (b in segment.encodeToByteArray()) {
        val c = (b.toInt() and 0xff).toChar()
        if (c in 'A'..'Z' || c in 'a'..'z' || c in '0'..'9' || c in "-._~") append(c)
        else append("%%%02X".format(b.toInt() and 0xff))
    }
}

/**
 * AWS Signature Version 4 headers for a GET of [key] in [bucketName], signed with the stored
 * temporary credentials: x-amz-date, x-amz-content-sha256, x-amz-security-token and
 * Authorization. The host header is signed as the URL gives it; the HTTP client sends it.
 */
fun buildS3AuthHeaders(
    bucketName: String,
    key: String,
    accessKeyId: String,
    secretKey: String,
    sessionToken: String,
    region: String,
): Map<String, String> {
    val uri = URI(s3ObjectUrl(bucketName, key, region))
    val host = if (uri.port == -1) uri.host else "${uri.host}:${uri.port}"
    val amzDate = DateTimeFormatter.ofPattern("yyyyMMdd'T'HHmmss'Z'")
        .withZone(ZoneOffset.UTC).format(Instant.now())
    val scope = "${amzDate.take(8)}/$region/s3/aws4_request"

    val headers = sortedMapOf(
        "host" to host,
        "x-amz-content-sha256" to EMPTY_PAYLOAD_SHA256,
        "x-amz-date" to amzDate,
    )
    if (sessionToken.isNotEmpty()) headers["x-amz-security-token"] = sessionToken
    val signedHeaders = headers.keys.joinToString(";")

    val canonicalRequest = listOf(
        "GET",
        uri.rawPath,
        "",
        headers.entries.joinToString("") { "${it.key}:${it.value}\n" },
        signedHeaders,
        EMPTY_PAYLOAD_SHA256,
    ).joinToString("\n")
    val stringToSign = listOf("AWS4-HMAC-SHA256", amzDate, scope, sha256Hex(canonicalRequest))
        .joinToString("\n")

    var signingKey = "AWS4$secretKey".encodeToByteArray()
    for (part in listOf(amzDate.take(8), region, "s3", "aws4_request")) signingKey = hmacSha256(signingKey, part)
    val signature = hmacSha256(signingKey, stringToSign).toHex()

    return headers.filterKeys { it != "host" } + ("Authorization" to
        "AWS4-HMAC-SHA256 Credential=$accessKeyId/$scope, SignedHeaders=$signedHeaders, Signature=$signature")
}

private fun hmacSha256(key: ByteArray, data: String): ByteArray =
    Mac.getInstance("HmacSHA256").apply { init(SecretKeySpec(key, "HmacSHA256")) }
        .doFinal(data.encodeToByteArray())

private fun sha256Hex(data: String): String =
    MessageDigest.getInstance("SHA-256").digest(data.encodeToByteArray()).toHex()

private fun ByteArray.toHex(): String = joinToString("") { "%02x".format(it.toInt() and 0xff) }

/**
 * The downloaded bytes when they hold an image, else null (an S3 error reply is XML), which
 * counts as a miss. Orientation is applied where the image is shown, not here.
 */
@Suppress("UNUSED_PARAMETER")
fun processImage(bytes: ByteArray, key: String, orientation: Int): ByteArray? {
    val isImage = ImageIO.createImageInputStream(ByteArrayInputStream(bytes))
        ?.use { ImageIO.getImageReaders(it).hasNext() } ?: false
    if (!isImage) {
        println("S3: not an image for $key: ${bytes.take(80).toByteArray().decodeToString()}")
        return null
    }
    return bytes
}
