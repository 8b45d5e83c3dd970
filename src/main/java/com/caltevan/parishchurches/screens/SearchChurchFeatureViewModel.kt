/*
 * Drives the church and feature search screen. It restores saved settings, counties and keyword
 * categories from the key-value store into Compose state, and exposes user actions as a Commands
 * bundle. Commands change State and persist most choices at once; a category change reloads the
 * category lists and, in feature mode, the sub-category picker. performSearch calls executeSearch,
 * which builds raw SQL per keyword through buildQueryString, combines the id sets, applies the
 * optional date filter, and publishes SearchResults through the store before setting
 * searchComplete. Subscription status is collected for the ViewModel's lifetime, and each value
 * reloads the county selection.
 */
package com.caltevan.parishchurches.screens

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.room.RoomRawQuery
import com.caltevan.parishchurches.database.ParishChurchesDatabase
import com.caltevan.parishchurches.database.entities.Keyword
import com.caltevan.parishchurches.database.entities.TargetDate
import com.caltevan.parishchurches.kv.KVStore
import com.caltevan.parishchurches.model.DateEntry
import com.caltevan.parishchurches.model.SearchResults
import com.caltevan.parishchurches.model.SearchResultsStore
import com.caltevan.parishchurches.model.Target
import com.caltevan.parishchurches.purchase.PurchaseManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.serialization.json.Json

const val MAX_LIST_RESULTS_MOBILE = 400
const val MAX_LIST_RESULTS_DESKTOP = 1000
/**
 * Upper bound for toggleCounty: once this many counties are selected, more additions are ignored,
 * but removals still work.
 */
const val MAX_SELECTED_COUNTIES = 5

