// Stand-in tile server: draws each requested 256 px z/x/y tile itself (a plain land colour with
// the tile's grid edge) and serves it as PNG. Points the app here with -Dpc.tileUrl.
package com.caltevan.parishchurches.stubs

import io.ktor.http.ContentType
import io.ktor.http.HttpStatusCode
import io.ktor.server.response.respond
import io.ktor.server.response.respondBytes
import io.ktor.server.routing.Route
import io.ktor.server.routing.get
import java.awt.Color
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import javax.imageio.ImageIO

fun Route.tileRoutes() {
    get("/getTile/{z}/{x}/{y}.png") {
        val z = call.parameters["z"]?.toIntOrNull()
        val x = call.parameters["x"]?.toIntOrNull()
        val y = call.parameters["y"]?.toIntOrNull()
        if (z == null || x == null || y == null || z !in 0..22 || x !in 0 until (1 shl z) || y !in 0 until (1 shl z)) {
            call.respond(HttpStatusCode.NotFound)
            return@get
        }
        // Every valid z/x/y gets the same drawn tile, unlike a real tile server, whose image
        // depends on the coordinates.
        call.respondBytes(drawTile(), ContentType.Image.PNG)
    }
}

private fun drawTile(): ByteArray {
    val image = BufferedImage(256, 256, BufferedImage.TYPE_INT_RGB)
    val g = image.createGraphics()
    g.color = Color(0xEE, 0xEA, 0xDC)
    g.fillRect(0, 0, 256, 256)
    g.color = Color(0xC8, 0xC0, 0xA8)
    g.drawRect(0, 0, 255, 255)
    g.dispose()
    val out = ByteArrayOutputStream()
    ImageIO.write(image, "PNG", out)
    return out.toByteArray()
}
