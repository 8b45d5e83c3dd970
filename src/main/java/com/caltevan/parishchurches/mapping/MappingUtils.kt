package com.caltevan.parishchurches.mapping

import kotlin.math.PI
import kotlin.math.atan
import kotlin.math.cos
import kotlin.math.ln
import kotlin.math.pow
import kotlin.math.roundToInt
import kotlin.math.sinh
import kotlin.math.tan

const val TILE_SIZE = 256      // Standard Web Mercator tile size in logical pixels
const val GEO_LIMIT_WEST   = -5.8   // The further west you can go and still find an active tile, in degrees east
const val GEO_LIMIT_EAST   = 1.8    // The further east you can go and still find an active tile, in degrees east
const val GEO_LIMIT_NORTH  = 55.8   // The further north you can go and still find an active tile, in degrees north
const val GEO_LIMIT_SOUTH  = 49.8   // The further south you can go and still find an active tile, in degrees north

const val TILE_OVERSHOOT = 2    // Used when calculating the number of tiles needed to avoid partially loaded tiles

/**
 * Rounds the fractional camera zoom to the nearest tile level and clamps it to 1..19. For example,
 * 12.4 gives 12 and 0.3 gives 1.
 */
fun integerTileZoom(zoom: Double): Int = zoom.roundToInt().coerceIn(1, 19)

fun tileScreenSize(zoom: Double): Double {
    val tz = integerTileZoom(zoom)
    // Scales the tile by the zoom left over after rounding. Zoom 12.4 at level 12 gives 256 *
    // 2^0.4, about 338 pixels.
    return TILE_SIZE * 2.0.pow(zoom - tz)
}

// Screen size of a 512 pixel tile at the given zoom
fun libreTileScreenSize(zoom: Double): Double {
    val tz = integerTileZoom(zoom)
    // Same scaling as tileScreenSize, but starting from a 512-pixel base tile.
    return TILE_SIZE * 2 * 2.0.pow(zoom - tz)
}

fun tileToLatLng(x: Int, y: Int, zoom: Int): Pair<Double, Double> {
    val n = 2.0.pow(zoom)
    val lng = x / n * 360.0 - 180.0
    // Inverse Web Mercator, with y counting down from the north edge, so row 0 is the top of the
    // world.
    val latRad = atan(sinh(PI * (1 - 2 * y / n)))
    val lat = latRad * 180.0 / PI
    return Pair(lat, lng)
}

fun latLngToScreenPoint(
    lat: Double,
    lng: Double,
    camera: MapCamera,
    canvasWidth: Float,
    canvasHeight: Float
): ScreenPoint {
    val tz = integerTileZoom(camera.zoom)
    val tileSize = tileScreenSize(camera.zoom)
    // World size in screen pixels. Results are offsets from the camera's world position, so the
    // camera lands at the canvas centre.
    val n = 2.0.pow(tz) * tileSize

    fun latToY(lat: Double): Double {
        val latRad = lat * PI / 180.0
        // Web Mercator forward projection. It has no finite value at ±90 degrees, where cos is
        // zero.
        return (1.0 - ln(tan(latRad) + 1.0 / cos(latRad)) / PI) / 2.0 * n
    }
    fun lngToX(lng: Double): Double =
        (lng + 180.0) / 360.0 * n

    val camX = lngToX(camera.lng)
    val camY = latToY(camera.lat)
    val pointX = lngToX(lng)
    val pointY = latToY(lat)

    return ScreenPoint(
        x = canvasWidth / 2.0  + (pointX - camX),
        y = canvasHeight / 2.0 + (pointY - camY)
    )
}

