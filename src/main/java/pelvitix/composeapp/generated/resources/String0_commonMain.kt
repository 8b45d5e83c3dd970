/*
 * Describes where each string of the common source set lives and collects those descriptions into
 * a map keyed by name. Each top-level extension property lazily builds one StringResource from
 * three things: the id "string:" plus its key, the key itself, and a single ResourceItem with no
 * qualifiers that names a byte offset and length inside one shared values file. Nothing here opens
 * that file; the properties only carry coordinates. The collect function at the end reads every
 * property once, which runs all 70 lazy initializers and puts the cached instances into the
 * caller's map. The only shared pieces are the MD path prefix and each property's own lazy cache.
 */
package pelvitix.composeapp.generated.resources

import kotlin.collections.setOf
import org.jetbrains.compose.resources.InternalResourceApi
import org.jetbrains.compose.resources.ResourceContentHash
import org.jetbrains.compose.resources.ResourceItem
import org.jetbrains.compose.resources.StringResource

/**
 * Every ResourceItem below builds its path as this prefix followed by
 * "values/strings.commonMain.cvr". Editing the prefix therefore moves all 70 items at once. The
 * trailing slash is required because the string template joins the two parts with no separator.
 */
private const val MD = "composeResources/pelvitix.composeapp.generated.resources/"

/**
 * Each property has an annotation carrying an Int value, which the code shown here never reads.
 * The values are not unique per key: the same number appears on error_create_invalid_email and
 * error_login_invalid_email, on features and heading_features, and on nav_search, search_list and
 * search_title.
 */
@ResourceContentHash(-1022005265)
internal val Res.string.account: StringResource by lazy {
      // The id is "string:" followed by the key, and the key must also match the map key used for
      // this property in the collect function. The item's offset is 10 and its size is 27, so its
      // span covers bytes 10 through 36. The next item starts at 38, leaving one byte, index 37,
      // between them. That one-byte gap repeats throughout: for example, 38 + 36 = 74 and the next
      // offset is 75.
      StringResource("string:account", "account", setOf(
        ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 10, 27)
      ))
    }

@ResourceContentHash(-880060064)
internal val Res.string.app_name: StringResource by lazy {
      // The span covers bytes 38 through 73, and the next item begins at 75.
      StringResource("string:app_name", "app_name", setOf(
        ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 38, 36)
      ))
    }

@ResourceContentHash(1405170691)
internal val Res.string.app_subtitle_photographic_survey: StringResource by lazy {
      StringResource("string:app_subtitle_photographic_survey", "app_subtitle_photographic_survey", setOf(
        ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 75, 68)
      ))
    }

@ResourceContentHash(-1107541896)
internal val Res.string.app_title_parish_churches: StringResource by lazy {
      // The span is 144 + 53 = 197, so it covers bytes 144 through 196. church_results begins at
      // 198, again one byte past the end.
      StringResource("string:app_title_parish_churches", "app_title_parish_churches", setOf(
        ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 144, 53)
      ))
    }

@ResourceContentHash(-587453547)
internal val Res.string.church_results: StringResource by lazy {
      StringResource("string:church_results", "church_results", setOf(
        ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 198, 42)
      ))
    }

@ResourceContentHash(1615557667)
internal val Res.string.churches: StringResource by lazy {
      StringResource("string:churches", "churches", setOf(
        ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 241, 28)
      ))
    }

@ResourceContentHash(-1755597880)
internal val Res.string.county: StringResource by lazy {
      StringResource("string:county", "county", setOf(
        ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 270, 22)
      ))
    }

@ResourceContentHash(-874547928)
internal val Res.string.create_account: StringResource by lazy {
      // This span is 150 bytes long, which is much longer than the neighbouring entries. Offsets
      // after it keep advancing by size plus one: 293 + 150 = 443, and date_range sits at 444.
      StringResource("string:create_account", "create_account", setOf(
        ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 293, 150)
      ))
    }

@ResourceContentHash(702246045)
internal val Res.string.date_range: StringResource by lazy {
      StringResource("string:date_range", "date_range", setOf(
        ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 444, 34)
      ))
    }

