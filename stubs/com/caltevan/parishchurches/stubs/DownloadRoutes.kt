// Stand-in for the app's server download jobs and its photo store: /pcpa/checkServer (counts the
// changes after a time marker), /pcpa/awsTemporaryKHCredentials (issues temporary S3 credentials),
// /pcpa/downloadWithToken (streams StubDataSet; a paid job, refused for unpaid accounts) and S3
// GETs of photos in bucket pcpa, path-style, each checked against an AWS Signature V4 recomputed
// from the credentials issued here. The photos are small JPEGs drawn on request.
package com.caltevan.parishchurches.stubs

import io.ktor.http.ContentType
import io.ktor.http.HttpStatusCode
import io.ktor.http.decodeURLPart
import io.ktor.server.request.uri
import io.ktor.server.response.respondBytes
import io.ktor.server.response.respondText
import io.ktor.server.routing.Route
import io.ktor.server.routing.RoutingContext
import io.ktor.server.routing.get
import java.awt.Color
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.security.MessageDigest
import java.util.Collections
import java.util.WeakHashMap
import java.util.concurrent.ConcurrentHashMap
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec
import javax.imageio.ImageIO
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put

const val S3_REGION = "us-east-1"

/** The download stand-in's state, kept beside the accounts of a StubState. */
class DownloadStubState {
    class IssuedKey(val secret: String, val sessionToken: String, val expiresMs: Long)

    val data = StubDataSet()
    val keys = ConcurrentHashMap<String, IssuedKey>()      // by access key id
}

private val downloadStates = Collections.synchronizedMap(WeakHashMap<StubState, DownloadStubState>())

val StubState.download: DownloadStubState
    get() = synchronized(downloadStates) { downloadStates.getOrPut(this) { DownloadStubState() } }

fun Route.downloadRoutes(state: StubState) {
    get("/pcpa/checkServer") {
        val uid = state.uidForEncodedToken(call.request.queryParameters["token"])
        val tMark = call.request.queryParameters["tMark"]?.toLongOrNull() ?: 0L
        // A negative count is the app's server-error answer.
        val updates = if (uid == null) -1 else state.download.data.changesAfter(tMark)
        call.respondJson(buildJsonObject { put("numberOfUpdates", updates) })
    }

    get("/pcpa/awsTemporaryKHCredentials") {
        val uid = state.uidForEncodedToken(call.request.queryParameters["token"])
        if (uid == null) {
            call.respondJson(buildJsonObject {
                put("response", "ACCOUNTINVALID")
                put("reason", "Your sign-in could not be confirmed.")
            })
            return@get
        }
        val accessKey = "ASIA" + state.newToken().filter { it.isLetterOrDigit() }.take(16).uppercase()
        val key = DownloadStubState.IssuedKey(state.newToken(), state.newToken(), System.currentTimeMillis() + CREDENTIALS_MS)
        state.download.keys[accessKey] = key
        call.respondJson(buildJsonObject {
            put("response", "AWSCREDENTIALSSUCCESS")
            put("reason", "")
            put("accessKey", accessKey)
            put("secretAccessKey", key.secret)
            put("sessionToken", key.sessionToken)
            put("expiration", key.expiresMs)
        })
    }

    get("/pcpa/downloadWithToken") {
        val uid = state.uidForEncodedToken(call.request.queryParameters["token"])
        val tMark = call.request.queryParameters["tMark"]?.toLongOrNull()
        val body = when {
            uid == null -> "ERROR: Your sign-in could not be confirmed."
            !state.isPaid(uid) -> "ERROR: A subscription is needed to download the database."
            tMark == null || tMark < 0 -> "ERROR: Bad time marker."
            else -> state.download.data.download(tMark)
        }
        call.respondText(body, ContentType.Text.Plain)
    }

    get("/pcpa/index/{path...}") { photo(state) }
    get("/pcpa/full/{path...}") { photo(state) }
}

