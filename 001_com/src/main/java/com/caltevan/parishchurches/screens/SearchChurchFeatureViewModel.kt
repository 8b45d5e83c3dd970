package com.caltevan.parishchurches.screens

const val MAX_LIST_RESULTS_MOBILE = 400
const val MAX_LIST_RESULTS_DESKTOP = 1000
const val MAX_SELECTED_COUNTIES = 5

/**
 * Only membership matters here: the listing order has no effect, and a repeated id would be kept
 * once.
 */
private val EXCLUDED_TYPE_CATEGORY_KEYWORD_IDS = setOf(
    11_000L,
    13_000L,
    14_000L,
    15_000L,
    16_000L,
    16_200L,
    16_300L,
    16_400L,
    16_500L,
    16_700L,
    16_800L,
    19_000L,
    20_000L,
    12_000L,
    22_000L,
    23_000L,
    24_000L,
    25_000L,
    90_200L,
)
