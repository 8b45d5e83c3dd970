/*
 * Holds app-wide constants: a Firebase web API key, the EULA and privacy page addresses, and a
 * 16-byte array named KEYWORD_ROCKS.
 */
package com.caltevan.parishchurches.utils

object Constants {
    // Placeholder, like the ones in DesktopConstants: the real key is not part of the sources.
    const val FIREBASE_WEB_API_KEY = "YOUR_FIREBASE_WEB_API_KEY"

    const val EULA = "https://parishchurches.example/eula"
    const val PRIVACY = "https://parishchurches.example/privacy"

    // Zero bytes, like DbEncryption's own key parts: the real value is not part of the sources.
    val KEYWORD_ROCKS: ByteArray = ByteArray(16)
}
