/*
 * Holds one date attached to a target, identified by a type code and an id, together with two
 * timestamps, as a Room table row that can also be serialized. The date field is either a plain
 * year or, from 10000 upwards, 10000 plus an index into the band table DATE_ENTRIES_THIRDS. The
 * companion's range check reads either form before comparing it with a year window.
 */
package com.caltevan.parishchurches.database.entities

import androidx.room.Entity
import androidx.room.PrimaryKey
import com.caltevan.parishchurches.model.DateEntry
import kotlinx.serialization.Serializable

/**
 * An id of 0 lets Room assign the key on insert.
 */
@Entity(tableName = "targetdate")
@Serializable
data class TargetDate(
    @PrimaryKey(autoGenerate = true) val id: Long = 0,
    val date: Int,
    val targetType: Int,
    val targetId: Long,
    val lastUpdateTime: Long,
    val creationTime: Long
) {
    companion object {
        /**
         * Dates at or above this value are band codes, so 10003 means index 3, "Mid 12th century",
         * covering 1131 to 1170.
         */
        const val BASE_DATE_RANGE = 10000
        /**
         * Each entry's first argument equals its position in the list, and isDateInRange relies on
         * this when it indexes by offset. The year spans follow on without gaps.
         */
        val DATE_ENTRIES_THIRDS = listOf(
            DateEntry(0, "Before 1070", -5000, 1070),
            DateEntry(1, "Late 11th century", 1071, 1100),
            DateEntry(2, "Early 12th century", 1101, 1130),
            DateEntry(3, "Mid 12th century", 1131, 1170),
            DateEntry(4, "Late 12th century", 1171, 1200),
            DateEntry(5, "Early 13th century", 1201, 1230),
            DateEntry(6, "Mid 13th century", 1231, 1270),
            DateEntry(7, "Late 13th century", 1271, 1300),
            DateEntry(8, "Early 14th century", 1301, 1330),
            DateEntry(9, "Mid 14th century", 1331, 1370),
            DateEntry(10, "Late 14th century", 1371, 1400),
            DateEntry(11, "Early 15th century", 1401, 1430),
            DateEntry(12, "Mid 15th century", 1431, 1470),
            DateEntry(13, "Late 15th century", 1471, 1500),
            DateEntry(14, "Early 16th century", 1501, 1530),
            DateEntry(15, "Mid 16th century", 1531, 1570),
            DateEntry(16, "Late 16th century", 1571, 1600),
            DateEntry(17, "Early 17th century", 1601, 1630),
            DateEntry(18, "Mid 17th century", 1631, 1670),
            DateEntry(19, "Late 17th century", 1671, 1700),
            DateEntry(20, "Early 18th century", 1701, 1730),
            DateEntry(21, "Mid 18th century", 1731, 1770),
            DateEntry(22, "Late 18th century", 1771, 1800),
            DateEntry(23, "Early 19th century", 1801, 1830),
            DateEntry(24, "Mid 19th century", 1831, 1870),
            DateEntry(25, "Late 19th century", 1871, 1900),
            DateEntry(26, "Modern", 1901, 2100)
        )

        /**
         * Coarser style periods with contiguous year spans. isDateInRange does not read this list,
         * so band codes always resolve against DATE_ENTRIES_THIRDS.
         */
        val DATE_ENTRIES_PERIODS = listOf(
            DateEntry(0, "Roman / Saxon", -5000, 1066),
            DateEntry(1, "Norman", 1067, 1200),
            DateEntry(2, "Early English", 1201, 1300),
            DateEntry(3, "Decorated", 1301, 1350),
            DateEntry(4, "Perpendicular", 1351, 1530),
            DateEntry(5, "Tudor", 1531, 1558),
            DateEntry(6, "Elizabethan", 1559, 1603),
            DateEntry(7, "Jacobean", 1604, 1625),
            DateEntry(8, "Carolean", 1626, 1660),
            DateEntry(9, "Restoration", 1661, 1700),
            DateEntry(10, "Georgian", 1701, 1837),
            DateEntry(11, "Victorian", 1838, 1901),
            DateEntry(12, "Modern", 1902, 5000)
        )

        /**
         * A band matches only if it lies wholly inside the inclusive window. For 10003, the window
         * 1100 to 1200 gives true, while 1150 to 1200 gives false because 1131 is below 1150.
         */
        fun isDateInRange(targetDate: Int, startLower: Int, endUpper: Int): Boolean {
            // Values from BASE_DATE_RANGE upwards are offsets into DATE_ENTRIES_THIRDS rather than years
            if (targetDate >= BASE_DATE_RANGE) {
                val dateEntry = (
                        targetDate - BASE_DATE_RANGE
                        ).takeIf { it < DATE_ENTRIES_THIRDS.size }?.let {
                    DATE_ENTRIES_THIRDS[it]
                } ?: return true
                return (dateEntry.lowerYear >= startLower) && (dateEntry.upperYear <= endUpper)
            } else {
                // A plain year is compared inclusively at both ends.
                return (targetDate >= startLower) && (targetDate <= endUpper)
            }
        }
    }
}
