/*
 * Hosts the five-tab main screen and routes events between the tab view models.
 * MainScreenViewModel owns the current tab, the signed-out, install-required, banner and welcome
 * flags. The map, results, details and more-tab view models come from Koin. Tab screens are wired
 * so that a tap in one loads data into DetailsViewModel or MapViewModel and then switches tab
 * through the main view model. Effects keyed on the flags send the user to sign-in, to the
 * download screen or to Results, and the title, back arrow and help target follow the current tab.
 */
package com.caltevan.parishchurches.screens

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.NavigationBar
import androidx.compose.material3.NavigationBarItem
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.caltevan.parishchurches.components.TopBar
import com.caltevan.parishchurches.model.Target
import com.caltevan.parishchurches.utils.AppVersion
import com.caltevan.parishchurches.utils.isWide
import com.caltevan.parishchurches.utils.openUrl
import org.jetbrains.compose.resources.painterResource
import org.jetbrains.compose.resources.stringResource
import org.koin.compose.viewmodel.koinViewModel
import pelvitix.composeapp.generated.resources.Res
import pelvitix.composeapp.generated.resources.ic_tabbar_details
import pelvitix.composeapp.generated.resources.ic_tabbar_map
import pelvitix.composeapp.generated.resources.ic_tabbar_more
import pelvitix.composeapp.generated.resources.ic_tabbar_results
import pelvitix.composeapp.generated.resources.ic_tabbar_search
import pelvitix.composeapp.generated.resources.nav_details
import pelvitix.composeapp.generated.resources.nav_map
import pelvitix.composeapp.generated.resources.nav_more
import pelvitix.composeapp.generated.resources.nav_more_alt
import pelvitix.composeapp.generated.resources.nav_results
import pelvitix.composeapp.generated.resources.nav_search

/**
 * The order here is the order of the bottom bar. The title lookup below calls first on this list,
 * so a current tab with no entry here would throw NoSuchElementException.
 */
private val navItems = listOf(
    NavItemDef(NavItem.MAP, Res.string.nav_map, Res.drawable.ic_tabbar_map, "Map"),
    NavItemDef(NavItem.SEARCH, Res.string.nav_search, Res.drawable.ic_tabbar_search, "Search"),
    NavItemDef(NavItem.RESULTS, Res.string.nav_results, Res.drawable.ic_tabbar_results, "Results"),
    NavItemDef(NavItem.DETAILS, Res.string.nav_details, Res.drawable.ic_tabbar_details, "Details"),
    NavItemDef(NavItem.MORE, Res.string.nav_more, Res.drawable.ic_tabbar_more, "More"),
)

