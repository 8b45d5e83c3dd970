/*
 * Models loading progress as a closed set of states, so a `when` over them can be exhaustive.
 * Twelve data classes each carry a `count` and a `total`, both defaulting to zero, and build their
 * `message` from those numbers when they are constructed. `BuildingPrefs` and `Done` are
 * singletons with fixed text.
 */
package com.caltevan.parishchurches.database

/**
 * State object to pass loading progress back to the UI
 */
sealed class ReadingEntityState {
    /**
     * Each subtype fixes its message at construction, so a progress update needs a new instance
     * rather than a changed field.
     */
    abstract val message: String

    data class TargetImages(val count: Int = 0, val total: Int = 0) : ReadingEntityState() {
        /**
         * The nested ifs group as label + (count > 0 ? "... $count" + totalPart : "..."). So
         * TargetImages(3, 10) gives "Loading target images... 3/10", TargetImages(3) gives
         * "Loading target images... 3", and TargetImages(0, 10) gives "Loading target images..."
         * because the total is ignored while count is zero.
         */
        override val message = "Loading target images" + if (count > 0) "... $count" + if (total > 0) "/$total" else "" else "..."
    }

    data class TargetKeywords(val count: Int = 0, val total: Int = 0) : ReadingEntityState() {
        override val message = "Loading target keywords" + if (count > 0) "... $count" + if (total > 0) "/$total" else "" else "..."
    }

    data class TargetPersons(val count: Int = 0, val total: Int = 0) : ReadingEntityState() {
        override val message = "Loading target persons" + if (count > 0) "... $count" + if (total > 0) "/$total" else "" else "..."
    }

    data class TargetDates(val count: Int = 0, val total: Int = 0) : ReadingEntityState() {
        override val message = "Loading target dates" + if (count > 0) "... $count" + if (total > 0) "/$total" else "" else "..."
    }

    data class FieldTrips(val count: Int = 0, val total: Int = 0) : ReadingEntityState() {
        override val message = "Loading field trips" + if (count > 0) "... $count" + if (total > 0) "/$total" else "" else "..."
    }

    data class ChurchTrips(val count: Int = 0, val total: Int = 0) : ReadingEntityState() {
        override val message = "Loading church trips" + if (count > 0) "... $count" + if (total > 0) "/$total" else "" else "..."
    }

    data class Churches(val count: Int = 0, val total: Int = 0) : ReadingEntityState() {
        override val message = "Loading churches" + if (count > 0) "... $count" + if (total > 0) "/$total" else "" else "..."
    }

    data class Features(val count: Int = 0, val total: Int = 0) : ReadingEntityState() {
        override val message = "Loading features" + if (count > 0) "... $count" + if (total > 0) "/$total" else "" else "..."
    }

    data class Persons(val count: Int = 0, val total: Int = 0) : ReadingEntityState() {
        override val message = "Loading persons" + if (count > 0) "... $count" + if (total > 0) "/$total" else "" else "..."
    }

    data class Keywords(val count: Int = 0, val total: Int = 0) : ReadingEntityState() {
        override val message = "Loading keywords" + if (count > 0) "... $count" + if (total > 0) "/$total" else "" else "..."
    }

    /**
     * The same pattern is used here, but the label text does not follow the class name.
     */
    data class PcaImages(val count: Int = 0, val total: Int = 0) : ReadingEntityState() {
        override val message = "Loading image data" + if (count > 0) "... $count" + if (total > 0) "/$total" else "" else "..."
    }

    /**
     * The generic label "Loading data" is used here, while the count and total suffix still
     * follows the shared rule.
     */
    data class PcaUserComments(val count: Int = 0, val total: Int = 0) : ReadingEntityState() {
        override val message = "Loading data" + if (count > 0) "... $count" + if (total > 0) "/$total" else "" else "..."
    }

    /**
     * This state has no count, so its text never changes.
     */
    data object BuildingPrefs : ReadingEntityState() {
        override val message = "Building search indexes..."
    }

    /**
     * This state's message is empty, so displaying it shows no text.
     */
    data object Done : ReadingEntityState() {
        override val message = ""
    }
}
