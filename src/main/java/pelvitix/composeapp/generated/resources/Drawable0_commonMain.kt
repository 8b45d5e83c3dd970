package pelvitix.composeapp.generated.resources

import org.jetbrains.compose.resources.DrawableResource
import org.jetbrains.compose.resources.InternalResourceApi
import org.jetbrains.compose.resources.ResourceContentHash
import org.jetbrains.compose.resources.ResourceItem

/**
 * Shared directory prefix added in front of every ResourceItem path below, so changing it moves
 * the lookup location of all 46 drawables at once and must match where the XML files are packaged.
 * It ends in a slash so "drawable/..." can be appended directly, giving for example
 * "composeResources/pelvitix.composeapp.generated.resources/drawable/zap_24px.xml".
 */
private const val MD: String = "composeResources/pelvitix.composeapp.generated.resources/"

@delegate:ResourceContentHash(768060633)
internal val Res.drawable.account_circle_24px: DrawableResource by lazy {
      // The first argument is the resource id, "drawable:" followed by the property name. The set
      // lists the variants to choose from, and here it holds exactly one with an empty qualifier
      // set, so that file is the only candidate whatever the locale, theme or density. The two -1
      // arguments are ResourceItem's offset and size, which mean the whole file is read rather
      // than a byte range inside it.
      DrawableResource(
  "drawable:account_circle_24px",
    setOf(
      ResourceItem(setOf(), "${MD}drawable/account_circle_24px.xml", -1, -1),
    )
)
}

@delegate:ResourceContentHash(-1126376002)
internal val Res.drawable.apple_logo: DrawableResource by lazy {
      DrawableResource(
  "drawable:apple_logo",
    setOf(
      ResourceItem(setOf(), "${MD}drawable/apple_logo.xml", -1, -1),
    )
)
}

@delegate:ResourceContentHash(1593120792)
internal val Res.drawable.arrow_back_24px: DrawableResource by lazy {
      DrawableResource(
  "drawable:arrow_back_24px",
    setOf(
      ResourceItem(setOf(), "${MD}drawable/arrow_back_24px.xml", -1, -1),
    )
)
}

@delegate:ResourceContentHash(1272690942)
internal val Res.drawable.arrow_drop_down_24px: DrawableResource by lazy {
      DrawableResource(
  "drawable:arrow_drop_down_24px",
    setOf(
      ResourceItem(setOf(), "${MD}drawable/arrow_drop_down_24px.xml", -1, -1),
    )
)
}

@delegate:ResourceContentHash(-1019918950)
internal val Res.drawable.arrow_drop_up_24px: DrawableResource by lazy {
      DrawableResource(
  "drawable:arrow_drop_up_24px",
    setOf(
      ResourceItem(setOf(), "${MD}drawable/arrow_drop_up_24px.xml", -1, -1),
    )
)
}

@delegate:ResourceContentHash(-519355340)
internal val Res.drawable.arrow_forward_24px: DrawableResource by lazy {
      DrawableResource(
  "drawable:arrow_forward_24px",
    setOf(
      ResourceItem(setOf(), "${MD}drawable/arrow_forward_24px.xml", -1, -1),
    )
)
}

@delegate:ResourceContentHash(1323424102)
internal val Res.drawable.book_ribbon_24px: DrawableResource by lazy {
      DrawableResource(
  "drawable:book_ribbon_24px",
    setOf(
      ResourceItem(setOf(), "${MD}drawable/book_ribbon_24px.xml", -1, -1),
    )
)
}

@delegate:ResourceContentHash(793324963)
internal val Res.drawable.cancel_24px: DrawableResource by lazy {
      DrawableResource(
  "drawable:cancel_24px",
    setOf(
      ResourceItem(setOf(), "${MD}drawable/cancel_24px.xml", -1, -1),
    )
)
}

@delegate:ResourceContentHash(1284590105)
internal val Res.drawable.circle_vector: DrawableResource by lazy {
      DrawableResource(
  "drawable:circle_vector",
    setOf(
      ResourceItem(setOf(), "${MD}drawable/circle_vector.xml", -1, -1),
    )
)
}

