/*
 * One entry in a picker sheet: a name, an optional sub-name and an optional colour that defaults
 * to null.
 */
package com.caltevan.parishchurches.screens

import androidx.compose.ui.graphics.Color

data class PlaceSheetItem(val name: String, val subName: String?, val colour: Color? = null )
