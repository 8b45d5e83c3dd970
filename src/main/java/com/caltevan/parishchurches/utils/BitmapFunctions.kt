/*
 * Converts images between encoded bytes, Compose bitmaps and AWT images, and layers one tile image
 * over another.
 */
package com.caltevan.parishchurches.utils

import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.toAwtImage
import androidx.compose.ui.graphics.toComposeImageBitmap
import java.awt.Graphics2D
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import javax.imageio.ImageIO

fun ByteArray.toImageBitmap(): ImageBitmap {
    // Skia decodes the encoded bytes into an image for Compose.
    return org.jetbrains.skia.Image.makeFromEncoded(this).toComposeImageBitmap()
}

fun ImageBitmap.toByteArray(): ByteArray {
    val bufferedImage = this.toAwtImage()
    val baos = ByteArrayOutputStream()
    // Always encodes as PNG, whatever format the bitmap came from.
    ImageIO.write(bufferedImage, "PNG", baos)
    return baos.toByteArray()
}

/**
 * Composites a label overlay on top of a base tile image.
 * Both must be the same size. Desktop-only.
 */
fun compositeTiles(base: ImageBitmap, label: ImageBitmap): ImageBitmap {
    val result = BufferedImage(base.width, base.height, BufferedImage.TYPE_INT_ARGB)
    val g: Graphics2D = result.createGraphics()
    g.drawImage(base.toAwtImage(), 0, 0, null)
    // The label is drawn second at the origin, so it covers the base except where its pixels are
    // transparent.
    g.drawImage(label.toAwtImage(), 0, 0, null)
    g.dispose()
    return result.toComposeImageBitmap()
}