@delegate:ResourceContentHash(-1473799258)
internal val Res.drawable.close_24px: DrawableResource by lazy {
      DrawableResource(
  "drawable:close_24px",
    setOf(
      ResourceItem(setOf(), "${MD}drawable/close_24px.xml", -1, -1),
    )
)
}

/**
 * This is the only entry whose file name differs from its id: the property, id and collector key
 * use compose_multiplatform with an underscore, while the path keeps the hyphen in
 * compose-multiplatform.xml. Renaming the file means editing only the path string, and code that
 * derives file names from keys must not assume they match.
 */
@delegate:ResourceContentHash(379089144)
internal val Res.drawable.compose_multiplatform: DrawableResource by lazy {
      DrawableResource(
  "drawable:compose_multiplatform",
    setOf(
      ResourceItem(setOf(), "${MD}drawable/compose-multiplatform.xml", -1, -1),
    )
)
}

@delegate:ResourceContentHash(-1395126034)
internal val Res.drawable.favorite_24px: DrawableResource by lazy {
      DrawableResource(
  "drawable:favorite_24px",
    setOf(
      ResourceItem(setOf(), "${MD}drawable/favorite_24px.xml", -1, -1),
    )
)
}

@delegate:ResourceContentHash(969758428)
internal val Res.drawable.google_logo: DrawableResource by lazy {
      DrawableResource(
  "drawable:google_logo",
    setOf(
      ResourceItem(setOf(), "${MD}drawable/google_logo.xml", -1, -1),
    )
)
}

@delegate:ResourceContentHash(1984693156)
internal val Res.drawable.google_sign_in: DrawableResource by lazy {
      DrawableResource(
  "drawable:google_sign_in",
    setOf(
      ResourceItem(setOf(), "${MD}drawable/google_sign_in.xml", -1, -1),
    )
)
}

@delegate:ResourceContentHash(2115574422)
internal val Res.drawable.google_sign_up: DrawableResource by lazy {
      DrawableResource(
  "drawable:google_sign_up",
    setOf(
      ResourceItem(setOf(), "${MD}drawable/google_sign_up.xml", -1, -1),
    )
)
}

@delegate:ResourceContentHash(1168927771)
internal val Res.drawable.ic_about: DrawableResource by lazy {
      DrawableResource(
  "drawable:ic_about",
    setOf(
      ResourceItem(setOf(), "${MD}drawable/ic_about.xml", -1, -1),
    )
)
}

@delegate:ResourceContentHash(-663642854)
internal val Res.drawable.ic_account: DrawableResource by lazy {
      DrawableResource(
  "drawable:ic_account",
    setOf(
      ResourceItem(setOf(), "${MD}drawable/ic_account.xml", -1, -1),
    )
)
}

@delegate:ResourceContentHash(-394158561)
internal val Res.drawable.ic_download: DrawableResource by lazy {
      DrawableResource(
  "drawable:ic_download",
    setOf(
      ResourceItem(setOf(), "${MD}drawable/ic_download.xml", -1, -1),
    )
)
}

@delegate:ResourceContentHash(1550798548)
internal val Res.drawable.ic_help: DrawableResource by lazy {
      DrawableResource(
  "drawable:ic_help",
    setOf(
      ResourceItem(setOf(), "${MD}drawable/ic_help.xml", -1, -1),
    )
)
}

/**
 * ic_launcher_background and the ic_launcher_foreground entry below are independent resources with
 * their own ids and files, and nothing here links them, so code that needs both must read each
 * property separately.
 */
@delegate:ResourceContentHash(-2058065528)
internal val Res.drawable.ic_launcher_background: DrawableResource by lazy {
      DrawableResource(
  "drawable:ic_launcher_background",
    setOf(
      ResourceItem(setOf(), "${MD}drawable/ic_launcher_background.xml", -1, -1),
    )
)
}

@delegate:ResourceContentHash(1687323086)
internal val Res.drawable.ic_launcher_foreground: DrawableResource by lazy {
      DrawableResource(
  "drawable:ic_launcher_foreground",
    setOf(
      ResourceItem(setOf(), "${MD}drawable/ic_launcher_foreground.xml", -1, -1),
    )
)
}

@delegate:ResourceContentHash(907274518)
internal val Res.drawable.ic_subscriptions: DrawableResource by lazy {
      DrawableResource(
  "drawable:ic_subscriptions",
    setOf(
      ResourceItem(setOf(), "${MD}drawable/ic_subscriptions.xml", -1, -1),
    )
)
}

