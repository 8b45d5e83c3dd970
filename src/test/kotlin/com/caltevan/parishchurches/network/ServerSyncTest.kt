/*
 * Runs the program's download and sync paths against a stub server. Each test gets a fresh
 * temporary home, stub and Koin, and is signed in with an account whose only stored token is a
 * refresh token. The tests cover a full download followed by an incremental update, the sample
 * coming back when a download is refused, and a failed update keeping the old download stamp. A
 * last test loads a signed thumbnail over the network and then from the disk cache.
 */
package com.caltevan.parishchurches.network

import coil3.ImageLoader
import coil3.PlatformContext
import coil3.decode.DataSource
import coil3.request.CachePolicy
import coil3.request.ImageRequest
import coil3.request.SuccessResult
import com.caltevan.parishchurches.database.ParishChurchesDatabase
import com.caltevan.parishchurches.di.appModule
import com.caltevan.parishchurches.di.platformModule
import com.caltevan.parishchurches.kv.KVDatabase
import com.caltevan.parishchurches.kv.KVStore
import com.caltevan.parishchurches.purchase.PurchaseManager
import com.caltevan.parishchurches.screens.DownloadState
import com.caltevan.parishchurches.screens.DownloadViewModel
import com.caltevan.parishchurches.stubs.StubServer
import com.caltevan.parishchurches.stubs.download
import com.caltevan.parishchurches.stubs.startStubServer
import com.eygraber.uri.Uri
import java.nio.file.Files
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import kotlinx.serialization.json.Json
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.koin.core.Koin
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin

class ServerSyncTest {
    private val oldHome = System.getProperty("user.home")
    private val home = Files.createTempDirectory("pc-home").toFile()
    private lateinit var stub: StubServer
    private lateinit var koin: Koin
    private lateinit var uid: String

    @Before
    fun setUp() {
        System.setProperty("user.home", home.absolutePath)
        stub = startStubServer(0)
        stub.pointAppHere()
        koin = startKoin { modules(appModule, platformModule) }.koin
        // Signed in: the app keeps the refresh token and gets ID tokens from the stand-in.
        val account = stub.state.createAccount("reader@example.com", "secret1")!!
        uid = account.localId
        // Only the refresh token is stored; the app must obtain ID tokens from the stub itself
        // whenever it needs one.
        koin.get<KVStore>().putString("PREF_FIREBASE_REFRESH_TOKEN", stub.state.issueRefreshToken(uid))
    }

    @After
    fun tearDown() {
        // Databases are closed, Koin and the stub stopped and their properties cleared before
        // user.home is restored and the folder deleted.
        koin.get<ParishChurchesDatabase>().close()
        koin.get<KVDatabase>().close()
        stopKoin()
        stub.stop()
        stub.settings.keys.forEach { System.clearProperty(it) }
        System.setProperty("user.home", oldHome)
        home.deleteRecursively()
    }

    /**
     * Taking a DownloadViewModel from Koin is all that starts the download; finished then waits on
     * its state.
     */
    private fun downloadViewModel() = koin.get<DownloadViewModel>()

    /**
     * Waits up to 60 s for the first state that is not Downloading and returns it, whether Done or
     * Error.
     */
    private suspend fun DownloadViewModel.finished() =
        withTimeout(60_000) { state.first { it !is DownloadState.Downloading } }

