/*
 * Represents a server download outcome: either a success with per-category record counts, server
 * time and church summaries, or a failure with a message.
 */
package com.caltevan.parishchurches.network

import kotlinx.serialization.Serializable

@Serializable
sealed class ServerDownloadResult {
    /**
     * Every field has a default, so keys missing from serialized input decode as zero, false or an
     * empty list.
     */
    @Serializable
    data class Success(
        val isFull: Boolean = false,
        val churches: Int = 0,
        val features: Int = 0,
        val persons: Int = 0,
        val keywords: Int = 0,
        val pcaImages: Int = 0,
        val targetImages: Int = 0,
        val targetKeywords: Int = 0,
        val targetPersons: Int = 0,
        val targetDates: Int = 0,
        val fieldTrips: Int = 0,
        val churchTrips: Int = 0,
        val pcaUserComments: Int = 0,
        val deletions: Int = 0,
        val serverTime: Long = 0L,
        val churchSummaries: List<ChurchDownloadSummary> = emptyList()
    ) : ServerDownloadResult() {
        /**
         * Adds up the thirteen count fields, leaving out isFull, serverTime and churchSummaries.
         * It has no backing field, so it is recomputed on each read and not serialized.
         */
        val total get() = churches + features + persons + keywords + pcaImages + targetImages + targetKeywords + targetPersons + targetDates + fieldTrips + churchTrips + pcaUserComments + deletions
    }

    @Serializable
    data class Failure(val message: String) : ServerDownloadResult()
}