@ResourceContentHash(1883906688)
internal val Res.string.error_create_already_exists: StringResource by lazy {
      // At 215 bytes, this is among the largest spans. It starts at 479 because date_range ends at
      // 444 + 34 = 478.
      StringResource("string:error_create_already_exists", "error_create_already_exists", setOf(
        ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 479, 215)
      ))
    }

@ResourceContentHash(2016554063)
internal val Res.string.error_create_failed: StringResource by lazy {
      StringResource("string:error_create_failed", "error_create_failed", setOf(
        ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 695, 87)
      ))
    }

@ResourceContentHash(-366383066)
internal val Res.string.error_create_invalid_email: StringResource by lazy {
      // This key shares its annotation value with error_login_invalid_email, but the two spans are
      // separate: bytes 783 through 864 (82 long) here, and bytes 1225 through 1305 (81 long)
      // there. Each key therefore reads its own bytes.
      StringResource("string:error_create_invalid_email", "error_create_invalid_email", setOf(
        ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 783, 82)
      ))
    }

@ResourceContentHash(-365400648)
internal val Res.string.error_create_weak_password: StringResource by lazy {
      StringResource("string:error_create_weak_password", "error_create_weak_password", setOf(
        ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 866, 110)
      ))
    }

@ResourceContentHash(-230636898)
internal val Res.string.error_login_disabled: StringResource by lazy {
      StringResource("string:error_login_disabled", "error_login_disabled", setOf(
        ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 977, 72)
      ))
    }

@ResourceContentHash(1172393672)
internal val Res.string.error_login_failed: StringResource by lazy {
      StringResource("string:error_login_failed", "error_login_failed", setOf(
        ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 1050, 174)
      ))
    }

@ResourceContentHash(-366383066)
internal val Res.string.error_login_invalid_email: StringResource by lazy {
      // The annotation value matches error_create_invalid_email. The offset and size, however, are
      // this key's own.
      StringResource("string:error_login_invalid_email", "error_login_invalid_email", setOf(
        ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 1225, 81)
      ))
    }

@ResourceContentHash(-796155127)
internal val Res.string.error_login_no_user: StringResource by lazy {
      StringResource("string:error_login_no_user", "error_login_no_user", setOf(
        ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 1307, 83)
      ))
    }

@ResourceContentHash(889139304)
internal val Res.string.error_login_too_many_requests: StringResource by lazy {
      StringResource("string:error_login_too_many_requests", "error_login_too_many_requests", setOf(
        ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 1391, 93)
      ))
    }

@ResourceContentHash(1110633439)
internal val Res.string.error_login_wrong_password: StringResource by lazy {
      StringResource("string:error_login_wrong_password", "error_login_wrong_password", setOf(
        ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 1485, 62)
      ))
    }

@ResourceContentHash(898632440)
internal val Res.string.error_no_google_account: StringResource by lazy {
      StringResource("string:error_no_google_account", "error_no_google_account", setOf(
        ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 1548, 159)
      ))
    }

@ResourceContentHash(-1250969222)
internal val Res.string.error_null: StringResource by lazy {
      // The span covers bytes 1708 through 1745. error_reset_password_failed starts at 1747.
      StringResource("string:error_null", "error_null", setOf(
        ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 1708, 38)
      ))
    }

@ResourceContentHash(-1246131720)
internal val Res.string.error_reset_password_failed: StringResource by lazy {
      StringResource("string:error_reset_password_failed", "error_reset_password_failed", setOf(
        ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 1747, 99)
      ))
    }

@ResourceContentHash(1929112681)
internal val Res.string.error_unknown: StringResource by lazy {
      StringResource("string:error_unknown", "error_unknown", setOf(
        ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 1847, 73)
      ))
    }

@ResourceContentHash(-729262739)
internal val Res.string.feature_results: StringResource by lazy {
      StringResource("string:feature_results", "feature_results", setOf(
        ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 1921, 43)
      ))
    }

