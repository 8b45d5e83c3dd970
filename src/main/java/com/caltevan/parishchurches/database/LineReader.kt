/*
 * Suspending source of text lines, where null signals no more lines.
 */
package com.caltevan.parishchurches.database

interface LineReader {
    suspend fun readLine(): String?
}
