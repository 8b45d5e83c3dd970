/*
 * Gives Coil an S3ImageFetcher only for URIs whose scheme is "s3" in any letter case, and shares
 * one cache directory, sync manager and HTTP client with all of them.
 */
package com.caltevan.parishchurches.s3

import coil3.ImageLoader
import coil3.fetch.Fetcher
import coil3.request.Options

import com.caltevan.parishchurches.network.SyncManager
import com.eygraber.uri.Uri

import io.ktor.client.HttpClient

import okio.Path

class S3ImageFetcherFactory(
    private val cacheDir: Path,
    private val syncManager: SyncManager,
    private val httpClient: HttpClient,
) : Fetcher.Factory<Uri> {

    override fun create(
        data: Uri,
        options: Options,
        imageLoader: ImageLoader,
    ): Fetcher? {
        return if (data.scheme.equals("s3", ignoreCase = true)) {
            S3ImageFetcher(data, cacheDir, syncManager, httpClient)
        } else {
            // A URI without a scheme also lands here, so Coil tries its other fetchers.
            null
        }
    }
}