@ResourceContentHash(923434370)
internal val Res.string.features: StringResource by lazy {
      // The annotation value matches heading_features, but the sizes differ: 28 bytes here and 36
      // there. The offsets differ too, 1965 versus 2081.
      StringResource("string:features", "features", setOf(
        ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 1965, 28)
      ))
    }

@ResourceContentHash(-2046751529)
internal val Res.string.from: StringResource by lazy {
      StringResource("string:from", "from", setOf(
        ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 1994, 20)
      ))
    }

@ResourceContentHash(2492709)
internal val Res.string.go: StringResource by lazy {
      // The offset 2066 is higher than google_sign_in's 2015, even though go is declared first.
      // This shows the byte order in the file does not follow declaration order. Nothing relies on
      // declaration order, because each item carries its own absolute offset.
      StringResource("string:go", "go", setOf(
        ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 2066, 14)
      ))
    }

@ResourceContentHash(-1683071356)
internal val Res.string.google_sign_in: StringResource by lazy {
      // The span is bytes 2015 through 2064, which ends just before go's span at 2066. It starts
      // right after from's span, since 1994 + 20 = 2014.
      StringResource("string:google_sign_in", "google_sign_in", setOf(
        ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 2015, 50)
      ))
    }

@ResourceContentHash(923434370)
internal val Res.string.heading_features: StringResource by lazy {
      // The annotation value matches features, while the span is its own: bytes 2081 through 2116.
      StringResource("string:heading_features", "heading_features", setOf(
        ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 2081, 36)
      ))
    }

@ResourceContentHash(29385271)
internal val Res.string.heading_images: StringResource by lazy {
      StringResource("string:heading_images", "heading_images", setOf(
        ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 2118, 30)
      ))
    }

@ResourceContentHash(1493577699)
internal val Res.string.heading_links: StringResource by lazy {
      StringResource("string:heading_links", "heading_links", setOf(
        ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 2149, 41)
      ))
    }

@ResourceContentHash(-1491143286)
internal val Res.string.keywords: StringResource by lazy {
      StringResource("string:keywords", "keywords", setOf(
        ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 2191, 28)
      ))
    }

@ResourceContentHash(-2137481698)
internal val Res.string.limit: StringResource by lazy {
      StringResource("string:limit", "limit", setOf(
        ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 2220, 21)
      ))
    }

@ResourceContentHash(-442204441)
internal val Res.string.login_already_registered: StringResource by lazy {
      StringResource("string:login_already_registered", "login_already_registered", setOf(
        ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 2242, 60)
      ))
    }

@ResourceContentHash(-2118170062)
internal val Res.string.login_continue_without_signing_in: StringResource by lazy {
      StringResource("string:login_continue_without_signing_in", "login_continue_without_signing_in", setOf(
        ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 2303, 77)
      ))
    }

@ResourceContentHash(-1957304827)
internal val Res.string.login_create_account: StringResource by lazy {
      StringResource("string:login_create_account", "login_create_account", setOf(
        ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 2381, 80)
      ))
    }

@ResourceContentHash(1018237851)
internal val Res.string.login_email_address: StringResource by lazy {
      StringResource("string:login_email_address", "login_email_address", setOf(
        ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 2462, 47)
      ))
    }

@ResourceContentHash(-594574083)
internal val Res.string.login_forgot_password: StringResource by lazy {
      StringResource("string:login_forgot_password", "login_forgot_password", setOf(
        ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 2510, 53)
      ))
    }

@ResourceContentHash(-1687771695)
internal val Res.string.login_minimum_8_characters: StringResource by lazy {
      StringResource("string:login_minimum_8_characters", "login_minimum_8_characters", setOf(
        ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 2564, 62)
      ))
    }

@ResourceContentHash(2123591899)
internal val Res.string.login_new_to_parish_churches: StringResource by lazy {
      StringResource("string:login_new_to_parish_churches", "login_new_to_parish_churches", setOf(
        ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 2627, 68)
      ))
    }

@ResourceContentHash(-1977048327)
internal val Res.string.login_sign_in: StringResource by lazy {
      StringResource("string:login_sign_in", "login_sign_in", setOf(
        ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 2696, 61)
      ))
    }

