package com.caltevan.parishchurches.utils

import okio.Path
import okio.Path.Companion.toPath

object DesktopConstants {
    // Google OAuth — desktop app (installed application type)
    const val GOOGLE_CLIENT_ID = "YOUR_DESKTOP_CLIENT_ID.apps.googleusercontent.com"
    const val GOOGLE_CLIENT_SECRET = "YOUR_DESKTOP_CLIENT_SECRET"

    // Local loopback server port for OAuth redirect
    const val GOOGLE_REDIRECT_URI = "http://localhost:8765"

    // Google OAuth 2.0 endpoints
    val GOOGLE_AUTH_URL: String get() = System.getProperty("pc.googleAuthUrl", "https://accounts.google.com/o/oauth2/v2/auth")
    /**
     * Endpoint for exchanging the authorization code for tokens.
     */
    val GOOGLE_TOKEN_URL: String get() = System.getProperty("pc.googleTokenUrl", "https://oauth2.googleapis.com/token")

    // Hosts, each a system property with today's address as its default
    val FIREBASE_AUTH_URL: String get() = System.getProperty("pc.firebaseAuthUrl", "https://identitytoolkit.googleapis.com")
    val FIREBASE_SECURE_TOKEN_URL: String get() = System.getProperty("pc.secureTokenUrl", "https://securetoken.googleapis.com")
    val PC_SERVER_URL: String get() = System.getProperty("pc.serverUrl", "https://pc-server.example:4625")

    // Web client ID
    const val WEB_CLIENT_ID = "YOUR_WEB_CLIENT_ID.apps.googleusercontent.com"

    // Raster map tiles, 256 px, {z}/{x}/{y} filled in per tile
    val TILE_URL: String get() = System.getProperty("pc.tileUrl", "https://tiles.example:4625/getTile/{z}/{x}/{y}.png")

    // Photo store: object URL with {bucket}, {region} and {key} filled in, and the signing region
    val S3_URL: String get() = System.getProperty("pc.s3Url", "https://{bucket}.s3.{region}.amazonaws.com/{key}")
    val S3_REGION: String get() = System.getProperty("pc.s3Region", "us-east-1")

    /**
     * Read from user.home on each use, like the settings above.
     */
    val IMAGE_CACHE_DIR: Path get() = when {
        System.getProperty("os.name").lowercase().contains("mac") ->
            "${System.getProperty("user.home")}/Library/Caches/com.caltevan.parishchurches/imagecache".toPath()
        // Windows uses LOCALAPPDATA here, not the APPDATA folder used for app data. Linux and
        // others use a dot folder in home.
        System.getProperty("os.name").lowercase().contains("win") ->
            "${System.getenv("LOCALAPPDATA")}/com.caltevan.parishchurches/imagecache".toPath()
        else ->
            "${System.getProperty("user.home")}/.parishchurches/imagecache".toPath()
    }
}
