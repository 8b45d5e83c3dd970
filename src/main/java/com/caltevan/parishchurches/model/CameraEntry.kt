/*
 * Pairs a CameraInfo with the epoch day from which cameraForDate treats it as current.
 */
package com.caltevan.parishchurches.model

internal data class CameraEntry(val startEpochDay: Long, val info: CameraInfo)