    @Test
    fun fullDownloadThenIncrementalUpdate() = runBlocking {
        stub.state.setPaid(uid)
        val kvStore = koin.get<KVStore>()
        val churches = koin.get<ParishChurchesDatabase>().churchDao()

        assertEquals(DownloadState.Done, downloadViewModel().finished())
        assertEquals(listOf("All Saints", "St Mary", "St Peter"), churches.getAll().map { it.dedication }.sorted())
        // db_state is 2 after a full download, against 1 for the sample.
        assertEquals(2, kvStore.getInt("db_state", 0))
        val firstMarker = kvStore.getLong("lastServerDownloadSuccessTime", 0L)
        assertTrue(firstMarker > 0L)

        // The server changes one church and deletes another; the daily check applies both.
        stub.state.download.data.update("churches", 2, "dedication", "St Andrew")
        stub.state.download.data.delete("churches", 3)
        val purchaseManager = koin.get<PurchaseManager>()
        // The manager is refreshed first, so the server check below runs while it already counts
        // as subscribed.
        purchaseManager.refreshCustomerInfo()
        assertTrue(purchaseManager.isSubscribed.value)
        assertTrue(koin.get<SyncManager>().performServerCheckIfDue())

        assertEquals("St Andrew", churches.getChurch(2)!!.dedication)
        assertNull(churches.getChurch(3))
        assertEquals(2, churches.count())
        // The count of 2 updates is the changed church plus the deleted one.
        assertEquals(2L, Json.decodeFromString<ServerCheckResult>(kvStore.getString("latestServerCheckResult", "")).numberOfUpdates)
        val result = Json.decodeFromString<ServerDownloadResult>(kvStore.getString("latestServerDownloadResult", ""))
                as ServerDownloadResult.Success
        assertEquals(1, result.churches)
        assertEquals(1, result.deletions)
        assertEquals(listOf(2L), result.churchSummaries.map { it.churchId })
        assertTrue(kvStore.getLong("lastServerDownloadSuccessTime", 0L) > firstMarker)
    }

    @Test
    fun refusedDownloadReinstallsTheSample() = runBlocking {
        // The account is not paid, so the server refuses the download and the sample comes back.
        assertTrue(downloadViewModel().finished() is DownloadState.Error)
        // The sample's db_state of 1 is back and churches are present again.
        assertEquals(1, koin.get<KVStore>().getInt("db_state", 0))
        assertTrue(koin.get<ParishChurchesDatabase>().churchDao().count() > 0)
    }

    @Test
    fun failedUpdateKeepsTheLegacyDownloadStamp() = runBlocking {
        // A subscriber as last seen, with only the old download stamp; the server now refuses the
        // download, so the stamp must stay for the next check to fetch from.
        val kvStore = koin.get<KVStore>()
        kvStore.putBoolean("isDesktopSubscribed", true)
        // Forty days in ms is 40 × 86,400,000 = 3,456,000,000. That is above Int's maximum, so the
        // 40L keeps the arithmetic in Long.
        val legacy = System.currentTimeMillis() - 40L * 24 * 60 * 60 * 1000
        kvStore.putLong("lastServerDownloadTime", legacy)
        stub.state.download.data.update("churches", 2, "dedication", "St Andrew")
        // The account is not paid on the stub, so the check returns false and must leave the
        // legacy stamp in place.
        assertFalse(koin.get<SyncManager>().performServerCheckIfDue())
        assertEquals(legacy, kvStore.getLong("lastServerDownloadTime", 0L))
    }

    @Test
    fun thumbnailLoadsSignedFromS3ThenFromDiskCache() = runBlocking {
        // Credentials are synced first so the image loader can sign its S3 requests.
        koin.get<SyncManager>().syncCredentialsIfNeeded()
        val loader = koin.get<ImageLoader>()
        // The memory cache is disabled so that the second request can only be served from disk.
        fun request(uri: String) = ImageRequest.Builder(PlatformContext.INSTANCE)
            .data(Uri.parse(uri)).memoryCachePolicy(CachePolicy.DISABLED).build()
        // A photo of the bundled sample.
        val thumbnail = "s3://pcpa/index/2019/a/Rutland 2019/oakham_ext.jpg?orientation=0&redacted=false"

        val first = loader.execute(request(thumbnail)) as SuccessResult
        assertEquals(DataSource.NETWORK, first.dataSource)
        // The thumbnail served by the stub is 96 px wide.
        assertEquals(96, first.image.width)
        val second = loader.execute(request(thumbnail)) as SuccessResult
        assertEquals(DataSource.DISK, second.dataSource)
        // A redacted photo is the bundled placeholder, fetched from nowhere.
        assertTrue(loader.execute(request("s3://pcpa/index/2020/q1/f1/font.jpg?redacted=true")) is SuccessResult)
    }
}