@Composable
fun MainScreen(viewModel: MainScreenViewModel, nav: NavMainScreen) {
    // Collected as Compose state, so a change of tab or flag recomposes the screen and rekeys the
    // effects below.
    val currentTab by viewModel.currentTab.collectAsState()
    val signedOut by viewModel.signedOut.collectAsState()
    val installFullDBRequired by viewModel.installFullDBRequired.collectAsState()

    // Fetched here rather than inside each tab, so the tab callbacks can call across view models,
    // such as the map handing a church id to details.
    val mapViewModel = koinViewModel<MapViewModel>()
    val resultsViewModel = koinViewModel<ResultsViewModel>()
    val detailsViewModel = koinViewModel<DetailsViewModel>()
    val additionalViewModel = koinViewModel<AdditionalFeaturesViewModel>()

    // A session that the token provider reports as ended goes back to sign-in.
    LaunchedEffect(signedOut) {
        // Keyed on signedOut, so navigation runs when the value changes to true, not on every
        // recomposition.
        if (signedOut) nav.goToLoginAfterSignOut()
    }

    // A new subscriber without the full database installs it before carrying on.
    LaunchedEffect(installFullDBRequired) {
        if (installFullDBRequired) {
            // The flag is cleared before navigating. If it were still true when this screen
            // returned, the effect would send the user to download again.
            viewModel.clearInstallFlagAndSetSubscribed()
            nav.goToDownload()
        }
    }

    // A person tapped on the details screen lists the places linked to them in Results.
    LaunchedEffect(detailsViewModel.state.searchComplete) {
        // clearNavigation runs before the tab switch. The effect is keyed on searchComplete, so it
        // fires again only after that value changes.
        if (detailsViewModel.state.searchComplete) {
            detailsViewModel.commands.clearNavigation()
            viewModel.switchTab(NavItem.RESULTS)
        }
    }

    // The back arrow shows only on Details, and only when the details view model reports history.
    // goBack is still passed on other tabs, but it is hidden there.
    val showDetailsBack = currentTab == NavItem.DETAILS && detailsViewModel.commands.canGoBack()
    // MORE uses its own alternative title resource; every other tab takes its label from navItems.
    val title = if (currentTab == NavItem.MORE) stringResource(Res.string.nav_more_alt)
                else stringResource(navItems.first { it.item == currentTab }.labelRes)

    // Help opens the entry named like the current tab. NavHelpItem.valueOf(currentTab.name) throws
    // IllegalArgumentException if NavHelpItem has no constant with that name.
    Scaffold(
        topBar = {
            TopBar(
                title = title,
                onNavigateBack = detailsViewModel.commands.goBack,
                onHelp = { nav.goToHelp(NavHelpItem.valueOf(currentTab.name)) },
                showBack = showDetailsBack
            )
        },
        bottomBar = {
            NavigationBar {
                // selected compares against currentTab, so the highlight follows the view model's
                // tab rather than the tap itself.
                navItems.forEach { def ->
                    NavigationBarItem(
                        selected = currentTab == def.item,
                        onClick = { viewModel.switchTab(def.item) },
                        icon = { Icon(painterResource(def.iconRes), contentDescription = def.contentDescription) },
                        label = { Text(stringResource(def.labelRes)) }
                    )
                }
            }
        }
    ) { padding ->
        Column(modifier = Modifier.fillMaxSize().padding(padding)) {
            // Banners sit above the tab content and push it down; the weighted Box takes the
            // height that remains.
            MainBanners(viewModel, nav)
            Box(modifier = Modifier.weight(1f)) {
                when (currentTab) {
                    // Opening a church from the map clears the details back stack first, so Back
                    // on Details does not lead to a place opened earlier. It then loads the target
                    // and switches tab.
                    NavItem.MAP -> MapScreen(
                        onNavigateToDetails = { churchId ->
                            detailsViewModel.commands.clearBackStack()
                            detailsViewModel.commands.loadTarget(churchId, Target.TARGET_CHURCH)
                            viewModel.switchTab(NavItem.DETAILS)
                        },
                        state = mapViewModel.state,
                        commands = mapViewModel.commands
                    )

                    // The map is centred before the tab switch, so it opens already on the chosen
                    // point.
                    NavItem.SEARCH -> SearchScreen(
                        onNavigateToResults = { viewModel.switchTab(NavItem.RESULTS) },
                        onNavigateToMapCentredOn = { latLng ->
                            mapViewModel.commands.centreOn(latLng)
                            viewModel.switchTab(NavItem.MAP)
                        }
                    )

                    // The Unit key runs load each time this branch enters the composition, but not
                    // on recompositions while Results stays shown.
                    NavItem.RESULTS -> {
                        // Results are rebuilt from the shared store each time the tab is shown.
                        LaunchedEffect(Unit) { resultsViewModel.load() }
                        // onItemTap carries an item type, so a result can open any Target kind in
                        // Details, after the same back-stack reset as the map.
                        ResultsScreen(
                            isWide = isWide(),
                            state = resultsViewModel.state,
                            onItemTap = { targetId, itemType ->
                                detailsViewModel.commands.clearBackStack()
                                detailsViewModel.commands.loadTarget(targetId, itemType)
                                viewModel.switchTab(NavItem.DETAILS)
                            },
                            onExportCsv = { resultsViewModel.exportCsv() },
                            onClearExportMessage = { resultsViewModel.clearExportMessage() }
                        )
                    }

                    NavItem.DETAILS -> DetailsScreen(detailsViewModel.state, detailsViewModel.commands, isWide())

                    // Help from the More tab opens the general HELP entry, not one named after the
                    // tab.
                    NavItem.MORE -> AdditionalFeaturesScreen(
                        state = additionalViewModel.state,
                        commands = additionalViewModel.commands,
                        onHelp = { nav.goToHelp(NavHelpItem.HELP) },
                        onAbout = nav.goToAbout,
                        onSubscribe = nav.goToSubscribe,
                        onDownloadDetails = nav.onNavigateToDownloadDetails,
                        onAccount = nav.goToAccount,
                        onPreferences = nav.goToPreferences
                    )
                }
            }
        }
    }

    // Drawn after the Scaffold, so it overlays the whole screen. Every way out of it, including a
    // tap outside, calls dismissWelcomeDialog.
    if (viewModel.showWelcomeDialog.value) {
        AlertDialog(
            onDismissRequest = { viewModel.dismissWelcomeDialog() },
            confirmButton = {
                TextButton(onClick = {
                    viewModel.dismissWelcomeDialog()
                    nav.goToHelp(NavHelpItem.HELP)
                }) { Text("Show me around") }
            },
            dismissButton = {
                TextButton(onClick = { viewModel.dismissWelcomeDialog() }) { Text("Not now") }
            },
            title = { Text("Welcome to Parish Churches") },
            text = { Text("Would you like a short introduction to the app? It is always available from Help in the More tab.") }
        )
    }
}

/**
 * The new-version and new-data notices shown above the current tab until dismissed.
 */
@Composable
private fun MainBanners(viewModel: MainScreenViewModel, nav: NavMainScreen) {
    // While serverCheckResult is null, no version banner is shown.
    val check = viewModel.serverCheckResult.value
    // Example: with desktopVersion 12 and AppVersion.code() 11 the banner shows. At 11 or below it
    // does not, and once dismissed it stays hidden.
    if (check != null && check.desktopVersion > AppVersion.code() && !viewModel.versionBannerDismissed.value) {
        Banner(
            text = "Version ${check.desktopVersion} is available.",
            actionLabel = "Get it",
            onAction = { openUrl(check.desktopUrl) },
            onDismiss = { viewModel.dismissVersionBanner() }
        )
    }
    // getDownloadResult is called on each recomposition of the banners, and a null result hides
    // the banner.
    if (!viewModel.downloadBannerDismissed.value && viewModel.getDownloadResult() != null) {
        Banner(
            text = "New church information has been downloaded.",
            actionLabel = "Details",
            onAction = nav.onNavigateToDownloadDetails,
            onDismiss = { viewModel.dismissDownloadBanner() }
        )
    }
}

@Composable
private fun Banner(text: String, actionLabel: String, onAction: () -> Unit, onDismiss: () -> Unit) {
    // Text takes weight 1f, so a long message wraps and leaves room for both buttons at the end of
    // the row.
    Surface(color = MaterialTheme.colorScheme.secondaryContainer, modifier = Modifier.fillMaxWidth()) {
        Row(modifier = Modifier.padding(horizontal = 12.dp), verticalAlignment = Alignment.CenterVertically) {
            Text(text, modifier = Modifier.weight(1f), style = MaterialTheme.typography.bodyMedium)
            TextButton(onClick = onAction) { Text(actionLabel) }
            TextButton(onClick = onDismiss) { Text("Dismiss") }
        }
    }
}
