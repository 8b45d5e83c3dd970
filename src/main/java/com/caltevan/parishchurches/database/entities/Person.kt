/*
 * Defines the Room table of people, indexed on name, birth year and death year, and serializable
 * with kotlinx. Each year is a plain Int paired with an accuracy code. The companion helpers turn
 * a year and its code, or a birth and death pair, into display text or an age.
 */
package com.caltevan.parishchurches.database.entities

import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey
import kotlinx.serialization.Serializable

@Serializable
@Entity(tableName = "person", indices = [Index(value = ["name"]), Index(value = ["birthdate"]), Index(value = ["deathdate"])])
data class Person (
    @PrimaryKey
    val personId: Long,
    val name: String,
    val firstnames: String,
    val birthdate: Int,
    val birthAccuracy: Int,
    val deathdate: Int,
    val deathAccuracy: Int,
    val alternativeName: String,
    val additionalInfo: String,
    val lastUpdateTime: Long,
    val creationTime: Long
) {
    override fun toString(): String {
        // The extra info is added after " : " only when it is non-empty, so the result is "Smith,
        // John" or "Smith, John : vicar".
        val info = if (additionalInfo.isNotEmpty()) " : $additionalInfo" else ""
        return "$name, $firstnames$info"
    }
    companion object {
        // Accuracy of birth/death dates
        const val ACCURACY_ACCURATE = 0
        const val ACCURACY_CIRCA = 1
        const val ACCURACY_UNKNOWN = 2
        const val ACCURACY_FL = 3
        /**
         * Indexed by the accuracy codes 0 to 3.
         */
        val DATE_ACCURACY = arrayOf("", "c.", "Unknown", "fl.")

        fun getPersonDateText(year: Int, accuracy: Int): String {
            return when (accuracy) {
                ACCURACY_ACCURATE -> year.toString()
                ACCURACY_CIRCA -> "c.$year"
                ACCURACY_UNKNOWN -> "?"
                ACCURACY_FL -> "fl.$year"
                else -> ""
            }
        }

        fun getPersonDateText(
            yearFirst: Int,
            accuracyFirst: Int,
            yearSecond: Int,
            accuracySecond: Int
        ): String {
            // Both ACCURACY_UNKNOWN and any code outside the four constants count as not known.
            val firstKnown = isKnownAccuracy(accuracyFirst)
            val secondKnown = isKnownAccuracy(accuracySecond)

            if (!firstKnown && !secondKnown) return "?"

            // If either side is fl., only the known years are shown and duplicates are merged:
            // (1700 fl., 1700 fl.) gives "fl. 1700", and (1700 fl., 1720 unknown) also gives "fl.
            // 1700".
            if (accuracyFirst == ACCURACY_FL || accuracySecond == ACCURACY_FL) {
                val years = listOfNotNull(
                    if (firstKnown) yearFirst else null,
                    if (secondKnown) yearSecond else null
                ).distinct()
                return "fl. ${years.joinToString("-")}"
            }

            fun dateSide(year: Int, accuracy: Int, known: Boolean): String = when {
                !known -> "?"           // a side without a known accuracy is shown as "?"
                accuracy == ACCURACY_CIRCA -> "c.$year"
                else -> year.toString()
            }

            // For example, (1650 circa, 1712 accurate) gives "c.1650-1712".
            return "${dateSide(yearFirst, accuracyFirst, firstKnown)}-${dateSide(yearSecond, accuracySecond, secondKnown)}"
        }

        fun getPersonAgeText(
            birthYear: Int,
            birthAccuracy: Int,
            deathYear: Int,
            deathAccuracy: Int
        ): String {
            // An age is given only when both years are exact and the difference is within 0..130;
            // a birth in 1800 with a death in 1750 gives "".
            if (birthAccuracy == ACCURACY_ACCURATE && deathAccuracy == ACCURACY_ACCURATE) {
                val age = deathYear - birthYear
                if (age in 0..130) return age.toString()
            }

            return ""
        }

        private fun isKnownAccuracy(accuracy: Int): Boolean =
            setOf(ACCURACY_ACCURATE, ACCURACY_CIRCA, ACCURACY_FL).contains(accuracy)
    }
}
