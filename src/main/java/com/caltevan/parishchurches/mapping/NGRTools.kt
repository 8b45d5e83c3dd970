package com.caltevan.parishchurches.mapping

/**
 * Example: E 345678, N 567890 gives 3 * 1000 + 5 = 3005. Refs stay distinct only while ngrN /
 * 100000 is below 1000.
 */
fun getNGRCellRef(ngrE: Int, ngrN: Int): Int {
    return (ngrE / 100000) * 1000 + ngrN / 100000
}

// Returns the total refs when bounding box crosses many NGRRefs
fun getBoundingBoxNGRRefTotalNumber(southwestEp: Int, southwestNp: Int, northeastEp: Int, northeastNp: Int): Int {
    val southwestE = southwestEp/10000
    val southwestN = southwestNp/10000
    val northeastE = northeastEp/10000
    val northeastN = northeastNp/10000

    // Both edges count. Example: E 12345 to 45678 spans cells 1 to 4, which is 4 columns.
    return (northeastE - southwestE + 1) * (northeastN - southwestN + 1)
}

// Returns a list of NGRRefs when bounding box crosses many NGRRefs
fun getBoundingBoxNGRRefs(southwestEp: Int, southwestNp: Int, northeastEp: Int, northeastNp: Int): List<Int> {
    val southwestE = southwestEp/10000
    val southwestN = southwestNp/10000
    val northeastE = northeastEp/10000
    val northeastN = northeastNp/10000

    val rval = ArrayList<Int>((northeastE - southwestE + 2) * (northeastN - southwestN + 2))

    // Northings vary fastest, so refs come out column by column.
    for (x in southwestE..northeastE) {
        for (y in southwestN..northeastN) {
            rval.add(x * 1000 + y)
        }
    }

    return rval
}
