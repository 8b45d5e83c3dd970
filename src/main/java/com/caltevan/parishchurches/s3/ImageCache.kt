/*
 * Frames images for a disk cache with a tag and a length header, so that truncated files can be
 * detected, and deletes cache files by age.
 */
package com.caltevan.parishchurches.s3

import java.io.File
import java.nio.ByteBuffer

// Disk cache entry: this 4-byte tag, the image's length as a 4-byte big-endian int, the image.
private val CACHE_TAG = "PCI1".encodeToByteArray()
private const val HEADER_SIZE = 8

// Cached images older than this are deleted when the image loader is built.
private const val MAX_CACHE_AGE_MS = 30L * 24L * 60L * 60L * 1000L

/**
 * For example, a 1000-byte image becomes 1008 bytes: the tag, then 00 00 03 E8, then the image.
 */
fun encodeForCache(bytes: ByteArray): ByteArray =
    CACHE_TAG + ByteBuffer.allocate(4).putInt(bytes.size).array() + bytes

/** True when the entry has the tag and all the bytes its header counts (no partial write). */
fun isValidCacheEntry(raw: ByteArray): Boolean =
    raw.size >= HEADER_SIZE &&
        raw.copyOf(CACHE_TAG.size).contentEquals(CACHE_TAG) &&
        ByteBuffer.wrap(raw, CACHE_TAG.size, 4).int == raw.size - HEADER_SIZE

/**
 * This only strips the 8-byte header, so callers check isValidCacheEntry first.
 */
fun decodeFromCache(raw: ByteArray): ByteArray = raw.copyOfRange(HEADER_SIZE, raw.size)

/** Deletes the files in [dir] last written more than MAX_CACHE_AGE_MS ago. */
fun evictOldFiles(dir: File) {
    // A file last modified exactly at the cutoff is kept. If the directory is missing, listFiles
    // gives null and nothing is deleted.
    val cutoff = System.currentTimeMillis() - MAX_CACHE_AGE_MS
    dir.listFiles()?.filter { it.isFile && it.lastModified() < cutoff }?.forEach { it.delete() }
}