@delegate:ResourceContentHash(1352214786)
internal val Res.drawable.ic_tabbar_details: DrawableResource by lazy {
      DrawableResource(
  "drawable:ic_tabbar_details",
    setOf(
      ResourceItem(setOf(), "${MD}drawable/ic_tabbar_details.xml", -1, -1),
    )
)
}

@delegate:ResourceContentHash(-995034768)
internal val Res.drawable.ic_tabbar_map: DrawableResource by lazy {
      DrawableResource(
  "drawable:ic_tabbar_map",
    setOf(
      ResourceItem(setOf(), "${MD}drawable/ic_tabbar_map.xml", -1, -1),
    )
)
}

@delegate:ResourceContentHash(-278600612)
internal val Res.drawable.ic_tabbar_more: DrawableResource by lazy {
      DrawableResource(
  "drawable:ic_tabbar_more",
    setOf(
      ResourceItem(setOf(), "${MD}drawable/ic_tabbar_more.xml", -1, -1),
    )
)
}

@delegate:ResourceContentHash(-1014486434)
internal val Res.drawable.ic_tabbar_results: DrawableResource by lazy {
      DrawableResource(
  "drawable:ic_tabbar_results",
    setOf(
      ResourceItem(setOf(), "${MD}drawable/ic_tabbar_results.xml", -1, -1),
    )
)
}

@delegate:ResourceContentHash(770223793)
internal val Res.drawable.ic_tabbar_search: DrawableResource by lazy {
      DrawableResource(
  "drawable:ic_tabbar_search",
    setOf(
      ResourceItem(setOf(), "${MD}drawable/ic_tabbar_search.xml", -1, -1),
    )
)
}

@delegate:ResourceContentHash(-844310948)
internal val Res.drawable.info_24px: DrawableResource by lazy {
      DrawableResource(
  "drawable:info_24px",
    setOf(
      ResourceItem(setOf(), "${MD}drawable/info_24px.xml", -1, -1),
    )
)
}

@delegate:ResourceContentHash(-1986438167)
internal val Res.drawable.key_24px: DrawableResource by lazy {
      DrawableResource(
  "drawable:key_24px",
    setOf(
      ResourceItem(setOf(), "${MD}drawable/key_24px.xml", -1, -1),
    )
)
}

@delegate:ResourceContentHash(-733267669)
internal val Res.drawable.keyboard_arrow_down_24px: DrawableResource by lazy {
      DrawableResource(
  "drawable:keyboard_arrow_down_24px",
    setOf(
      ResourceItem(setOf(), "${MD}drawable/keyboard_arrow_down_24px.xml", -1, -1),
    )
)
}

@delegate:ResourceContentHash(-1526893949)
internal val Res.drawable.keyboard_arrow_left_24px: DrawableResource by lazy {
      DrawableResource(
  "drawable:keyboard_arrow_left_24px",
    setOf(
      ResourceItem(setOf(), "${MD}drawable/keyboard_arrow_left_24px.xml", -1, -1),
    )
)
}

@delegate:ResourceContentHash(-411219488)
internal val Res.drawable.keyboard_arrow_right_24px: DrawableResource by lazy {
      DrawableResource(
  "drawable:keyboard_arrow_right_24px",
    setOf(
      ResourceItem(setOf(), "${MD}drawable/keyboard_arrow_right_24px.xml", -1, -1),
    )
)
}

@delegate:ResourceContentHash(-2091492555)
internal val Res.drawable.keyboard_arrow_up_24px: DrawableResource by lazy {
      DrawableResource(
  "drawable:keyboard_arrow_up_24px",
    setOf(
      ResourceItem(setOf(), "${MD}drawable/keyboard_arrow_up_24px.xml", -1, -1),
    )
)
}

@delegate:ResourceContentHash(-1014398977)
internal val Res.drawable.logout_24px: DrawableResource by lazy {
      DrawableResource(
  "drawable:logout_24px",
    setOf(
      ResourceItem(setOf(), "${MD}drawable/logout_24px.xml", -1, -1),
    )
)
}

