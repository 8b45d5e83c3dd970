package com.caltevan.parishchurches.kcoord

import kotlin.math.PI
import kotlin.math.abs
import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.pow
import kotlin.math.sin
import kotlin.math.sqrt
import kotlin.math.tan

/**
 * KCoordUtils — coordinate conversion and NGR formatting utilities.
 */

/**
 * Format NGR easting/northing pair as a grid reference string:
 * two prefix letters followed by easting and northing digits,
 * each zero-padded to [precision] digits (default 3).
 * Easting and northing are in decimetres, as the database stores them.
 */
fun ngrToString(ngrE: Int, ngrN: Int, precision: Int = 3): String {
    val easting = ngrE.toDouble()
    val northing = ngrN.toDouble()
    // Determine 100km square prefix
    val e100 = ngrE / 1000000
    val n100 = ngrN / 1000000

    // First letter from the northing and easting blocks
    val col = when {
        n100 < 5  -> if (e100 < 5) "S" else "T"
        n100 < 10 -> if (e100 < 5) "N" else "O"
        else      -> "H"
    }

    // Second letter from the 5x5 letter grid (rows reversed); letters skip I
    var index = 'A'.code + (4 - n100 % 5) * 5 + e100 % 5
    if (index >= 'I'.code) {
        index++
    }
    val row = index.toChar().toString()

    // precision 3 gives divider 1000, so (3,456,789 - 3,000,000) / 1000 = 456. toInt truncates
    // rather than rounds.
    val divider = 10.0.pow(6 - precision)
    val eStr = ((easting - 1000000 * e100) / divider).toInt().toString().padStart(precision, '0')
    val nStr = ((northing - 1000000 * n100) / divider).toInt().toString().padStart(precision, '0')

    return "$col$row $eStr $nStr"
}

/**
 * Converts OSGB36 easting/northing to latitude/longitude in degrees on the
 * Airy ellipsoid, using the Transverse Mercator inverse projection.
 * No datum transformation is applied.
 */
fun ngrToLatLng(ngrE: Int, ngrN: Int): Pair<Double, Double> {
    // ── OSGB36 grid → OSGB36 lat/lon (Transverse Mercator inverse) ──
    val e = ngrE.toDouble()
    val n = ngrN.toDouble()

    // Scale factor, false origin and true origin (49°N, 2°W) must match those in latLngToNgr for
    // round trips.
    val f0  = 0.9996012717
    val N0  = -100000.0
    val E0  = 400000.0
    val phi0 = 49.0 * PI / 180.0
    val lam0 = -2.0 * PI / 180.0

    // Airy ellipsoid parameters
    val a  = 6377563.396
    val b  = 6356256.909
    val e2 = (a * a - b * b) / (a * a)
    val n2 = (a - b) / (a + b)

    // The first guess comes from the northing alone. The loop corrects phi until the meridian-arc
    // residual is below 0.001 northing units.
    var phi = (n - N0) / (a * f0) + phi0
    var M = 0.0
    do {
        M = b * f0 * (
            (1 + n2 + (5.0 / 4) * n2.pow(2) + (5.0 / 4) * n2.pow(3)) * (phi - phi0) -
            (3 * n2 + 3 * n2.pow(2) + (21.0 / 8) * n2.pow(3)) * sin(phi - phi0) * cos(phi + phi0) +
            ((15.0 / 8) * n2.pow(2) + (15.0 / 8) * n2.pow(3)) * sin(2 * (phi - phi0)) * cos(2 * (phi + phi0)) -
            (35.0 / 24) * n2.pow(3) * sin(3 * (phi - phi0)) * cos(3 * (phi + phi0))
        )
        phi += (n - N0 - M) / (a * f0)
    } while (abs(n - N0 - M) >= 0.001)

    // nu and rho are the radii of curvature at phi. eta2 is their ratio minus one.
    val nu   = a * f0 * (1 - e2 * sin(phi).pow(2)).pow(-0.5)
    val rho  = a * f0 * (1 - e2) * (1 - e2 * sin(phi).pow(2)).pow(-1.5)
    val eta2 = nu / rho - 1

    val tanPhi = tan(phi)
    val tan2   = tanPhi.pow(2)
    val secPhi = 1.0 / cos(phi)

    val vii  = tanPhi / (2 * rho * nu)
    val viii = tanPhi / (24 * rho * nu.pow(3)) * (5 + 3 * tan2 + eta2 - 9 * tan2 * eta2)
    val ix   = tanPhi / (720 * rho * nu.pow(5)) * (61 + 90 * tan2 + 45 * tan2.pow(2))
    val x    = secPhi / nu
    val xi   = secPhi / (6 * nu.pow(3)) * (nu / rho + 2 * tan2)
    val xii  = secPhi / (120 * nu.pow(5)) * (5 + 28 * tan2 + 24 * tan2.pow(2))
    val xiia = secPhi / (5040 * nu.pow(7)) * (61 + 662 * tan2 + 1320 * tan2.pow(2) + 720 * tan2.pow(3))

    val dE = e - E0
    // Latitude uses even powers of dE and longitude uses odd powers. dE is the offset from the
    // central meridian.
    val latOSGB  = phi - vii * dE.pow(2) + viii * dE.pow(4) - ix * dE.pow(6)
    val lonOSGB  = lam0 + x * dE - xi * dE.pow(3) + xii * dE.pow(5) - xiia * dE.pow(7)

    // Returns latitude first, then longitude.
    return latOSGB * 180.0 / PI to lonOSGB * 180.0 / PI
}

/**
 * Converts WGS84 latitude/longitude to OSGB36 easting/northing.
 * Uses a Helmert transformation plus Transverse Mercator forward projection.
 */
