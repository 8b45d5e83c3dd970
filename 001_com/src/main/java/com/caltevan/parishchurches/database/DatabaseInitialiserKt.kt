package com.caltevan.parishchurches.database

private const val ZIP_PASSWORD = "ZIP_PASSWORD_PLACEHOLDER"
/**
 * Private to this file; EntityReaderKt's BATCH_SIZE is a separate constant.
 */
private const val BATCH_SIZE = 400
private const val ASSET_ZIP = "files/rutland.zip"
private const val STUBS_ZIP = "files/stubs.zip"