@delegate:ResourceContentHash(1612414115)
internal val Res.drawable.map_export_24px: DrawableResource by lazy {
      DrawableResource(
  "drawable:map_export_24px",
    setOf(
      ResourceItem(setOf(), "${MD}drawable/map_export_24px.xml", -1, -1),
    )
)
}

@delegate:ResourceContentHash(-623024852)
internal val Res.drawable.menu_24px: DrawableResource by lazy {
      DrawableResource(
  "drawable:menu_24px",
    setOf(
      ResourceItem(setOf(), "${MD}drawable/menu_24px.xml", -1, -1),
    )
)
}

@delegate:ResourceContentHash(-1319886103)
internal val Res.drawable.minus_24px: DrawableResource by lazy {
      DrawableResource(
  "drawable:minus_24px",
    setOf(
      ResourceItem(setOf(), "${MD}drawable/minus_24px.xml", -1, -1),
    )
)
}

@delegate:ResourceContentHash(941827225)
internal val Res.drawable.parishchurches_logo: DrawableResource by lazy {
      DrawableResource(
  "drawable:parishchurches_logo",
    setOf(
      ResourceItem(setOf(), "${MD}drawable/parishchurches_logo.xml", -1, -1),
    )
)
}

@delegate:ResourceContentHash(441599394)
internal val Res.drawable.person_24px: DrawableResource by lazy {
      DrawableResource(
  "drawable:person_24px",
    setOf(
      ResourceItem(setOf(), "${MD}drawable/person_24px.xml", -1, -1),
    )
)
}

@delegate:ResourceContentHash(1136765395)
internal val Res.drawable.plus_24px: DrawableResource by lazy {
      DrawableResource(
  "drawable:plus_24px",
    setOf(
      ResourceItem(setOf(), "${MD}drawable/plus_24px.xml", -1, -1),
    )
)
}

@delegate:ResourceContentHash(-1745499875)
internal val Res.drawable.search_24px: DrawableResource by lazy {
      DrawableResource(
  "drawable:search_24px",
    setOf(
      ResourceItem(setOf(), "${MD}drawable/search_24px.xml", -1, -1),
    )
)
}

@delegate:ResourceContentHash(1243332122)
internal val Res.drawable.settings_screen_24px: DrawableResource by lazy {
      DrawableResource(
  "drawable:settings_screen_24px",
    setOf(
      ResourceItem(setOf(), "${MD}drawable/settings_screen_24px.xml", -1, -1),
    )
)
}

@delegate:ResourceContentHash(816714993)
internal val Res.drawable.star_rate_24px: DrawableResource by lazy {
      DrawableResource(
  "drawable:star_rate_24px",
    setOf(
      ResourceItem(setOf(), "${MD}drawable/star_rate_24px.xml", -1, -1),
    )
)
}

@delegate:ResourceContentHash(969949855)
internal val Res.drawable.visibility_24px: DrawableResource by lazy {
      DrawableResource(
  "drawable:visibility_24px",
    setOf(
      ResourceItem(setOf(), "${MD}drawable/visibility_24px.xml", -1, -1),
    )
)
}

/**
 * A separate resource from visibility_24px. The ids and keys differ by the "_off" part, so the two
 * never collide in the collector's map.
 */
@delegate:ResourceContentHash(1594904861)
internal val Res.drawable.visibility_off_24px: DrawableResource by lazy {
      DrawableResource(
  "drawable:visibility_off_24px",
    setOf(
      ResourceItem(setOf(), "${MD}drawable/visibility_off_24px.xml", -1, -1),
    )
)
}

/**
 * Last property in the file. A new drawable needs both a property in this pattern and a matching
 * put in the collector below; without the put it can still be read directly but cannot be found by
 * name in the map.
 */
@delegate:ResourceContentHash(-385610036)
internal val Res.drawable.zap_24px: DrawableResource by lazy {
      DrawableResource(
  "drawable:zap_24px",
    setOf(
      ResourceItem(setOf(), "${MD}drawable/zap_24px.xml", -1, -1),
    )
)
}

/**
 * Callers must opt in to InternalResourceApi to call this. The function fills the given map from
 * name to resource, where each key is the id without its "drawable:" prefix; for example,
 * "zap_24px" maps to the resource whose id is "drawable:zap_24px". Existing entries with the same
 * key are overwritten and all other entries are left alone, because the map is neither cleared nor
 * returned.
 */
