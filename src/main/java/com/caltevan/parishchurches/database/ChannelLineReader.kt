/*
 * Adapts a Ktor byte channel to LineReader, decoding one UTF-8 line per call and returning null
 * once the channel is exhausted.
 */
package com.caltevan.parishchurches.database

import io.ktor.utils.io.ByteReadChannel
import io.ktor.utils.io.readUTF8Line

class ChannelLineReader(private val channel: ByteReadChannel) : LineReader {
    override suspend fun readLine(): String? = channel.readUTF8Line()
}
