/*
 * Pairs a Keyword with a negative flag that stays false unless set.
 */
package com.caltevan.parishchurches.screens

import com.caltevan.parishchurches.database.entities.Keyword

data class SelectionKeyword(val keyword: Keyword, val negative: Boolean = false)