@ResourceContentHash(2047721017)
internal val Res.string.login_subs: StringResource by lazy {
      StringResource("string:login_subs", "login_subs", setOf(
        ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 2758, 146)
      ))
    }

@ResourceContentHash(-607241508)
internal val Res.string.login_your_display_name: StringResource by lazy {
      // At 231 bytes, this is the longest span here, covering bytes 2905 through 3135.
      // login_your_email_com follows at 3137.
      StringResource("string:login_your_display_name", "login_your_display_name", setOf(
        ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 2905, 231)
      ))
    }

@ResourceContentHash(1408938414)
internal val Res.string.login_your_email_com: StringResource by lazy {
      StringResource("string:login_your_email_com", "login_your_email_com", setOf(
        ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 3137, 48)
      ))
    }

@ResourceContentHash(1982517832)
internal val Res.string.nav_details: StringResource by lazy {
      StringResource("string:nav_details", "nav_details", setOf(
        ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 3186, 31)
      ))
    }

@ResourceContentHash(2588340)
internal val Res.string.nav_map: StringResource by lazy {
      // The span covers bytes 3218 through 3236. The next span in the file, at 3238, belongs to
      // nav_more_alt rather than nav_more.
      StringResource("string:nav_map", "nav_map", setOf(
        ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 3218, 19)
      ))
    }

@ResourceContentHash(2016957626)
internal val Res.string.nav_more: StringResource by lazy {
      // This span starts at 3287, after nav_more_alt ends at 3238 + 48 = 3286. In the byte layout,
      // the two keys appear in the reverse of their declaration order.
      StringResource("string:nav_more", "nav_more", setOf(
        ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 3287, 24)
      ))
    }

@ResourceContentHash(1076253684)
internal val Res.string.nav_more_alt: StringResource by lazy {
      // Although declared after nav_more, this span comes first in the file, at 3238.
      StringResource("string:nav_more_alt", "nav_more_alt", setOf(
        ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 3238, 48)
      ))
    }

@ResourceContentHash(175198107)
internal val Res.string.nav_results: StringResource by lazy {
      StringResource("string:nav_results", "nav_results", setOf(
        ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 3312, 31)
      ))
    }

@ResourceContentHash(1801743962)
internal val Res.string.nav_search: StringResource by lazy {
      // The annotation value matches search_list and search_title. The span here, bytes 3344
      // through 3369, is used only by this key.
      StringResource("string:nav_search", "nav_search", setOf(
        ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 3344, 26)
      ))
    }

@ResourceContentHash(408756963)
internal val Res.string.no_details: StringResource by lazy {
      StringResource("string:no_details", "no_details", setOf(
        ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 3371, 58)
      ))
    }

@ResourceContentHash(464330325)
internal val Res.string.no_results: StringResource by lazy {
      // The offset 3502 comes after no_results_hint, which ends at 3430 + 71 = 3501. The file
      // holds the hint's bytes before this key's bytes.
      StringResource("string:no_results", "no_results", setOf(
        ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 3502, 34)
      ))
    }

@ResourceContentHash(2038077522)
internal val Res.string.no_results_hint: StringResource by lazy {
      // This key's span, bytes 3430 through 3500, sits directly after no_details, which ends at
      // 3371 + 58 = 3429.
      StringResource("string:no_results_hint", "no_results_hint", setOf(
        ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 3430, 71)
      ))
    }

@ResourceContentHash(1721775845)
internal val Res.string.no_selection: StringResource by lazy {
      StringResource("string:no_selection", "no_selection", setOf(
        ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 3537, 36)
      ))
    }

@ResourceContentHash(-1022621142)
internal val Res.string.people: StringResource by lazy {
      StringResource("string:people", "people", setOf(
        ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 3574, 22)
      ))
    }

@ResourceContentHash(639596443)
internal val Res.string.period: StringResource by lazy {
      StringResource("string:period", "period", setOf(
        ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 3597, 30)
      ))
    }

@ResourceContentHash(-62478433)
internal val Res.string.places: StringResource by lazy {
      StringResource("string:places", "places", setOf(
        ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 3628, 22)
      ))
    }