@InternalResourceApi
internal fun _collectCommonMainDrawable0Resources(map: MutableMap<String, DrawableResource>) {
  // Each Res.drawable read here runs that property's lazy initializer on the first call only, so
  // after one call every DrawableResource exists and later calls reuse the cached instances. All
  // 46 keys are distinct, so no put in this function replaces another one.
  map.put("account_circle_24px", Res.drawable.account_circle_24px)
  map.put("apple_logo", Res.drawable.apple_logo)
  map.put("arrow_back_24px", Res.drawable.arrow_back_24px)
  map.put("arrow_drop_down_24px", Res.drawable.arrow_drop_down_24px)
  map.put("arrow_drop_up_24px", Res.drawable.arrow_drop_up_24px)
  map.put("arrow_forward_24px", Res.drawable.arrow_forward_24px)
  map.put("book_ribbon_24px", Res.drawable.book_ribbon_24px)
  map.put("cancel_24px", Res.drawable.cancel_24px)
  map.put("circle_vector", Res.drawable.circle_vector)
  map.put("close_24px", Res.drawable.close_24px)
  // The key follows the property name with an underscore, not the hyphenated file name in the
  // path.
  map.put("compose_multiplatform", Res.drawable.compose_multiplatform)
  map.put("favorite_24px", Res.drawable.favorite_24px)
  map.put("google_logo", Res.drawable.google_logo)
  map.put("google_sign_in", Res.drawable.google_sign_in)
  map.put("google_sign_up", Res.drawable.google_sign_up)
  map.put("ic_about", Res.drawable.ic_about)
  map.put("ic_account", Res.drawable.ic_account)
  map.put("ic_download", Res.drawable.ic_download)
  map.put("ic_help", Res.drawable.ic_help)
  map.put("ic_launcher_background", Res.drawable.ic_launcher_background)
  map.put("ic_launcher_foreground", Res.drawable.ic_launcher_foreground)
  map.put("ic_subscriptions", Res.drawable.ic_subscriptions)
  map.put("ic_tabbar_details", Res.drawable.ic_tabbar_details)
  map.put("ic_tabbar_map", Res.drawable.ic_tabbar_map)
  map.put("ic_tabbar_more", Res.drawable.ic_tabbar_more)
  map.put("ic_tabbar_results", Res.drawable.ic_tabbar_results)
  map.put("ic_tabbar_search", Res.drawable.ic_tabbar_search)
  map.put("info_24px", Res.drawable.info_24px)
  map.put("key_24px", Res.drawable.key_24px)
  map.put("keyboard_arrow_down_24px", Res.drawable.keyboard_arrow_down_24px)
  map.put("keyboard_arrow_left_24px", Res.drawable.keyboard_arrow_left_24px)
  map.put("keyboard_arrow_right_24px", Res.drawable.keyboard_arrow_right_24px)
  map.put("keyboard_arrow_up_24px", Res.drawable.keyboard_arrow_up_24px)
  map.put("logout_24px", Res.drawable.logout_24px)
  map.put("map_export_24px", Res.drawable.map_export_24px)
  map.put("menu_24px", Res.drawable.menu_24px)
  map.put("minus_24px", Res.drawable.minus_24px)
  // Like every other key, this one is exactly the property name, so the name used in code and the
  // name used for lookup stay the same.
  map.put("parishchurches_logo", Res.drawable.parishchurches_logo)
  map.put("person_24px", Res.drawable.person_24px)
  map.put("plus_24px", Res.drawable.plus_24px)
  map.put("search_24px", Res.drawable.search_24px)
  map.put("settings_screen_24px", Res.drawable.settings_screen_24px)
  map.put("star_rate_24px", Res.drawable.star_rate_24px)
  map.put("visibility_24px", Res.drawable.visibility_24px)
  map.put("visibility_off_24px", Res.drawable.visibility_off_24px)
  // Entries are added in the same alphabetical order as the properties are declared. Whether the
  // map keeps that order depends on the MutableMap the caller passes: a LinkedHashMap keeps
  // insertion order, while a HashMap does not.
  map.put("zap_24px", Res.drawable.zap_24px)
}
