/*
 * Checks that Ordnance Survey grid references are formatted from grid coordinates stored in
 * decimetres and from latitude and longitude: the two-letter square, the digits at three and five
 * figures, and the letter sequence across squares.
 */
package com.caltevan.parishchurches.kcoord

import com.caltevan.parishchurches.database.entities.Church
import org.junit.Assert.assertEquals
import org.junit.Test

class NgrTextTest {
    /**
     * Builds a church in which only the grid reference varies.
     */
    private fun church(ngrE: Int, ngrN: Int) = Church(
        churchId = 1, lastUpdateTime = 0, dedication = "All Saints", placeName = "Oakham",
        countyName = "Rutland", diocese = "Peterborough", ngrE = ngrE, ngrN = ngrN, lat = 0, lng = 0,
        averageLockingStatus = 0, averageStarRating = 0, averageGlassStarRating = 0,
        averageMonumentStarRating = 0, exterior = 0, interior = 0, insertedUserId = 0,
        listedBuildingId = 0, lastModifiedByUserId = 0, hasPhotos = false, hasPcpaImages = false,
        description = ""
    )

    @Test
    fun storedChurchGivesItsGridReference() {
        // Decimetre units: 486,012 m E, 308,876 m N lies in square SK.
        val c = church(4_860_120, 3_088_760)
        // The default precision keeps three digits per axis by cutting them off, not rounding:
        // 86012 becomes 860 and 08876 becomes 088.
        assertEquals("SK 860 088", ngrToString(c.ngrE, c.ngrN))
        assertEquals("SK 86012 08876", ngrToString(c.ngrE, c.ngrN, precision = 5))
        // From degrees, through the metres that latLngToNgr gives.
        assertEquals("SK 859 088", latLngToNgrString(52.6705, -0.7300))
    }

    @Test
    fun lettersSkipIAndFollowTheSquare() {
        // Square SP (row 4, column 0 below SK): the second letter passes over I.
        assertEquals("SP 500 250", ngrToString(4_500_000, 2_250_000))
        // North of 500 km the first letter changes from S to N.
        assertEquals("NZ 250 500", ngrToString(4_250_000, 5_500_000))
        // 510 km E and 220 km N: east of 500 km the first letter is T instead of S.
        assertEquals("TL 100 200", ngrToString(5_100_000, 2_200_000))
    }
}