@ResourceContentHash(-1245625945)
internal val Res.string.please_wait: StringResource by lazy {
      StringResource("string:please_wait", "please_wait", setOf(
        ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 3651, 39)
      ))
    }

@ResourceContentHash(-275246550)
internal val Res.string.remove_keyword: StringResource by lazy {
      StringResource("string:remove_keyword", "remove_keyword", setOf(
        ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 3691, 42)
      ))
    }

@ResourceContentHash(776133397)
internal val Res.string.reset_password_sent: StringResource by lazy {
      StringResource("string:reset_password_sent", "reset_password_sent", setOf(
        ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 3734, 71)
      ))
    }

@ResourceContentHash(128109925)
internal val Res.string.search_additional_info: StringResource by lazy {
      StringResource("string:search_additional_info", "search_additional_info", setOf(
        ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 3806, 58)
      ))
    }

@ResourceContentHash(-264490532)
internal val Res.string.search_alternative_name: StringResource by lazy {
      StringResource("string:search_alternative_name", "search_alternative_name", setOf(
        ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 3865, 55)
      ))
    }

@ResourceContentHash(399844376)
internal val Res.string.search_first_names: StringResource by lazy {
      StringResource("string:search_first_names", "search_first_names", setOf(
        ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 3921, 46)
      ))
    }

@ResourceContentHash(702221746)
internal val Res.string.search_last_name: StringResource by lazy {
      StringResource("string:search_last_name", "search_last_name", setOf(
        ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 3968, 36)
      ))
    }

@ResourceContentHash(1801743962)
internal val Res.string.search_list: StringResource by lazy {
      // The annotation value matches nav_search and search_title, but the span is distinct: bytes
      // 4005 through 4031, 27 long.
      StringResource("string:search_list", "search_list", setOf(
        ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 4005, 27)
      ))
    }

@ResourceContentHash(1801743962)
internal val Res.string.search_title: StringResource by lazy {
      // The span covers bytes 4033 through 4060, one byte longer than search_list's. The
      // annotation value is the same as on nav_search and search_list.
      StringResource("string:search_title", "search_title", setOf(
        ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 4033, 28)
      ))
    }

@ResourceContentHash(596062362)
internal val Res.string.search_wildcard_hint: StringResource by lazy {
      // At 84 bytes, this is the longest span among the search keys.
      StringResource("string:search_wildcard_hint", "search_wildcard_hint", setOf(
        ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 4062, 84)
      ))
    }

@ResourceContentHash(-529711178)
internal val Res.string.search_year: StringResource by lazy {
      StringResource("string:search_year", "search_year", setOf(
        ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 4147, 27)
      ))
    }

@ResourceContentHash(2632054)
internal val Res.string.to: StringResource by lazy {
      // With a size of 14, this ties with go for the shortest span. It covers bytes 4175 through
      // 4188.
      StringResource("string:to", "to", setOf(
        ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 4175, 14)
      ))
    }

@ResourceContentHash(-1900170264)
internal val Res.string.year: StringResource by lazy {
      // This is the highest offset here. The span ends at 4190 + 20 = 4209, so the values file
      // must be at least 4210 bytes long for every span to lie inside it.
      StringResource("string:year", "year", setOf(
        ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 4190, 20)
      ))
    }

/**
 * Callers must opt in to InternalResourceApi before they can call this function.
 */