fun latLngToNgr(lat: Double, lng: Double): Pair<Int, Int> {
    // ── Step 1: WGS84 lat/lon → ECEF ────────────────────────────────────────
    val aW  = 6378137.0
    val bW  = 6356752.3141
    val e2W = (aW * aW - bW * bW) / (aW * aW)

    val latR = lat.toRadians()
    val lonR = lng.toRadians()

    // Ellipsoidal height is taken as zero, so no height term enters the ECEF position.
    val νW  = aW / sqrt(1 - e2W * sin(latR).pow(2))
    val xW  = νW * cos(latR) * cos(lonR)
    val yW  = νW * cos(latR) * sin(lonR)
    val zW  = νW * (1 - e2W) * sin(latR)

    // ── Step 2: Helmert WGS84 → OSGB36 ──────────────────────────────────────
    val tx = -446.448;  val ty = 125.157;   val tz = -542.060
    val s  = 20.4894
    // Rotations are given in arcseconds and converted to radians.
    val rx = (-0.1502  / 3600.0).toRadians()
    val ry = (-0.2470  / 3600.0).toRadians()
    val rz = (-0.8421  / 3600.0).toRadians()
    // s is in parts per million: 20.4894 gives scale 1.0000204894.
    val sP = s / 1e6 + 1

    // Small-angle rotation matrix, valid because the rotations are under one arcsecond.
    val xA = tx + sP * ( xW      - rz * yW + ry * zW)
    val yA = ty + sP * ( rz * xW + yW      - rx * zW)
    val zA = tz + sP * (-ry * xW + rx * yW + zW     )

    // ── Step 3: ECEF → Airy lat/lon ──────────────────────────────────────────
    val aAiry = 6377563.396
    val bAiry = 6356256.909
    val e2A   = (aAiry * aAiry - bAiry * bAiry) / (aAiry * aAiry)

    val p     = sqrt(xA * xA + yA * yA)
    var latA  = atan2(zA, p * (1 - e2A))

    // Ten fixed iterations are run rather than testing a tolerance.
    repeat(10) {
        val νA = aAiry / sqrt(1 - e2A * sin(latA).pow(2))
        latA   = atan2(zA + e2A * νA * sin(latA), p)
    }

    // Longitude needs no iteration, unlike latitude.
    val lonA = atan2(yA, xA)

    // ── Step 4: Airy lat/lon → OSGB36 grid (Transverse Mercator) ─────────────
    val f0  = 0.9996012717
    val N0   = -100000.0
    val E0   = 400000.0
    val lat0 = 49.0.toRadians()
    val lon0 = -(2.0.toRadians())

    val nAiry = (aAiry - bAiry) / (aAiry + bAiry)
    val νF    = aAiry * f0 * (1 - e2A * sin(latA).pow(2)).pow(-0.5)
    val ρF    = aAiry * f0 * (1 - e2A) * (1 - e2A * sin(latA).pow(2)).pow(-1.5)
    val η2F   = νF / ρF - 1

    val tanF  = tan(latA)
    val cosF  = cos(latA)
    val sinF  = sin(latA)

    val Mf = bAiry * f0 * (
        (1 + nAiry + (5.0/4) * nAiry.pow(2) + (5.0/4) * nAiry.pow(3)) * (latA - lat0) -
        (3 * nAiry + 3 * nAiry.pow(2) + (21.0/8) * nAiry.pow(3)) * sin(latA - lat0) * cos(latA + lat0) +
        ((15.0/8) * nAiry.pow(2) + (15.0/8) * nAiry.pow(3)) * sin(2 * (latA - lat0)) * cos(2 * (latA + lat0)) -
        (35.0/24) * nAiry.pow(3) * sin(3 * (latA - lat0)) * cos(3 * (latA + lat0))
    )

    val I    = Mf + N0
    val II   = (νF / 2) * sinF * cosF
    val III  = (νF / 24) * sinF * cosF.pow(3) * (5 - tanF.pow(2) + 9 * η2F)
    val IIIA = (νF / 720) * sinF * cosF.pow(5) * (61 - 58 * tanF.pow(2) + tanF.pow(4))
    val IV   = νF * cosF
    val V    = (νF / 6) * cosF.pow(3) * (νF / ρF - tanF.pow(2))
    val VI   = (νF / 120) * cosF.pow(5) *
               (5 - 18 * tanF.pow(2) + tanF.pow(4) + 14 * η2F - 58 * tanF.pow(2) * η2F)

    val dLon = lonA - lon0
    val northing = I + II * dLon.pow(2) + III * dLon.pow(4) + IIIA * dLon.pow(6)
    val easting  = E0 + IV * dLon + V * dLon.pow(3) + VI * dLon.pow(5)

    // toInt truncates toward zero, e.g. 651409.9 becomes 651409.
    return easting.toInt() to northing.toInt()
}

/**
 * Converts WGS84 latitude/longitude to a formatted NGR string via [latLngToNgr] and [ngrToString].
 * [latLngToNgr] gives metres and [ngrToString] takes the stored decimetres, hence the factor 10.
 */
fun latLngToNgrString(lat: Double, lng: Double, precision: Int = 3): String {
    val (e, n) = latLngToNgr(lat, lng)
    return ngrToString(e * 10, n * 10, precision)
}

/** Format a decimal degree value truncated to 4 decimal places without String.format */
fun formatDegrees(value: Double): String {
    // Truncates toward zero rather than rounding: 51.47789 gives 51.4778 and -0.00149 gives
    // -0.0014.
    val truncated = ((value * 10000).toLong()) / 10000.0
    return "${truncated}°"
}

fun Double.toRadians() = this * PI / 180.0
