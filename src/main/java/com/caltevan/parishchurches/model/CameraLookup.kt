package com.caltevan.parishchurches.model

// Timeline of camera models. Each entry is treated as current from its start date onwards
// until superseded by the next entry.
private val CAMERA_TIMELINE: List<CameraEntry> = listOf(
    CameraEntry(epochDay(1997, 1, 1), CameraInfo(640, 480, "Epson PhotoPC 500")),
    CameraEntry(epochDay(1998, 8, 14), CameraInfo(640, 480, "Sony Mavica FD-81")),
    CameraEntry(epochDay(1999, 6, 21), CameraInfo(1600, 1200, "Nikon Coolpix 950")),
    CameraEntry(epochDay(2000, 6, 16), CameraInfo(2048, 1536, "Nikon Coolpix 995")),
    CameraEntry(epochDay(2001, 10, 14), CameraInfo(2160, 1440, "Canon D30")),
    CameraEntry(epochDay(2003, 3, 27), CameraInfo(3072, 2048, "Canon 10D")),
    CameraEntry(epochDay(2003, 10, 23), CameraInfo(4064, 2704, "Canon 1Ds Mk I")),
    CameraEntry(epochDay(2007, 3, 5), CameraInfo(4368, 2912, "Canon 5D")),
    CameraEntry(epochDay(2008, 8, 13), CameraInfo(5616, 3744, "Canon 1Ds Mk III")),
    CameraEntry(epochDay(2019, 9, 20), CameraInfo(5472, 3648, "Canon 1Dx Mk I"))
)

/**
 * Returns the camera in use on the given date, or null if the date predates the
 * earliest entry in the timeline.
 */
fun cameraForDate(year: Int, month: Int, day: Int): CameraInfo? {
    val target = epochDay(year, month, day)
    // lastOrNull needs ascending start dates; a date equal to a start day returns that new entry,
    // e.g. 2003-03-27 gives Canon 10D.
    return CAMERA_TIMELINE.lastOrNull { it.startEpochDay <= target }?.info
}

// days_from_civil algorithm — converts a proleptic Gregorian date to a
// day count where day 0 = 1970-01-01, negatives are valid for pre-epoch dates.
private fun epochDay(year: Int, month: Int, day: Int): Long {
    // January and February count as the previous year, so any leap day ends the shifted year.
    val y = if (month <= 2) year - 1 else year
    // Floors the division so negative years land in the right 400-year era.
    val era = if (y >= 0) y / 400 else (y - 399) / 400
    val yoe = y - era * 400
    val mp = (month + 9) % 12
    val doy = (153 * mp + 2) / 5 + day - 1
    val doe = yoe * 365 + yoe / 4 - yoe / 100 + doy
    // 719468 moves day 0 from 0000-03-01 to 1970-01-01; 1970-01-01 gives 584388 + 135080 - 719468
    // = 0.
    return era * 146097L + doe - 719468L
}