fun screenPointToLatLng(
    screenX: Double,
    screenY: Double,
    camera: MapCamera,
    canvasWidth: Float,
    canvasHeight: Float
): Pair<Double, Double> {
    val tz = integerTileZoom(camera.zoom)
    val tileSize = libreTileScreenSize(camera.zoom)
    val n = 2.0.pow(tz) * tileSize

    fun lngToCameraX(lng: Double): Double =
        (lng + 180.0) / 360.0 * n

    fun latToCameraY(lat: Double): Double {
        val latRad = lat * PI / 180.0
        return (1.0 - ln(tan(latRad) + 1.0 / cos(latRad)) / PI) / 2.0 * n
    }

    val camX = lngToCameraX(camera.lng)
    val camY = latToCameraY(camera.lat)

    val worldX = camX + (screenX - canvasWidth / 2.0)
    val worldY = camY + (screenY - canvasHeight / 2.0)

    val lng = worldX / n * 360.0 - 180.0
    val latRad = atan(sinh(PI * (1.0 - 2.0 * worldY / n)))
    val lat = latRad * 180.0 / PI

    return Pair(lat, lng)
}

fun getVisibleTiles(camera: MapCamera, canvasWidth: Float, canvasHeight: Float): List<TileCoord> {
    val tz = integerTileZoom(camera.zoom)
    val tileSize = tileScreenSize(camera.zoom)
    // Highest valid tile index at level tz, e.g. 4095 at level 12.
    val maxTile = 2.0.pow(tz).toInt() - 1

    val tilesX = kotlin.math.ceil(canvasWidth / tileSize).toInt() + TILE_OVERSHOOT
    val tilesY = kotlin.math.ceil(canvasHeight / tileSize).toInt() + TILE_OVERSHOOT

    fun lngToTileX(lng: Double): Double {
        val n = 2.0.pow(tz)
        return (lng + 180.0) / 360.0 * n
    }

    fun latToTileY(lat: Double): Double {
        val n = 2.0.pow(tz)
        val latRad = lat * PI / 180.0
        return (1.0 - ln(tan(latRad) + 1.0 / cos(latRad)) / PI) / 2.0 * n
    }

    val centreTileX = lngToTileX(camera.lng).toInt()
    val centreTileY = latToTileY(camera.lat).toInt()

    val tiles = mutableListOf<TileCoord>()
    // Integer halving, so tilesX of 5 covers dx -2..2.
    for (dx in -(tilesX / 2)..(tilesX / 2)) {
        for (dy in -(tilesY / 2)..(tilesY / 2)) {
            // Clamping at the world edge maps several offsets to one tile. distinct() below
            // removes the repeats.
            val x = (centreTileX + dx).coerceIn(0, maxTile)
            val y = (centreTileY + dy).coerceIn(0, maxTile)
            tiles.add(TileCoord(x, y, tz))
        }
    }

    // Filter out non GB tiles and sort from inside to out by screen position
    return tiles.distinct()
        .filter { tile -> isGBTile(tile) }
        .sortedBy { tile ->
            val (lat, lng) = tileToLatLng(tile.x, tile.y, tile.z)
            // Sorts by the tile's north-west corner, not its centre.
            val pos = latLngToScreenPoint(lat, lng, camera, canvasWidth, canvasHeight)
            val dx = pos.x - canvasWidth / 2
            val dy = pos.y - canvasHeight / 2
            dx * dx + dy * dy
        }
}

fun isGBTile(tile: TileCoord): Boolean {
    val n = 2.0.pow(tile.z)

    // toInt() truncates the fractional limits, so a tile counts when its index falls in the
    // truncated range.
    val minX = (GEO_LIMIT_WEST / 360 + 0.5) * n
    val maxX = (GEO_LIMIT_EAST / 360 + 0.5) * n

    val latToTileY = { lat: Double ->
        (1.0 - ln(tan(lat * PI / 180.0) + 1.0 / cos(lat * PI / 180.0)) / PI) / 2.0 * n
    }

    // Tile y grows southward, so the north limit gives the smaller y.
    val minY = latToTileY(GEO_LIMIT_NORTH)
    val maxY = latToTileY(GEO_LIMIT_SOUTH)

    return tile.x in minX.toInt()..maxX.toInt() &&
            tile.y in minY.toInt()..maxY.toInt()
}
