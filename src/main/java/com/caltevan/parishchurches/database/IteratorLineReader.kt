/*
 * Serves lines from an in-memory iterator through LineReader, returning null when exhausted.
 */
package com.caltevan.parishchurches.database

class IteratorLineReader(private val it: Iterator<String>) : LineReader {
    override suspend fun readLine(): String? = if (it.hasNext()) it.next() else null
}
