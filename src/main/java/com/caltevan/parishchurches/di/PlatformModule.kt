/*
 * Registers desktop singletons with Koin: a sync manager, a shared Ktor HTTP client with JSON and
 * gzip support, a Coil image loader that fetches images through an S3 fetcher with a disk cache,
 * and a purchase manager. Each is built on first request, with its dependencies resolved from the
 * container by type.
 */
package com.caltevan.parishchurches.di

import coil3.ImageLoader
import coil3.PlatformContext
import coil3.SingletonImageLoader

import com.caltevan.parishchurches.network.FirebaseTokenProvider
import com.caltevan.parishchurches.network.PCServerApi
import com.caltevan.parishchurches.network.SyncManager
import com.caltevan.parishchurches.purchase.DesktopPurchaseManager
import com.caltevan.parishchurches.purchase.PurchaseManager
import com.caltevan.parishchurches.s3.S3ImageFetcherFactory
import com.caltevan.parishchurches.s3.evictOldFiles
import com.caltevan.parishchurches.utils.DesktopConstants
import com.eygraber.uri.Uri

import io.ktor.client.HttpClient
import io.ktor.client.engine.okhttp.OkHttp
import io.ktor.client.plugins.compression.ContentEncoding
import io.ktor.client.plugins.contentnegotiation.ContentNegotiation
import io.ktor.serialization.kotlinx.json.json

import okio.FileSystem

import org.koin.dsl.module

val platformModule = module {
    single<SyncManager> { SyncManager(get(), get(), get(), get(), get()) }
    single<HttpClient> {
        HttpClient(OkHttp) {
            install(ContentNegotiation) { json() }
            install(ContentEncoding) { gzip() }
        }
    }

    single<ImageLoader> {
        // The cache directory is created and then pruned before the fetcher factory is handed its
        // path.
        FileSystem.SYSTEM.createDirectories(DesktopConstants.IMAGE_CACHE_DIR)
        evictOldFiles(DesktopConstants.IMAGE_CACHE_DIR.toFile())

        val loader = ImageLoader.Builder(PlatformContext.INSTANCE)
            .components {
                // Requests whose data is an eygraber Uri are routed to this fetcher.
                add(
                    factory = S3ImageFetcherFactory(DesktopConstants.IMAGE_CACHE_DIR, get(), get()),
                    type = Uri::class
                )
            }
            .build()

        // Make this loader the app-wide Coil singleton
        SingletonImageLoader.setSafe { loader }
        // Koin and Coil share this instance only if setSafe accepted it, since setSafe does
        // nothing once a singleton exists.
        loader
    }

    single<PurchaseManager> {
        DesktopPurchaseManager(
            get(), get<PCServerApi>(), get<FirebaseTokenProvider>()
        )
    }
}