@InternalResourceApi
internal fun _collectCommonMainString0Resources(map: MutableMap<String, StringResource>) {
  // Reading the property inside put runs its lazy initializer if that has not happened yet. After
  // this function returns, every StringResource here has been built, and the map holds the same
  // instances that direct property access returns.
  map.put("account", Res.string.account)
  map.put("app_name", Res.string.app_name)
  map.put("app_subtitle_photographic_survey", Res.string.app_subtitle_photographic_survey)
  map.put("app_title_parish_churches", Res.string.app_title_parish_churches)
  map.put("church_results", Res.string.church_results)
  map.put("churches", Res.string.churches)
  map.put("county", Res.string.county)
  map.put("create_account", Res.string.create_account)
  map.put("date_range", Res.string.date_range)
  map.put("error_create_already_exists", Res.string.error_create_already_exists)
  map.put("error_create_failed", Res.string.error_create_failed)
  map.put("error_create_invalid_email", Res.string.error_create_invalid_email)
  map.put("error_create_weak_password", Res.string.error_create_weak_password)
  map.put("error_login_disabled", Res.string.error_login_disabled)
  map.put("error_login_failed", Res.string.error_login_failed)
  map.put("error_login_invalid_email", Res.string.error_login_invalid_email)
  map.put("error_login_no_user", Res.string.error_login_no_user)
  map.put("error_login_too_many_requests", Res.string.error_login_too_many_requests)
  map.put("error_login_wrong_password", Res.string.error_login_wrong_password)
  map.put("error_no_google_account", Res.string.error_no_google_account)
  map.put("error_null", Res.string.error_null)
  map.put("error_reset_password_failed", Res.string.error_reset_password_failed)
  map.put("error_unknown", Res.string.error_unknown)
  map.put("feature_results", Res.string.feature_results)
  map.put("features", Res.string.features)
  map.put("from", Res.string.from)
  // The put order follows declaration order, not byte order, so go appears here before
  // google_sign_in even though its span lies later in the file.
  map.put("go", Res.string.go)
  map.put("google_sign_in", Res.string.google_sign_in)
  map.put("heading_features", Res.string.heading_features)
  map.put("heading_images", Res.string.heading_images)
  map.put("heading_links", Res.string.heading_links)
  map.put("keywords", Res.string.keywords)
  map.put("limit", Res.string.limit)
  map.put("login_already_registered", Res.string.login_already_registered)
  map.put("login_continue_without_signing_in", Res.string.login_continue_without_signing_in)
  map.put("login_create_account", Res.string.login_create_account)
  map.put("login_email_address", Res.string.login_email_address)
  map.put("login_forgot_password", Res.string.login_forgot_password)
  map.put("login_minimum_8_characters", Res.string.login_minimum_8_characters)
  map.put("login_new_to_parish_churches", Res.string.login_new_to_parish_churches)
  map.put("login_sign_in", Res.string.login_sign_in)
  // Like every other line here, the map key is spelled the same as both the property name and the
  // key argument given to that property's StringResource.
  map.put("login_subs", Res.string.login_subs)
  map.put("login_your_display_name", Res.string.login_your_display_name)
  map.put("login_your_email_com", Res.string.login_your_email_com)
  map.put("nav_details", Res.string.nav_details)
  map.put("nav_map", Res.string.nav_map)
  map.put("nav_more", Res.string.nav_more)
  map.put("nav_more_alt", Res.string.nav_more_alt)
  map.put("nav_results", Res.string.nav_results)
  map.put("nav_search", Res.string.nav_search)
  map.put("no_details", Res.string.no_details)
  map.put("no_results", Res.string.no_results)
  map.put("no_results_hint", Res.string.no_results_hint)
  map.put("no_selection", Res.string.no_selection)
  map.put("people", Res.string.people)
  map.put("period", Res.string.period)
  map.put("places", Res.string.places)
  map.put("please_wait", Res.string.please_wait)
  map.put("remove_keyword", Res.string.remove_keyword)
  map.put("reset_password_sent", Res.string.reset_password_sent)
  map.put("search_additional_info", Res.string.search_additional_info)
  map.put("search_alternative_name", Res.string.search_alternative_name)
  map.put("search_first_names", Res.string.search_first_names)
  map.put("search_last_name", Res.string.search_last_name)
  // search_list, search_title and nav_search are stored as three separate entries. Their shared
  // annotation value does not merge them under one key.
  map.put("search_list", Res.string.search_list)
  map.put("search_title", Res.string.search_title)
  map.put("search_wildcard_hint", Res.string.search_wildcard_hint)
  map.put("search_year", Res.string.search_year)
  map.put("to", Res.string.to)
  // This is the final entry. A property added above without a matching put line here will be
  // missing from the map this function fills.
  map.put("year", Res.string.year)
}
