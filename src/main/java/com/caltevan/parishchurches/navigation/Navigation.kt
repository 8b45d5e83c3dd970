/*
 * Builds the app's Compose navigation graph, starting at Initialise and choosing Login or
 * CheckSubscription from a stored logged-in flag. CheckSubscription then moves on to Download,
 * PreMain, Subscribe or back to Login. Each destination gets its view model and services from Koin
 * and hands its screen callbacks that drive the shared navController. Several navigation holders
 * are used without construction, so their callback properties are overwritten each time their
 * destination composes. Most forward moves use popUpTo with inclusive = true, so the step being
 * left is removed and Back cannot return to it.
 */
package com.caltevan.parishchurches.navigation

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import androidx.navigation.toRoute
import com.caltevan.parishchurches.database.DbState
import com.caltevan.parishchurches.kv.KVStore
import com.caltevan.parishchurches.network.FirebaseTokenProvider
import com.caltevan.parishchurches.network.SyncManager
import com.caltevan.parishchurches.purchase.PurchaseManager
import com.caltevan.parishchurches.screens.AboutScreen
import com.caltevan.parishchurches.screens.AccountScreen
import com.caltevan.parishchurches.screens.AccountViewModel
import com.caltevan.parishchurches.screens.CheckSubscriptionScreen
import com.caltevan.parishchurches.screens.CheckSubscriptionViewModel
import com.caltevan.parishchurches.screens.DownloadDetailsScreen
import com.caltevan.parishchurches.screens.DownloadDetailsViewModel
import com.caltevan.parishchurches.screens.DownloadScreen
import com.caltevan.parishchurches.screens.DownloadViewModel
import com.caltevan.parishchurches.screens.HelpScreen
import com.caltevan.parishchurches.screens.HelpViewModel
import com.caltevan.parishchurches.screens.InitialiseScreen
import com.caltevan.parishchurches.screens.InitialiseViewModel
import com.caltevan.parishchurches.screens.LoginNav
import com.caltevan.parishchurches.screens.LoginScreen
import com.caltevan.parishchurches.screens.LoginViewModel
import com.caltevan.parishchurches.screens.MainScreen
import com.caltevan.parishchurches.screens.MainScreenViewModel
import com.caltevan.parishchurches.screens.NavAboutScreen
import com.caltevan.parishchurches.screens.NavAccountScreen
import com.caltevan.parishchurches.screens.NavCheckSubscriptionScreen
import com.caltevan.parishchurches.screens.NavDownloadDetailsScreen
import com.caltevan.parishchurches.screens.NavHelpItem
import com.caltevan.parishchurches.screens.NavMainScreen
import com.caltevan.parishchurches.screens.NoLoginScreen
import com.caltevan.parishchurches.screens.PreferencesScreen
import com.caltevan.parishchurches.screens.PreferencesViewModel
import org.koin.compose.viewmodel.koinViewModel
import org.koin.compose.koinInject

