package com.caltevan.parishchurches.database

import com.caltevan.parishchurches.utils.Constants
import dev.whyoleg.cryptography.CryptographyProvider
import dev.whyoleg.cryptography.algorithms.AES
import dev.whyoleg.cryptography.algorithms.SHA256
import dev.whyoleg.cryptography.operations.IvCipher
import kotlin.io.encoding.Base64
import kotlin.io.encoding.ExperimentalEncodingApi

/**
 * Database-layer encryption for text fields.
 *
 * Algorithm: AES-CBC with a key derived from built-in key parts and
 * Constants.KEYWORD_ROCKS. Ciphertext is stored as Base64.
 */
object DbEncryption {

    // The key word is created by concatenating key parts one and two, then
    // three times appending the first 16 bytes of keyword rocks and hashing
    // with SHA-256. The result is truncated to 32 bytes.
    private val keyPartOne: ByteArray = intArrayOf(
        0x00, 0x00, 0x00, 0x00,
        0x00, 0x00, 0x00, 0x00,
        0x00, 0x00, 0x00, 0x00,
        0x00, 0x00, 0x00, 0x00
    ).map { it.toByte() }.toByteArray()

    private val keyPartTwo: ByteArray = intArrayOf(
        0x00, 0x00, 0x00, 0x00,
        0x00, 0x00, 0x00, 0x00,
        0x00, 0x00, 0x00, 0x00,
        0x00, 0x00, 0x00, 0x00
    ).map { it.toByte() }.toByteArray()

    /**
     * The key is derived once, on first encrypt or decrypt, then reused.
     */
    private val cipher: IvCipher by lazy {
        CryptographyProvider.Default
            .get(AES.CBC)
            .keyDecoder()
            .decodeFromByteArrayBlocking(AES.Key.Format.RAW, buildWord())
            .cipher()
    }

    private fun buildWord(): ByteArray {
        val hasher = CryptographyProvider.Default.get(SHA256).hasher()
        var word = keyPartOne + keyPartTwo
        repeat(3) {
            // KEYWORD_ROCKS must hold at least 16 bytes or copyOfRange throws.
            val input = word + Constants.KEYWORD_ROCKS.copyOfRange(0, 16)
            word = hasher.hashBlocking(input)
        }
        // SHA-256 gives 32 bytes, so this is a raw AES-256 key.
        return word.copyOf(32)
    }

    /**
     * Encrypts a plaintext string for storage in the database.
     * Empty strings are returned unchanged.
     */
    @OptIn(ExperimentalEncodingApi::class)
    fun encryptField(value: String): String {
        if (value.isEmpty()) return value
        return Base64.encode(cipher.encryptBlocking(value.encodeToByteArray()))
    }

    /**
     * Decrypts a ciphertext string from the database back to plaintext.
     * If decryption fails, the original value is returned.
     */
    @OptIn(ExperimentalEncodingApi::class)
    fun decryptField(value: String): String {
        // Empty input skips Base64 decoding and comes back empty.
        if (value.isEmpty()) return value
        return try {
            cipher.decryptBlocking(Base64.decode(value)).decodeToString()
        } catch (e: Exception) {
            println("decryptField error: ${e.message}")
            // Text that is not valid ciphertext, such as plain text, comes back as it was.
            value
        }
    }

    /**
     * XORs each byte of an Int with the first four bytes of keyword rocks.
     * Applying it twice restores the original value.
     */
    fun rocksInt(value: Int): Int {
        val key = Constants.KEYWORD_ROCKS

        // Each byte is XORed with its own key byte. If the key began 0x10 0x20 0x30 0x40,
        // 0x01020304 would become 0x11223344, and applying the function again would restore it.
        return (
            ((value ushr 24) xor (key[0].toInt() and 0xFF)) shl 24
        ) or (
            (((value ushr 16) and 0xFF) xor (key[1].toInt() and 0xFF)) shl 16
        ) or (
            (((value ushr 8) and 0xFF) xor (key[2].toInt() and 0xFF)) shl 8
        ) or (
            ((value and 0xFF) xor (key[3].toInt() and 0xFF))
        )
    }
}
