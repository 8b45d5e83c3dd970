package com.caltevan.parishchurches.database

const val STOP_SECTION: String = "STOPSECTION"
/**
 * Private to this file and separate from DatabaseInitialiserKt's BATCH_SIZE.
 */
private const val BATCH_SIZE = 400
