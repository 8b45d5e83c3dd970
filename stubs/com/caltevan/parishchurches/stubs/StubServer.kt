// Stand-in server for the outside hosts the app calls: Firebase Auth REST and its Secure Token
// API, Google OAuth, the app's own server (/pcpa/...) and the map tiles (/getTile/...). One small
// ktor server on this machine for tests and local runs; it is compiled as test sources and never
// ships in the app. Each area keeps its routes in its own file and registers them with one line
// in stubModule.
package com.caltevan.parishchurches.stubs

import io.ktor.http.ContentType
import io.ktor.http.HttpStatusCode
import io.ktor.server.application.Application
import io.ktor.server.application.ApplicationCall
import io.ktor.server.engine.EmbeddedServer
import io.ktor.server.engine.embeddedServer
import io.ktor.server.netty.Netty
import io.ktor.server.response.respondText
import io.ktor.server.routing.routing
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.JsonObject

class StubServer(
    private val server: EmbeddedServer<*, *>,
    val port: Int,
    val state: StubState
) {
    /**
     * Plain HTTP on the loopback address, whereas the Firebase and Google hosts it replaces are
     * reached only over HTTPS.
     */
    val baseUrl get() = "http://127.0.0.1:$port"

    /** The app's settings (system properties read in DesktopConstants) that point it here. */
    val settings: Map<String, String>
        get() = mapOf(
            "pc.firebaseAuthUrl" to baseUrl,
            "pc.secureTokenUrl" to baseUrl,
            "pc.googleAuthUrl" to "$baseUrl/o/oauth2/v2/auth",
            "pc.googleTokenUrl" to "$baseUrl/token",
            "pc.serverUrl" to baseUrl,
            "pc.tileUrl" to "$baseUrl/getTile/{z}/{x}/{y}.png",
            "pc.s3Url" to "$baseUrl/{bucket}/{key}",
        )

    /** Points this JVM's app code at the stand-in (for tests that run the app in-process). */
    fun pointAppHere() = settings.forEach { (k, v) -> System.setProperty(k, v) }

    fun stop() = server.stop(100, 1000)
}

fun Application.stubModule(state: StubState) {
    routing {
        authRoutes(state)
        appServerRoutes(state)
        tileRoutes()
        downloadRoutes(state)
    }
}

/** Starts the stand-in on 127.0.0.1; port 0 takes a free one (see [StubServer.port]). */
fun startStubServer(port: Int = 0, state: StubState = StubState()): StubServer {
    val server = embeddedServer(Netty, port = port, host = "127.0.0.1") { stubModule(state) }
    server.start(wait = false)
    val bound = runBlocking { server.engine.resolvedConnectors().first().port }
    return StubServer(server, bound, state)
}

suspend fun ApplicationCall.respondJson(body: JsonObject, status: HttpStatusCode = HttpStatusCode.OK) =
    respondText(body.toString(), ContentType.Application.Json, status)

/** Runs the stand-in until killed: the port is the first argument (default 8090). */
fun main(args: Array<String>) {
    val stub = startStubServer(args.firstOrNull()?.toInt() ?: 8090)
    println("Stand-in server on ${stub.baseUrl}. Start the app with:")
    println(stub.settings.entries.joinToString(" ") { (k, v) -> "-D$k=$v" })
    Thread.currentThread().join()
}