private suspend fun RoutingContext.photo(state: StubState) {
    val rawPath = call.request.uri.substringBefore('?')
    val key = rawPath.removePrefix("/pcpa/").decodeURLPart()
    val error = signatureError(state.download, rawPath)
    when {
        // Every signature failure comes back 403 here, whereas S3 answers ExpiredToken,
        // InvalidToken and AuthorizationHeaderMalformed with 400.
        error != null -> s3Error(HttpStatusCode.Forbidden, error)
        !state.download.data.hasPhoto(key) -> s3Error(HttpStatusCode.NotFound, "NoSuchKey")
        else -> call.respondBytes(drawPhoto(thumbnail = key.startsWith("index/")), ContentType.Image.JPEG)
    }
}

/**
 * The error body carries only Code, whereas S3 also sends Message, RequestId and HostId.
 */
private suspend fun RoutingContext.s3Error(status: HttpStatusCode, code: String) =
    call.respondText("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<Error><Code>$code</Code></Error>",
        ContentType.Application.Xml, status)

private val AUTH = Regex(
    "AWS4-HMAC-SHA256 Credential=([^/]+)/(\\d{8})/([^/]+)/s3/aws4_request, SignedHeaders=([^,]+), Signature=([0-9a-f]{64})"
)

/** Null when the request carries a valid Signature V4 for a GET with credentials issued here, else the S3 error code. */
private fun RoutingContext.signatureError(download: DownloadStubState, rawPath: String): String? {
    val headers = call.request.headers
    val match = AUTH.matchEntire(headers["Authorization"] ?: return "AccessDenied") ?: return "AccessDenied"
    val (accessKey, date, region, signedHeaders, signature) = match.destructured
    val key = download.keys[accessKey] ?: return "InvalidAccessKeyId"
    if (System.currentTimeMillis() >= key.expiresMs) return "ExpiredToken"
    if (headers["x-amz-security-token"] != key.sessionToken) return "InvalidToken"
    val amzDate = headers["x-amz-date"] ?: return "AccessDenied"
    val names = signedHeaders.split(';')
    // The x-amz-date is never compared with the clock here, so an old request passes while the key
    // lives; S3 refuses one over 15 minutes off with RequestTimeTooSkewed.
    if (region != S3_REGION || !amzDate.startsWith(date) || "host" !in names) return "AuthorizationHeaderMalformed"

    val canonicalHeaders = names.joinToString("") { "$it:${headers[it]?.trim()}\n" }
    // The canonical query string is always empty here, so query parameters never count toward the
    // signature, unlike S3, which signs them.
    val canonicalRequest = "GET\n$rawPath\n\n$canonicalHeaders\n$signedHeaders\n${headers["x-amz-content-sha256"]}"
    val stringToSign = "AWS4-HMAC-SHA256\n$amzDate\n$date/$region/s3/aws4_request\n${hex(sha256(canonicalRequest))}"
    var signingKey = "AWS4${key.secret}".toByteArray()
    for (part in listOf(date, region, "s3", "aws4_request")) signingKey = hmac(signingKey, part)
    return if (hex(hmac(signingKey, stringToSign)) == signature) null else "SignatureDoesNotMatch"
}

private fun hmac(key: ByteArray, data: String): ByteArray =
    Mac.getInstance("HmacSHA256").run { init(SecretKeySpec(key, "HmacSHA256")); doFinal(data.toByteArray()) }

private fun sha256(data: String): ByteArray = MessageDigest.getInstance("SHA-256").digest(data.toByteArray())

private fun hex(bytes: ByteArray) = bytes.joinToString("") { "%02x".format(it) }

private fun drawPhoto(thumbnail: Boolean): ByteArray {
    val (w, h) = if (thumbnail) 96 to 64 else 480 to 320
    val image = BufferedImage(w, h, BufferedImage.TYPE_INT_RGB)
    val g = image.createGraphics()
    g.color = Color(0x8A, 0x9A, 0xA8)
    g.fillRect(0, 0, w, h)
    g.color = Color(0xB8, 0xA0, 0x78)
    g.fillRect(w / 4, h / 3, w / 2, h * 2 / 3)
    g.dispose()
    val out = ByteArrayOutputStream()
    ImageIO.write(image, "jpg", out)
    return out.toByteArray()
}

private const val CREDENTIALS_MS = 12L * 60L * 60L * 1000L