@Composable
fun Navigation() {
    // Remembered across recompositions, so every callback below captures the same controller and
    // back stack.
    val navController = rememberNavController()

    NavHost(navController = navController, startDestination = Initialise) {

        composable<Initialise> {
            val viewModel = koinViewModel<InitialiseViewModel>()
            val kvStore   = koinInject<KVStore>()
            // Runs only when InitialiseScreen invokes it. A missing "prefs_logged_in" key reads as
            // false, so a fresh install goes to Login.
            InitialiseScreen(viewModel) {
                val isLoggedIn = kvStore.getBoolean("prefs_logged_in", false)
                val dest = if (isLoggedIn) CheckSubscription(fromLogin = false) else Login
                // Inclusive popUpTo removes Initialise itself, so Back from either destination
                // never shows the initialise screen again.
                navController.navigate(dest) { popUpTo(Initialise) { inclusive = true } }
            }
        }

        composable<Login> {
            val viewModel = koinViewModel<LoginViewModel>()
            // A new LoginNav is built on every composition of this destination, and its three
            // callbacks are set before LoginScreen receives it.
            val nav = LoginNav()
            nav.forward = {
                navController.navigate(CheckSubscription(fromLogin = true)) {
                    popUpTo(Login) { inclusive = true }
                }
            }
            nav.continueWithoutLogin = { navController.navigate(NoLogin) { } }
            // Help carries the enum as its ordinal Int; the Help destination turns it back into a
            // NavHelpItem through entries.
            nav.goToHelp = { navController.navigate(Help(NavHelpItem.LOGIN.ordinal)) }
            LoginScreen(nav, viewModel.state, viewModel.commands)
        }

        composable<NoLogin> {
            NoLoginScreen(
                forward = { navController.navigate(PreMain) { popUpTo(NoLogin) { inclusive = true } } },
                back = { navController.popBackStack() }
            )
        }

        composable<CheckSubscription> { backStackEntry ->
            val fromLogin = backStackEntry.toRoute<CheckSubscription>().fromLogin
            val viewModel      = koinViewModel<CheckSubscriptionViewModel>()
            // Pass the route argument on to the view model state
            viewModel.state.fromLogin.value = fromLogin
            val kvStore        = koinInject<KVStore>()
            val syncManager    = koinInject<SyncManager>()
            val purchaseManager = koinInject<PurchaseManager>()
            val tokenProvider  = koinInject<FirebaseTokenProvider>()
            // NavCheckSubscriptionScreen is shared state, not a per-entry instance, so these
            // assignments replace whatever callbacks an earlier composition left.
            val nav = NavCheckSubscriptionScreen
            // Credentials are initialised before the database check. Any db_state other than
            // FULL_DATABASE goes to Download, including the NO_DATABASE default when the key is
            // absent.
            nav.onSubscribed = {
                syncManager.initialiseCredentials()
                val dbState = kvStore.getInt("db_state", DbState.NO_DATABASE)
                val dest = if (dbState != DbState.FULL_DATABASE) Download else PreMain
                navController.navigate(dest) { popUpTo<CheckSubscription> { inclusive = true } }
            }
            // For example, fromLogin = true leads to Subscribe(isFlow = true), while false (a
            // stored login from Initialise) goes straight to PreMain.
            nav.onNotSubscribed = {
                syncManager.initialiseCredentials()
                navController.navigate(if (fromLogin) Subscribe(isFlow = true) else PreMain) {
                    popUpTo<CheckSubscription> { inclusive = true }
                }
            }
            // Local sign-in state is cleared before navigating, so Login starts from a logged-out
            // store.
            nav.onBackToLogin = {
                clearLocalSignIn(kvStore, purchaseManager, syncManager, tokenProvider)
                navController.navigate(Login) {
                    popUpTo<CheckSubscription> { inclusive = true }
                }
            }
            CheckSubscriptionScreen(nav, viewModel.state, viewModel.commands)
        }

        composable<Download> {
            val viewModel = koinViewModel<DownloadViewModel>()
            // Both callbacks do the same thing: they replace Download with PreMain on the back
            // stack.
            DownloadScreen(
                vm = viewModel,
                goToPreMain = {
                    navController.navigate(PreMain) { popUpTo(Download) { inclusive = true } }
                },
                gotoMain = {
                    navController.navigate(PreMain) { popUpTo(Download) { inclusive = true } }
                }
            )
        }

        composable<PreMain> {
            // Keyed on Unit, so navigateToMain runs once when PreMain enters composition, not on
            // each recomposition. PreMain draws nothing itself.
            LaunchedEffect(Unit) {
                navigateToMain(navController = navController)
            }
        }

        composable<Main> {
            val viewModel        = koinViewModel<MainScreenViewModel>()
            val kvStore          = koinInject<KVStore>()
            val syncManager      = koinInject<SyncManager>()
            val purchaseManager  = koinInject<PurchaseManager>()
            val tokenProvider    = koinInject<FirebaseTokenProvider>()
            // Each composition of Main reassigns these NavMainScreen callbacks, so they always
            // capture the current navController.
            NavMainScreen.goToAccount      = { navController.navigate(Account) }
            NavMainScreen.goToAbout        = { navController.navigate(About) }
            NavMainScreen.goToHelp         = { screen -> navController.navigate(Help(screen.ordinal)) }
            NavMainScreen.goToSubscribe    = { navController.navigate(Subscribe(false)) }
            NavMainScreen.onNavigateToDownloadDetails = { navController.navigate(DownloadDetails) }
            NavMainScreen.goToDownload     = {
                navController.navigate(Download) { popUpTo(navController.graph.id) { inclusive = true } }
            }
            NavMainScreen.goToPreferences      = { navController.navigate(Preferences) }
            // Sign-out clears the stored session first, then empties the back stack, so Back from
            // Login cannot reach Main.
            NavMainScreen.goToLoginAfterSignOut = {
                clearLocalSignIn(kvStore, purchaseManager, syncManager, tokenProvider)
                navController.navigate(Login) { popUpTo(navController.graph.id) { inclusive = true } }
            }
            // MainScreen gets the NavMainScreen object itself, whose callbacks were just set
            // above.
            MainScreen(viewModel, NavMainScreen)
        }

        composable<Account> {
            val accountViewModel = koinViewModel<AccountViewModel>()
            val nav = NavAccountScreen
            nav.onBack       = { navController.popBackStack() }
            // Empties the whole back stack before showing Login, so neither Account nor Main can
            // be reached with Back.
            nav.goToLogin    = {
                navController.navigate(Login) { popUpTo(navController.graph.id) { inclusive = true } }
            }
            AccountScreen(accountViewModel.state, accountViewModel.commands, nav)
        }

        composable<About> {
            val nav = NavAboutScreen
            nav.onBack = { navController.popBackStack() }
            AboutScreen(nav)
        }

        composable<Help> {
            val args = it.toRoute<Help>()
            // The Int is used directly as an index. NavHelpItem.LOGIN.ordinal from the Login
            // screen maps back to LOGIN, and a value outside entries would throw.
            val screen = NavHelpItem.entries[args.screen]
            val helpViewModel = koinViewModel<HelpViewModel>()

            // Keyed on args.screen, so setHelpScreen runs on entry and again only if the screen
            // number changes, not on every recomposition.
            LaunchedEffect(args.screen) {
                setHelpScreen(helpViewModel, screen)
            }

            HelpScreen(
                state = helpViewModel.state,
                commands = helpViewModel.commands,
                onDismiss = { navController.popBackStack() }
            )
        }

        composable<DownloadDetails> {
            val viewModel = koinViewModel<DownloadDetailsViewModel>()
            val nav = NavDownloadDetailsScreen
            // The shared holder's onBack is replaced on each composition so it uses this
            // controller.
            nav.onBack = { navController.popBackStack() }
            DownloadDetailsScreen(viewModel, nav)
        }

        composable<Preferences> {
            val viewModel = koinViewModel<PreferencesViewModel>()
            PreferencesScreen(
                viewModel.state,
                viewModel.commands,
                onBack = { navController.popBackStack() }
            )
        }

        // The Subscribe destinations navigated to above are not declared in this block;
        // subscribeComposable is called inside the same NavHost builder and given the controller.
        subscribeComposable(navController)
    }
}

/**
 * Resets the persisted flag and user id, the subscription state, the sync credentials and the
 * token provider's sign-out flag. Callers run this before navigating to Login, so nothing of the
 * old session is left for it.
 */
internal fun clearLocalSignIn(
    kvStore: KVStore,
    purchaseManager: PurchaseManager,
    syncManager: SyncManager,
    tokenProvider: FirebaseTokenProvider
) {
    // Initialise reads this key, so after this write the next launch goes to Login rather than
    // CheckSubscription.
    kvStore.putBoolean("prefs_logged_in", false)
    kvStore.putString("prefs_user_id", "")
    // Written through .value, so anything observing isSubscribed sees false straight away.
    purchaseManager.isSubscribed.value = false
    syncManager.clearCredentials()
    tokenProvider.clearSignedOut()
}