/**
 * Keyword ids left out of typeCategories, the list whose selected entry becomes the feature-type
 * filter; all other ids stay in both lists.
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

class SearchChurchFeatureViewModel(
    private val db: ParishChurchesDatabase,
    private val kvStore: KVStore,
    private val store: SearchResultsStore,
    private val purchaseManager: PurchaseManager,
) : ViewModel() {

    // Lenient decoder for the stored county and keyword lists: unknown JSON fields are skipped,
    // and invalid values for fields with defaults fall back to those defaults.
    private val json = Json { ignoreUnknownKeys = true; encodeDefaults = true; coerceInputValues = true }

    // Keys for the persisted search settings.
    private object PrefKeys {
        const val COUNTIES = "search_counties"
        const val DATE_FROM = "search_dateFrom"
        const val DATE_TO = "search_dateTo"
        const val DATE_FROM_TEXT = "search_dateFromText"
        const val DATE_TO_TEXT = "search_dateToText"
        const val DATE_FROM_LIMIT = "search_dateFromLimit"
        const val DATE_TO_LIMIT = "search_dateToLimit"
        const val DATE_FROM_PERIOD = "search_dateFromPeriod"
        const val DATE_TO_PERIOD = "search_dateToPeriod"
        const val CATEGORY_CHURCH = "search_category_church"
        const val CATEGORY_FEATURE = "search_category_feature"
    }

    // Screen state in which every var is Compose mutable state, so writes cause its readers to
    // recompose. executeSearch copies the fields it needs into locals at the start of each run.
    class State {
        var searchType by mutableStateOf(SearchType.CHURCH)

        var allCounties by mutableStateOf<List<String>>(emptyList())
        var selectedCounties by mutableStateOf<Set<String>>(emptySet())
        var countySheetOpen by mutableStateOf(false)

        /**
         * Era choices come from ERA_ENTRIES_THIRDS by default; loadPreferences uses
         * ERA_ENTRIES_PERIODS instead when the saved period flag is set.
         */
        var fromEra by mutableStateOf(ERA_ENTRIES_THIRDS.first())
        var fromYearText by mutableStateOf("")
        var fromLimit by mutableStateOf(false)
        var fromPeriod by mutableStateOf(false)

        var toEra by mutableStateOf(ERA_ENTRIES_THIRDS.first())
        var toYearText by mutableStateOf("")
        var toLimit by mutableStateOf(false)
        var toPeriod by mutableStateOf(false)

        var categories by mutableStateOf<List<Keyword>>(emptyList())
        /**
         * Indexes categories in church mode but typeCategories in feature mode; in feature mode it
         * is -1 when no type has been saved.
         */
        var selectedCategoryIndex by mutableStateOf(0)
        var typeCategories by mutableStateOf<List<Keyword>>(emptyList())

        /**
         * Index into the full categories list that drives the sub-category picker;
         * resyncKeywordFilterForType and selectKeywordSearchResult set it by matching
         * keywordCategory.
         */
        var keywordCategoryIndex by mutableStateOf(0)
        var subCategories by mutableStateOf<List<Keyword>>(emptyList())
        var selectedSubCategoryIndex by mutableStateOf(0)

        /**
         * Church and feature modes keep separate keyword selections, so switching searchType does
         * not discard either list.
         */
        var churchKeywords by mutableStateOf<List<SelectionKeyword>>(emptyList())
        var featureKeywords by mutableStateOf<List<SelectionKeyword>>(emptyList())
        var keywordSearchText by mutableStateOf("")
        var keywordSearchResults by mutableStateOf<List<Keyword>>(emptyList())

        var isSearching by mutableStateOf(false)
        var searchComplete by mutableStateOf(false)
        var error by mutableStateOf<String?>(null)
        var isSubscribed by mutableStateOf(false)

        val currentKeywords: List<SelectionKeyword>
            get() = if (searchType == SearchType.CHURCH) churchKeywords else featureKeywords

        /**
         * Examples: no counties gives "Any county", one gives that county's name, and three gives
         * "3 counties selected".
         */
        val countyLabel: String
            get() = when {
                selectedCounties.isEmpty() -> "Any county"
                selectedCounties.size == 1 -> selectedCounties.first()
                else -> "${selectedCounties.size} counties selected"
            }

        /**
         * Any county selection enables search. With the empty set, meaning all counties, church
         * mode needs at least one keyword and feature mode needs a type index of zero or more.
         */
        val canSearch: Boolean
            get() = when {
                selectedCounties.isNotEmpty() -> true
                searchType == SearchType.CHURCH && churchKeywords.isNotEmpty() -> true
                searchType == SearchType.FEATURE && selectedCategoryIndex >= 0 -> true
                else -> false
            }

        /**
         * Names the missing choice for the current mode: Keyword in church mode, Type in feature
         * mode.
         */
        val searchDisabledReason: String?
            get() {
                if (canSearch) return null
                val kind = if (searchType == SearchType.CHURCH) "Keyword" else "Type"
                return "You need to select a $kind to search All counties."
            }
    }

    val state = State()

    // Cached keyword list used by the in-memory feature keyword search.
    private var featureKeywordIndexLoaded = false
    private var featureAddableKeywords: List<Keyword> = emptyList()

    // Settings, counties and categories load in sequence on the ViewModel's main-thread scope
    // before the subscription flag is wired up.
    init {
        viewModelScope.launch {
            loadPreferences()
            loadCounties()
            loadCategories()
            // The flag is seeded from the current value before collecting. The collect call
            // suspends for the ViewModel's lifetime, and each emitted value reloads counties so
            // the subscriber rule is applied again.
            state.isSubscribed = purchaseManager.isSubscribed.value
            purchaseManager.isSubscribed.collect {
                state.isSubscribed = it
                loadCounties()
            }
        }
    }

    // Restores the date settings and the church category index. searchType always starts as
    // CHURCH, so the church key is the one read here.
    private fun loadPreferences() {
        state.fromPeriod = kvStore.getBoolean(PrefKeys.DATE_FROM_PERIOD, false)
        // The saved era id is looked up in the list chosen by the saved period flag. An id that is
        // not in that list falls back to the list's first entry.
        state.fromEra = (if (state.fromPeriod) ERA_ENTRIES_PERIODS else ERA_ENTRIES_THIRDS)
            .firstOrNull { it.id == kvStore.getInt(PrefKeys.DATE_FROM, 0) }
            ?: (if (state.fromPeriod) ERA_ENTRIES_PERIODS else ERA_ENTRIES_THIRDS).first()
        state.fromYearText = kvStore.getString(PrefKeys.DATE_FROM_TEXT, "")
        state.fromLimit = kvStore.getBoolean(PrefKeys.DATE_FROM_LIMIT, false)

        state.toPeriod = kvStore.getBoolean(PrefKeys.DATE_TO_PERIOD, false)
        state.toEra = (if (state.toPeriod) ERA_ENTRIES_PERIODS else ERA_ENTRIES_THIRDS)
            .firstOrNull { it.id == kvStore.getInt(PrefKeys.DATE_TO, 0) }
            ?: (if (state.toPeriod) ERA_ENTRIES_PERIODS else ERA_ENTRIES_THIRDS).first()
        state.toYearText = kvStore.getString(PrefKeys.DATE_TO_TEXT, "")
        state.toLimit = kvStore.getBoolean(PrefKeys.DATE_TO_LIMIT, false)

        state.selectedCategoryIndex = kvStore.getInt(PrefKeys.CATEGORY_CHURCH, 0)
    }

    // Stores the selection as one comma-joined string. An empty set is stored as an empty string,
    // which loadCounties reads back as all counties.
    private fun saveCounties() {
        kvStore.putString(PrefKeys.COUNTIES, state.selectedCounties.joinToString(","))
    }

    // Replaces both the county list and the selection. The list comes from the JSON array stored
    // under countyList, or is empty when that key is unset. The selection comes from the saved
    // string or the fixed value below.
    private fun loadCounties() {
        val countiesJson = kvStore.getString("countyList", "")
        val counties: List<String> = if (countiesJson.isNotEmpty()) {
            json.decodeFromString<List<String>>(countiesJson)
        } else emptyList()
        val isSubscribed = purchaseManager.isSubscribed.value
        // Status is read from the purchase manager on each call, so every reload triggered by the
        // subscription collector applies the current status.
        val savedCounties = if (isSubscribed) {
            kvStore.getString(PrefKeys.COUNTIES, "")
        } else {
            // Non-subscribers are limited to Rutland.
            "Rutland"
        }
        state.allCounties = counties
        // Splits on commas, so "A,B" becomes a two-entry set; an empty string gives an empty set,
        // which means all counties.
        state.selectedCounties = if (savedCounties.isEmpty()) emptySet()
                                 else savedCounties.split(",").toSet()
    }

    // Reads the category list for the current mode from JSON in the store (churchKeywords for
    // church, featureCategories for feature); a missing value gives empty lists.
    private fun loadCategories() {
        val kwJson = if (state.searchType == SearchType.CHURCH) {
            kvStore.getString("churchKeywords", "")
        } else {
            kvStore.getString("featureCategories", "")
        }
        state.categories = if (kwJson.isNotEmpty()) json.decodeFromString<List<Keyword>>(kwJson) else emptyList()

        // Keeps the order of categories but drops the excluded ids, so its indices do not line up
        // with categories; resyncKeywordFilterForType maps between the two.
        state.typeCategories = state.categories.filter { it.keywordId !in EXCLUDED_TYPE_CATEGORY_KEYWORD_IDS }

        // Sub-categories are always reset here; in feature mode, setSearchType refills them right
        // after through resyncKeywordFilterForType.
        state.subCategories = emptyList()
        // Only feature mode needs the keyword index used by setKeywordSearchText; it is built off
        // the main thread.
        if (state.searchType == SearchType.FEATURE) {
            viewModelScope.launch {
                withContext(Dispatchers.IO) { ensureFeatureKeywordIndexLoaded() }
            }
        }
    }

    // Example of the filter: in category 12, keyword 1200 is skipped and 1201 is kept; every
    // keyword in category 10 is skipped.
    private suspend fun ensureFeatureKeywordIndexLoaded() {
        // Once the flag is set, later calls return without reading the database.
        if (featureKeywordIndexLoaded) return
        val all = db.keywordDao().getAll()
        // Skip category 10 and each category's own header keyword (id == category * 100).
        featureAddableKeywords = all.filter { kw ->
            kw.keywordCategory != 10 &&
            kw.keywordId != kw.keywordCategory * 100L
        }
        featureKeywordIndexLoaded = true
    }

    // Maps the chosen feature type onto the keyword picker by finding the first entry in
    // categories with the same keywordCategory. Example: with categories [A, B, C] and B excluded,
    // typeCategories is [A, C], so index 1 picks C, which is index 2 in categories.
    private fun resyncKeywordFilterForType() {
        if (state.searchType != SearchType.FEATURE) return
        val picked = state.typeCategories.getOrNull(state.selectedCategoryIndex)
        val matchingIdx = picked?.let { p ->
            state.categories.indexOfFirst { it.keywordCategory == p.keywordCategory }
                .takeIf { it >= 0 }
        }
        // With no type selected or no matching category, the picker falls back to the first
        // category.
        val safeIdx = matchingIdx ?: 0
        state.keywordCategoryIndex = safeIdx
        state.selectedSubCategoryIndex = 0
        loadSubCategoriesFor(safeIdx)
    }

    // An out-of-range index clears sub-categories at once. Otherwise the old list stays until the
    // database load finishes and replaces it.
    private fun loadSubCategoriesFor(keywordCategoryIndex: Int) {
        val cat = state.categories.getOrNull(keywordCategoryIndex) ?: run {
            state.subCategories = emptyList()
            return
        }
        viewModelScope.launch {
            state.subCategories = withContext(Dispatchers.IO) { db.keywordDao().getByCategory(cat.keywordCategory) }
        }
    }

    // Reads every search input from State first. It then collects target ids from one or more SQL
    // queries, optionally drops targets whose dates fall outside the limits, and pairs each kept
    // id with the target type. Church ids are the target ids themselves in church mode, or the
    // owning church of each feature in feature mode.
    private suspend fun executeSearch(): SearchResults {
        val searchType = state.searchType
        val targetType = searchType.targetType
        val counties = state.selectedCounties
        val keywords = state.currentKeywords
        val dateFrom = state.fromEra
        val dateTo = state.toEra
        val dateFromText = state.fromYearText
        val dateToText = state.toYearText
        val dateFromLimit = state.fromLimit
        val dateToLimit = state.toLimit
        // Feature mode restricts results to the selected type's keyword id; an index with no
        // entry, such as -1, means no type filter.
        val selectedType = if (searchType == SearchType.FEATURE)
            state.typeCategories.getOrNull(state.selectedCategoryIndex)?.keywordId
        else null

        val rawTargetIds = mutableListOf<Long>()
        // Without keywords, one query returns every match for the counties and the type.
        if (keywords.isEmpty()) {
            val query = buildQueryString(searchType, counties, null, selectedType)
            rawTargetIds.addAll(db.searchDao().queryTargetIds(RoomRawQuery(query)))
        } else {
            val positiveKws = keywords.filter { !it.negative }
            val negativeKws = keywords.filter { it.negative }

            // Null means no positive keyword has been queried yet. Example: positives returning
            // {1,2,3} and {2,3,4} leave {2,3}, and a negative returning {3} then leaves {2}.
            var intersection: Set<Long>? = null
            for (kw in positiveKws) {
                val query = buildQueryString(searchType, counties, kw.keyword.keywordId, selectedType)
                val ids = db.searchDao().queryTargetIds(RoomRawQuery(query)).toSet()
                intersection = if (intersection == null) ids else intersection.intersect(ids)
                // An empty intersection cannot grow again, so the remaining positive queries are
                // skipped.
                if (intersection.isEmpty()) break
            }

            // Only negative keywords were given, so exclusions start from the unfiltered result
            // for the counties and the type.
            if (intersection == null) {
                val query = buildQueryString(searchType, counties, null, selectedType)
                intersection = db.searchDao().queryTargetIds(RoomRawQuery(query)).toSet()
            }

            var result = intersection ?: emptySet()
            for (kw in negativeKws) {
                if (result.isEmpty()) break
                val query = buildQueryString(searchType, counties, kw.keyword.keywordId, selectedType)
                val excludeIds = db.searchDao().queryTargetIds(RoomRawQuery(query)).toSet()
                result = result - excludeIds
            }
            rawTargetIds.addAll(result)
        }

        // Date filtering runs only if either bound is on. A side that is off gets the same wide
        // value that resolveLowerLimit or resolveUpperLimit return for ANY.
        val needsDateFilter = dateFromLimit || dateToLimit
        val lower = if (dateFromLimit) resolveLowerLimit(dateFrom, dateFromText) else -9999999
        val upper = if (dateToLimit) resolveUpperLimit(dateTo, dateToText) else 9999999

        val targetIds = mutableListOf<Pair<Long, Int>>()
        val churchIds = mutableSetOf<Long>()
        // Each kept target costs one date query when filtering, plus one feature lookup in feature
        // mode.
        for (tid in rawTargetIds) {
            if (!needsDateFilter || allDatesWithinLimits(targetType, tid, lower, upper)) {
                targetIds.add(tid to targetType)
                val cid = if (searchType == SearchType.CHURCH) {
                    tid
                } else {
                    // If no feature row is found, no church id is added, but the feature id itself
                    // is still kept in targetIds.
                    db.featureDao().getFeature(tid)?.churchId
                }
                if (cid != null) churchIds.add(cid)
            }
        }
        return SearchResults(
            targetIds,
            churchIds,
        )
    }

    // Every stored date must fall within the range. A target with no dates fails, so undated
    // targets are dropped whenever any limit is on.
    private suspend fun allDatesWithinLimits(targetType: Int, targetId: Long, lower: Int, upper: Int): Boolean {
        val dates = db.targetDateDao().getDates(targetType, targetId)
        if (dates.isEmpty()) return false
        return dates.all { TargetDate.isDateInRange(it.date, lower, upper) }
    }

    // ANY means no lower bound. SPECIFIC uses the typed year and falls back to no bound when the
    // text is not an integer, as with "12a". Other entries use their era's lowerYear.
    private fun resolveLowerLimit(dateFrom: DateEntry, dateFromText: String): Int {
        return when (dateFrom.id) {
            DateIds.ANY -> -9999999
            DateIds.SPECIFIC -> dateFromText.toIntOrNull() ?: -9999999
            else -> dateFrom.lowerYear
        }
    }

    // Mirrors resolveLowerLimit for the upper bound, using upperYear for era entries.
    private fun resolveUpperLimit(dateTo: DateEntry, dateToText: String): Int {
        return when (dateTo.id) {
            DateIds.ANY -> 9999999
            DateIds.SPECIFIC -> dateToText.toIntOrNull() ?: 9999999
            else -> dateTo.upperYear
        }
    }

    // Builds raw SQL that selects church ids in church mode or feature ids in feature mode, adds
    // only the joins it needs, and orders by county, place and dedication. Ids are formatted
    // straight into the SQL text, and county names have their single quotes doubled.
    private fun buildQueryString(
        searchType: SearchType,
        counties: Set<String>,
        keywordId: Long?,
        featureTypeId: Long?,
    ): String {
        val isChurchSearch = searchType == SearchType.CHURCH
        val where = mutableListOf<String>()

        // Feature searches always join church, both to filter by county and to order by church
        // fields.
        var selectStr = if (isChurchSearch) "church as c"
        else "feature as s, church as c"

        // The targetkeyword join is added only for a keyword query. Example: 1200 matches every id
        // from 1200 to 1299 through integer division, while 1234 matches only itself.
        if (keywordId != null) {
            selectStr += ", targetkeyword as tk"
            // A whole-hundred keyword id stands for its entire category.
            val kwWhere = if (keywordId / 100 * 100 == keywordId)
                "tk.keywordId / 100 = ${keywordId / 100}"
            else
                "tk.keywordId = $keywordId"
            // Links keyword rows to the id column of the table being searched.
            val tidField = if (isChurchSearch) "tk.targetid = c.churchid" else "tk.targetid = s.featureid"
            // The target type matches the value in the tk.targettype column.
            val targetType = if (isChurchSearch) Target.TARGET_CHURCH else Target.TARGET_FEATURE
            where.add("$kwWhere AND $tidField AND tk.targettype = $targetType")
        }

        // Example: the set {A'b} becomes c.countyName IN ('A''b').
        if (counties.isNotEmpty()) {
            val quoted = counties.joinToString(
                transform = { "'${it.replace("'", "''")}'" })
            where.add("c.countyName IN ($quoted)")
        }

        // Links each feature to its church; feature mode always needs this, whatever other filters
        // are present.
        if (!isChurchSearch) {
            where.add("c.churchid = s.churchid")
        }

        // Only feature mode passes featureTypeId, so the s alias always exists when this clause is
        // added.
        if (featureTypeId != null) {
            where.add("s.featureType = $featureTypeId")
        }

        val whereClause = if (where.isEmpty()) "" else "WHERE ${where.joinToString(" AND ")}"

        return if (isChurchSearch) {
            // Church results are limited to rows with hasPcpaImages, using WHERE or AND depending
            // on whether a clause was already started. Example: with no filters this gives "FROM
            // church as c  WHERE c.hasPcpaImages".
            val hasImages = if (where.isEmpty()) "WHERE c.hasPcpaImages" else "AND c.hasPcpaImages"
            "SELECT DISTINCT c.churchid FROM $selectStr $whereClause $hasImages ORDER BY c.countyname, c.placename, c.dedication"
        } else {
            "SELECT DISTINCT s.featureid FROM $selectStr $whereClause ORDER BY c.countyname, c.placename, c.dedication"
        }
    }

    // Every action defaults to a no-op, so a Commands can be built with just the lambdas it needs;
    // the ViewModel's own instance fills in all of them.
    class Commands(
        val setSearchType: (SearchType) -> Unit = {},

        val openCountySheet: () -> Unit = {},
        val closeCountySheet: () -> Unit = {},
        val toggleCounty: (String) -> Unit = {},
        val setAllCounties: (Boolean) -> Unit = {},
        val resetCounties: () -> Unit = {},

        val setFromEra: (DateEntry) -> Unit = {},
        val setFromYear: (String) -> Unit = {},
        val setFromLimit: (Boolean) -> Unit = {},
        val setFromPeriod: (Boolean) -> Unit = {},

        val setToEra: (DateEntry) -> Unit = {},
        val setToYear: (String) -> Unit = {},
        val setToLimit: (Boolean) -> Unit = {},
        val setToPeriod: (Boolean) -> Unit = {},

        val setCategory: (Int) -> Unit = {},
        val setKeywordCategory: (Int) -> Unit = {},
        val setSubCategory: (Int) -> Unit = {},

        val setKeywordSearchText: (String) -> Unit = {},
        val selectKeywordSearchResult: (Keyword) -> Unit = {},
        val addKeyword: () -> Unit = {},
        val toggleKeywordNegative: (SelectionKeyword) -> Unit = {},
        val removeKeyword: (SelectionKeyword) -> Unit = {},

        val performSearch: () -> Unit = {},
        val clearSearchComplete: () -> Unit = {},
    )

    // Most actions write State and save the change to kvStore at once, so the next ViewModel
    // restores it. setSearchType defaults the feature index to -1, meaning no type, and the church
    // index to 0.
    val commands: Commands = Commands(
        setSearchType = { type ->
            state.searchType = type
            // Church and feature searches each remember their own category index.
            state.selectedCategoryIndex = if (type == SearchType.FEATURE)
                kvStore.getInt(PrefKeys.CATEGORY_FEATURE, -1)
            else
                kvStore.getInt(PrefKeys.CATEGORY_CHURCH, 0)
            state.selectedSubCategoryIndex = 0
            state.keywordSearchText = ""
            state.keywordSearchResults = emptyList()
            loadCategories()
            // In feature mode, open the keyword picker on the category matching the selected type.
            resyncKeywordFilterForType()
        },
        openCountySheet = { state.countySheetOpen = true },
        closeCountySheet = { state.countySheetOpen = false },
        toggleCounty = { county ->
            state.selectedCounties = if (county in state.selectedCounties) {
                // Removing a county is always allowed.
                state.selectedCounties - county
            } else if (state.selectedCounties.size < MAX_SELECTED_COUNTIES) {
                // Adding is allowed only below MAX_SELECTED_COUNTIES; with 5 selected, a sixth
                // county is ignored.
                state.selectedCounties + county
            } else {
                // At the limit the set is left unchanged, but it is still saved.
                state.selectedCounties
            }
            saveCounties()
        },
        setAllCounties = { checked ->
            // An empty selection means all counties; unchecking falls back to the first county.
            state.selectedCounties = if (checked) emptySet()
            else setOfNotNull(state.allCounties.firstOrNull())
            saveCounties()
        },
        resetCounties = {
            state.selectedCounties = setOfNotNull(state.allCounties.firstOrNull())
            saveCounties()
        },

        setFromEra = { entry -> state.fromEra = entry
            kvStore.putInt(PrefKeys.DATE_FROM, entry.id) },
        setFromYear = { text -> state.fromYearText = text
            kvStore.putString(PrefKeys.DATE_FROM_TEXT, text) },
        setFromLimit = { checked -> state.fromLimit = checked
            kvStore.putBoolean(PrefKeys.DATE_FROM_LIMIT, checked) },
        setFromPeriod = { checked -> state.fromPeriod = checked
            kvStore.putBoolean(PrefKeys.DATE_FROM_PERIOD, checked) },

        setToEra = { entry -> state.toEra = entry
            kvStore.putInt(PrefKeys.DATE_TO, entry.id) },
        setToYear = { text -> state.toYearText = text
            kvStore.putString(PrefKeys.DATE_TO_TEXT, text) },
        setToLimit = { checked -> state.toLimit = checked
            kvStore.putBoolean(PrefKeys.DATE_TO_LIMIT, checked) },
        setToPeriod = { checked -> state.toPeriod = checked
            kvStore.putBoolean(PrefKeys.DATE_TO_PERIOD, checked) },

        setCategory = { index ->
            state.selectedCategoryIndex = index
            val prefKey = if (state.searchType == SearchType.FEATURE)
                PrefKeys.CATEGORY_FEATURE else PrefKeys.CATEGORY_CHURCH
            kvStore.putInt(prefKey, index)
            // Keep the keyword picker in step with the selected feature type.
            resyncKeywordFilterForType()
        },
        setKeywordCategory = { index ->
            state.keywordCategoryIndex = index
            state.selectedSubCategoryIndex = 0
            loadSubCategoriesFor(index)
        },
        setSubCategory = { index ->
            state.selectedSubCategoryIndex = index
        },

        setKeywordSearchText = { newText ->
            state.keywordSearchText = newText
            state.keywordSearchResults = if (newText.isBlank()) {
                emptyList()
            } else {
                // A blank query clears the results. Otherwise the trimmed text is matched
                // case-insensitively, sorted by keyword text and capped at 20. The cached index
                // stays empty until ensureFeatureKeywordIndexLoaded has finished, so earlier
                // searches return nothing.
                featureAddableKeywords
                    .filter { it.keyword.contains(newText.trim(), ignoreCase = true) }
                    .sortedBy { it.keyword }
                    .take(20)
            }
        },
        selectKeywordSearchResult = { kw ->
            // Jump the keyword picker to the picked keyword's category, clear the search,
            // then select the keyword in the picker.
            val catIdx = state.categories.indexOfFirst { it.keywordCategory == kw.keywordCategory }
            state.keywordCategoryIndex = catIdx
            state.keywordSearchText = ""
            state.keywordSearchResults = emptyList()
            viewModelScope.launch {
                // The sub-category list is reloaded for the picked keyword's category before its
                // index is looked up, so the selection refers to the new list.
                state.subCategories = withContext(Dispatchers.IO) { db.keywordDao().getByCategory(kw.keywordCategory) }
                // If the keyword is not in that list, the first sub-category is selected.
                state.selectedSubCategoryIndex =
                    state.subCategories.indexOfFirst { it.keywordId == kw.keywordId }.coerceAtLeast(0)
            }
        },
        addKeyword = {
            val kw = if (state.searchType == SearchType.CHURCH)
                state.categories.getOrNull(state.selectedCategoryIndex)
            else
                state.subCategories.getOrNull(state.selectedSubCategoryIndex)
            kw?.let {
                // Church mode adds the selected category keyword itself, and feature mode adds the
                // selected sub-category; an out-of-range index adds nothing.
                val selection = SelectionKeyword(it)
                if (state.searchType == SearchType.CHURCH) {
                    // Duplicates are found by keywordId, so a keyword already in the list is not
                    // added again, even with a different negative flag.
                    if (state.churchKeywords.none { existing -> existing.keyword.keywordId == it.keywordId }) {
                        state.churchKeywords = state.churchKeywords + selection
                    }
                } else {
                    if (state.featureKeywords.none { existing -> existing.keyword.keywordId == it.keywordId }) {
                        state.featureKeywords = state.featureKeywords + selection
                    }
                }
            }
        },
        toggleKeywordNegative = { kw ->
            val toggled = kw.copy(negative = !kw.negative)
            if (state.searchType == SearchType.CHURCH) {
                // Replaces every element equal to kw with a copy whose negative flag is flipped;
                // executeSearch treats negative keywords as exclusions.
                state.churchKeywords = state.churchKeywords.map { if (it == kw) toggled else it }
            } else {
                state.featureKeywords = state.featureKeywords.map { if (it == kw) toggled else it }
            }
        },
        removeKeyword = { kw ->
            if (state.searchType == SearchType.CHURCH) {
                // List minus removes only the first element equal to kw.
                state.churchKeywords = state.churchKeywords - kw
            } else {
                state.featureKeywords = state.featureKeywords - kw
            }
        },

        performSearch = {
            // Runs the search off the main thread; results are published through the store.
            viewModelScope.launch(Dispatchers.IO) {
                state.isSearching = true
                state.error = null
                try {
                    val results = executeSearch()
                    // Results are handed over through the store rather than held in State;
                    // searchComplete signals that they are ready. A failed search keeps the
                    // previous results.
                    store.current = results
                    withContext(Dispatchers.Main) {
                        state.searchComplete = true
                    }
                } catch (e: Exception) {
                    withContext(Dispatchers.Main) {
                        // The exception message becomes the error text; an exception without a
                        // message leaves error null.
                        state.error = e.message
                    }
                } finally {
                    // The searching flag is cleared after both success and failure.
                    withContext(Dispatchers.Main) {
                        state.isSearching = false
                    }
                }
            }
        },
        clearSearchComplete = { state.searchComplete = false },
    )
}
