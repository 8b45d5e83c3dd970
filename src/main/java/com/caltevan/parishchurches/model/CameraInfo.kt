/*
 * Holds a camera model name with its image width and height.
 */
package com.caltevan.parishchurches.model

data class CameraInfo(
    val width: Int,
    val height: Int,
    val camera: String
)
