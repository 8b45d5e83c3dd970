/*
 * Builds thumbnail and full-size image keys that differ only in their prefix.
 */
package com.caltevan.parishchurches.model

import com.caltevan.parishchurches.database.entities.PCAImage

fun PCAImage.thumbnailKey(): String = "index/${year}/$q/$folder/$fileName"

fun PCAImage.fullKey(): String = "full/${year}/$q/$folder/$fileName"
