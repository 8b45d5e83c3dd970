package com.caltevan.parishchurches.network

import com.caltevan.parishchurches.database.ServerDownload
import com.caltevan.parishchurches.kv.KVStore
import com.caltevan.parishchurches.purchase.PurchaseManager
import com.caltevan.parishchurches.utils.currentTimeMs
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicLong
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

class SyncManager(
    private val kvStore: KVStore,
    private val serverApi: PCServerApi,
    private val serverDownload: ServerDownload,
    private val purchaseManager: PurchaseManager,
    private val tokenProvider: FirebaseTokenProvider
) {

    /**
     * Unknown keys are ignored, so stored or server JSON with extra fields still decodes.
     */
    private val json = Json { ignoreUnknownKeys = true }

    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    private val _serverCheckComplete = MutableSharedFlow<Unit>()
    val serverCheckComplete: SharedFlow<Unit> = _serverCheckComplete.asSharedFlow()

    private val _downloadComplete = MutableSharedFlow<Unit>()
    val downloadComplete: SharedFlow<Unit> = _downloadComplete.asSharedFlow()

    enum class ServerCheckStatus { SUCCESS, ERROR }

    /**
     * replay = 1 lets a collector that subscribes late still see the last outcome.
     */
    private val _serverCheckStatus = MutableSharedFlow<ServerCheckStatus>(replay = 1)
    val serverCheckStatus: SharedFlow<ServerCheckStatus> = _serverCheckStatus.asSharedFlow()

    private val isCheckInProgress = AtomicBoolean(false)

    // Failure cooldown. When set, a server call failed recently (server error,
    // exception, rejected credentials or failed download). We wait before
    // trying again so a transient server fault doesn't become a tight retry loop.
    //
    // This is separate from how often we ask about server changes
    // (CHECK_INTERVAL_MS, once a day): stamping lastServerCheckTime only on full
    // success is what enforces that interval. This cooldown only ever kicks in
    // after an actual failure.
    private val lastServerFailureMs = AtomicLong(0L)

    private fun recordServerFailure(reason: String) {
        val now = currentTimeMs()
        // The failure time is held only in memory, so a process restart ends any cooldown. The
        // attempt time and error text persist in the KV store.
        lastServerFailureMs.set(now)
        recordAttempt(now, reason)
        // With a 15-minute cooldown this prints 15.
        println("SyncManager: server call failed ($reason) - pausing for ${FAILURE_COOLDOWN_MS / 60_000} min")
    }

    private fun clearServerFailure() {
        lastServerFailureMs.set(0L)
        recordAttempt(currentTimeMs(), null)
    }

    /**
     * When we should next reach the server. Combines the once-a-day check
     * schedule with any failure cooldown - whichever is later.
     */
    fun nextCheckTime(): Long {
        val lastCheck = kvStore.getLong("lastServerCheckTime", 0L)
        // A never-run check yields 0, meaning due now. For example, lastCheck = T with a failure
        // at F gives max(T + 86400000, F + 900000).
        val interval = if (lastCheck == 0L) 0L else lastCheck + CHECK_INTERVAL_MS
        val failure = lastServerFailureMs.get()
        val retry = if (failure > 0L) failure + FAILURE_COOLDOWN_MS else 0L
        return maxOf(interval, retry)
    }

    /**
     * Records when we last made an attempt to reach the server, and a plain-language
     * description of why it failed (null = the attempt succeeded). Persisted to the
     * KV store.
     */
    private fun recordAttempt(time: Long, error: String?) {
        kvStore.putLong("lastServerAttemptTime", time)
        if (error == null) kvStore.remove("lastServerError")
        else kvStore.putString("lastServerError", error)
    }

    // Plain-language description of a failure. Any query string in the
    // message is scrubbed before it is stored.
    private fun describe(e: Exception): String {
        val raw = e.message ?: "(no message)"
        // This removes everything from "?" up to the next whitespace or "]". For example,
        // "path?key=v failed" becomes "path failed".
        val scrubbed = raw.replace(Regex("\\?[^\\s\\]]*"), "")
        return "${e::class.simpleName}: $scrubbed"
    }

    private fun inFailureCooldown(): Boolean {
        val wentWrong = lastServerFailureMs.get()
        // With a 15-minute cooldown, a failure at 0 is still cooling at 899999 ms and clears at
        // 900000.
        return wentWrong > 0L && (currentTimeMs() - wentWrong) < FAILURE_COOLDOWN_MS
    }

    // suspend because the server check itself (and the credential refresh it
    // triggers) goes over the network.
    suspend fun performServerCheckIfDue(): Boolean {
        val lastCheck = kvStore.getLong("lastServerCheckTime", 0L)
        // lastServerCheckTime is only stamped after a fully successful check.
        if (lastCheck > 0L && currentTimeMs() - lastCheck < CHECK_INTERVAL_MS) {
            println("SyncManager: server check not yet due")
            // "Not yet due" is reported as success, which the caller can't tell apart from a check
            // that ran.
            return true
        }
        // The full server check is due (or has never run). Respect the failure
        // cooldown: after a recent failure, wait it out rather than try again.
        if (inFailureCooldown()) {
            // For example, a failure 5 minutes ago gives (900000 - 300000) / 1000 = 600.
            val secondsLeft = (FAILURE_COOLDOWN_MS -
                (currentTimeMs() - lastServerFailureMs.get())) / 1000
            println("SyncManager: server check due, but paused after a failure - ${secondsLeft}s left")
            return false
        }
        return performServerCheck()
    }

    private suspend fun performServerCheck(): Boolean {
        println("Performing server check")
        // A concurrent caller gets true straight away without waiting for the running check's
        // outcome.
        if (!isCheckInProgress.compareAndSet(false, true)) {
            println("SyncManager: serverCheck already in progress, skipping")
            return true
        }

        try {
            // Get a Firebase ID token. The server rejects the call without a
            // valid one. A null result means auth failed - abort; the attempt
            // is recorded but no failure cooldown is started.
            val firebaseToken = tokenProvider.getFirebaseToken()
            if (firebaseToken == null) {
                println("SyncManager: no Firebase token - check not attempted")
                recordAttempt(currentTimeMs(), "Not signed in, or sign-in could not be refreshed")
                _serverCheckStatus.emit(ServerCheckStatus.ERROR)
                return false
            }

            // Fetch AWS credentials if needed
            syncCredentialsIfNeeded()

            // Watermark from the last successful download, or bootstrapped from a legacy timestamp.
            val timeWaterMarkToUse = currentDownloadWatermark()
            println("Servercheck watermark to use = $timeWaterMarkToUse")

            // Run server check with the Firebase token
            val serverCheckResult = serverApi.checkServer(firebaseToken, timeWaterMarkToUse)

            // The result is stored before its count is validated, so an errored check (negative
            // count) is persisted too.
            kvStore.putString(
                "latestServerCheckResult",
                json.encodeToString(serverCheckResult)
            )

            // This fires even when the count turns out negative. It has no replay, so the event is
            // dropped if nobody is collecting.
            _serverCheckComplete.emit(Unit)

            // --- Emit failure and abort if server check errored ---
            if (serverCheckResult.numberOfUpdates < 0L) {
                recordServerFailure("Server error counting updates")
                _serverCheckStatus.emit(ServerCheckStatus.ERROR)
                return false
            }

            // Now the server check was successful, safe to perform the download if subscribed
            val isSubscribed = purchaseManager.isSubscribed.value
            // A zero watermark means no download has ever been recorded, so no download runs here
            // even if updates exist.
            if (isSubscribed && timeWaterMarkToUse > 0L && serverCheckResult.numberOfUpdates > 0L) {
                // Updates were found: let the download banner show again.
                kvStore.putBoolean("downloadBannerDismissed", false)
                val downloadResult = serverDownload.downloadFromServer(firebaseToken, timeWaterMarkToUse, false)

                kvStore.putString(
                    "latestServerDownloadResult",
                    json.encodeToString(downloadResult)
                )
                // The server's own time becomes the next watermark, not the device clock.
                // lastServerDownloadTime is stamped only here, so a failed download leaves a
                // legacy watermark where it was.
                if (downloadResult is ServerDownloadResult.Success && downloadResult.serverTime > 0L) {
                    kvStore.putLong("lastServerDownloadTime", currentTimeMs())
                    kvStore.putLong("lastServerDownloadSuccessTime", downloadResult.serverTime)
                    _downloadComplete.emit(Unit)
                } else {
                    // A "Success" without the server's download time is
                    // incomplete - re-run from the old watermark rather than
                    // advance it.
                    val reason = (downloadResult as? ServerDownloadResult.Failure)?.message
                        ?: "Download incomplete (no server time)"
                    recordServerFailure("Download failed: $reason")
                    _serverCheckStatus.emit(ServerCheckStatus.ERROR)
                    return false
                }
            }
            // Stamp the check time only once the whole check has succeeded
            // (server check + any download). Done inside the try so an
            // exception above leaves it unstamped. A quiet no-change check
            // stamps it here, so it doesn't re-run on the very next open.
            kvStore.putLong("lastServerCheckTime", currentTimeMs())
            clearServerFailure()
            println("Servercheck emit success")
            _serverCheckStatus.emit(ServerCheckStatus.SUCCESS)
            return true

        } catch (e: Exception) {
            e.printStackTrace()
            // lastServerCheckTime is left unchanged here, so the check runs again after the cooldown.
            recordServerFailure("Check failed: ${describe(e)}")
            _serverCheckStatus.emit(ServerCheckStatus.ERROR)
            return false
        } finally {
            // This runs on every exit, including the early returns, so the flag never stays set.
            isCheckInProgress.set(false)
        }
    }

    /**
     * The watermark to send to the server for the next check. Normally the
     * server time of the last successful download. Without one, a legacy
     * download timestamp is used, moved back by LEGACY_WATERMARK_SAFETY_MS.
     * Returns 0 - "fetch everything" - when neither exists.
     */
    private fun currentDownloadWatermark(): Long {
        val successMs = kvStore.getLong("lastServerDownloadSuccessTime", 0L)
        if (successMs > 0L) return successMs
        val legacyMs = kvStore.getLong("lastServerDownloadTime", 0L)
        if (legacyMs <= 0L) return 0L // no download yet -> full fetch
        // The floor of 1 keeps a bootstrapped watermark from reading as 0 ("fetch everything"). It
        // also keeps the download guard below satisfied. For example, a legacy stamp of 10 days
        // gives 10d - 30d, clamped to 1.
        return maxOf(1L, legacyMs - LEGACY_WATERMARK_SAFETY_MS)
    }

    /**
     * Refreshes credentials if needed, then runs the server check if it is due.
     */
    fun initialiseCredentials() {
        // SupervisorJob keeps one failed launch from cancelling the scope. The Boolean result of
        // the check is discarded.
        scope.launch {
            syncCredentialsIfNeeded()
            performServerCheckIfDue()
        }
    }

    /**
     * Fetches AWS credentials if none are stored or the stored ones have expired.
     */
    suspend fun syncCredentialsIfNeeded() {
        val raw = kvStore.getString("awsCredentials", "")
        val stored = if (raw.isNotEmpty()) {
            try {
                json.decodeFromString<AWSCredentials>(raw)
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }
        } else null

        // An unreadable stored value is treated as missing, so it is replaced by a fresh fetch.
        if (stored == null || stored.isExpired) {
            // If a recent server call failed, don't try yet - wait for the
            // failure cooldown to pass.
            if (inFailureCooldown()) {
                println("SyncManager: credentials need refreshing, but a recent server call failed - waiting")
                return
            }
            fetchAndStoreCredentials()
        }
    }

    fun getStoredCredentials(): AWSCredentials? {
        val raw = kvStore.getString("awsCredentials", "")
        if (raw.isEmpty()) return null
        return try {
            json.decodeFromString<AWSCredentials>(raw)
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    fun clearCredentials() {
        kvStore.remove("awsCredentials")
    }

    private suspend fun fetchAndStoreCredentials() {
        try {
            val firebaseToken = tokenProvider.getFirebaseToken()
            // Unlike the server check, a missing token here records nothing and starts no
            // cooldown.
            if (firebaseToken == null) {
                println("SyncManager: No Firebase token available")
                return
            }
            val credentials = serverApi.fetchAWSCredentials(firebaseToken)
            if (credentials.isValid) {
                kvStore.putString("awsCredentials", json.encodeToString(credentials))
                println("SyncManager: AWS credentials refreshed, expire: ${credentials.expiration}")
                // A successful fetch also ends any active cooldown and erases the stored error
                // from an earlier failed check.
                clearServerFailure()
            } else {
                // The cooldown started here also makes an immediately following server check wait,
                // once it is due.
                recordServerFailure("Credential fetch rejected: ${credentials.reason}")
            }
        } catch (e: Exception) {
            e.printStackTrace()
            recordServerFailure("Credential fetch failed: ${describe(e)}")
        }
    }

    companion object {
        // 24 hours in milliseconds - the interval between server checks.
        const val CHECK_INTERVAL_MS: Long = 24L * 60L * 60L * 1000L

        // After a server failure, wait this long before trying again, so a
        // transient fault doesn't become a tight retry loop.
        private const val FAILURE_COOLDOWN_MS: Long = 15L * 60L * 1000L

        // Safety margin (30 days) subtracted when bootstrapping the first
        // watermark from a legacy download timestamp, at the cost of some
        // re-fetched rows.
        private const val LEGACY_WATERMARK_SAFETY_MS: Long = 30L * 24L * 60L * 60L * 1000L
    }
}
