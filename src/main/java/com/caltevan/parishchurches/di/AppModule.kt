/*
 * Wires the app's object graph for the Koin dependency-injection library. Databases, the key-value
 * store, the initialiser, the shared search results store, the state validator, the server API,
 * the readers and the token provider are declared with single, so each is built once and then
 * reused. Screen ViewModels are declared with viewModel, so each ViewModel owner gets its own
 * instance, while the singletons passed into them are shared. Each get() is resolved by the type
 * of the constructor parameter it fills, at the moment the definition is first built.
 */
package com.caltevan.parishchurches.di

import com.caltevan.parishchurches.database.DatabaseInitialiser
import com.caltevan.parishchurches.database.EntityReader
import com.caltevan.parishchurches.database.ParishChurchesDatabase
import com.caltevan.parishchurches.database.ServerDownload
import com.caltevan.parishchurches.database.buildParishChurchesDatabase
import com.caltevan.parishchurches.kv.KVDatabase
import com.caltevan.parishchurches.kv.KVStore
import com.caltevan.parishchurches.kv.RoomKVStore
import com.caltevan.parishchurches.kv.buildKVDatabase
import com.caltevan.parishchurches.model.SearchResultsStore
import com.caltevan.parishchurches.network.FirebaseTokenProvider
import com.caltevan.parishchurches.network.PCServerApi
import com.caltevan.parishchurches.network.SyncManager
import com.caltevan.parishchurches.purchase.PurchaseManager
import com.caltevan.parishchurches.screens.AccountViewModel
import com.caltevan.parishchurches.screens.AdditionalFeaturesViewModel
import com.caltevan.parishchurches.screens.CheckSubscriptionViewModel
import com.caltevan.parishchurches.screens.DetailsViewModel
import com.caltevan.parishchurches.screens.DownloadDetailsViewModel
import com.caltevan.parishchurches.screens.DownloadViewModel
import com.caltevan.parishchurches.screens.HelpViewModel
import com.caltevan.parishchurches.screens.InitialiseViewModel
import com.caltevan.parishchurches.screens.LoginViewModel
import com.caltevan.parishchurches.screens.MainScreenViewModel
import com.caltevan.parishchurches.screens.MapViewModel
import com.caltevan.parishchurches.screens.PreferencesViewModel
import com.caltevan.parishchurches.screens.ResultsViewModel
import com.caltevan.parishchurches.screens.SearchChurchFeatureViewModel
import com.caltevan.parishchurches.screens.SearchPeopleViewModel
import com.caltevan.parishchurches.screens.SearchPlaceViewModel
import com.caltevan.parishchurches.screens.SearchViewModel
import com.caltevan.parishchurches.utils.AppStateValidator
import io.ktor.client.HttpClient
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import org.koin.core.module.dsl.viewModel
import org.koin.dsl.module

/**
 * Nothing in this block runs when the module is declared; each lambda runs only when Koin first
 * needs that type, so the order of the definitions below has no effect on resolution.
 */
val appModule = module {

    // ====================================================================
    // DATABASES
    // All singletons
    // ====================================================================
    single<KVDatabase> {
        buildKVDatabase()
    }

    single<ParishChurchesDatabase> {
        buildParishChurchesDatabase()
    }

    // ====================================================================
    // KV STORE (Stores simple key-value pairs)
    // Singleton wrapping the DAO of KVDatabase (already a singleton)
    // ====================================================================
    single<KVStore> {
        // The DAO is taken from the single KVDatabase, so every KVStore consumer shares one DAO
        // and one underlying database.
        RoomKVStore(get<KVDatabase>().kvDao())
    }

    // ====================================================================
    // DATABASE INITIALISER
    // Singleton
    // ====================================================================
    single<DatabaseInitialiser> {
        // EntityReader and ServerDownload are declared further down, which works because Koin
        // looks them up only when this lambda first runs, not when the module is read.
        DatabaseInitialiser(
            db             = get(),
            kvStore        = get(),
            entityReader   = get(),
            serverDownload = get()
        )
    }

    // ====================================================================
    // SEARCH RESULTS STORE
    // Singleton shared between the search, results, details and map ViewModels
    // ====================================================================
    single<SearchResultsStore> {
        // Search ViewModels and the results, details and map ViewModels each receive this one
        // instance through get(), so state written by one screen is visible to the others even
        // though the ViewModels themselves are separate instances.
        SearchResultsStore()
    }

    single<AppStateValidator> {
        // Because this definition is single, the lambda runs once and the validator keeps one
        // scope for the app's lifetime; SupervisorJob stops one failed child coroutine from
        // cancelling the others, and Dispatchers.IO keeps its work off the main thread.
        AppStateValidator(
            syncManager           = get(),
            purchaseManager       = get(),
            kvStore               = get(),
            tokenProvider         = get(),
            scope                 = CoroutineScope(SupervisorJob() + Dispatchers.IO)
        )
    }

    // The API client is built on whatever HttpClient Koin resolves, so it sends its requests
    // through that same client.
    single<PCServerApi> { PCServerApi(httpClient = get()) }

    // ====================================================================
    // Readers
    // ====================================================================
    single<EntityReader> {
        // Positional get() calls are matched to the constructor's parameter types, not to their
        // position.
        EntityReader(get(), get()) // Needs both Database and KVStore
    }
    single<ServerDownload> {
        // All four arguments are resolved by the parameter types of the ServerDownload
        // constructor; reordering those parameters needs no change here as long as each type stays
        // registered.
        ServerDownload(get(), get(), get(), get())
    }

    // One shared provider serves the validator and the initialise, check-subscription, download
    // and account ViewModels, so all of them work through the same instance.
    single<FirebaseTokenProvider> {
        FirebaseTokenProvider(
            kvStore = get(),
            httpClient = get()
        )
    }

    // ====================================================================
    // InitialiseViewModel
    // ====================================================================
    viewModel<InitialiseViewModel> {
        // The initialiser passed in is the singleton DatabaseInitialiser, so its work is shared
        // with the DownloadViewModel, which receives the same instance.
        InitialiseViewModel(
            kvStore = get(),
            initialiser = get(),
            firebaseTokenProvider = get()
        )
    }

    // ====================================================================
    // MainScreenViewModel
    // ====================================================================
    viewModel<MainScreenViewModel> {
        // Five dependencies resolved by constructor parameter type.
        MainScreenViewModel(get(), get(), get(), get(), get())
    }

    // ====================================================================
    // LoginViewModel
    // ====================================================================
    viewModel<LoginViewModel> {
        LoginViewModel(kvStore = get(), purchaseManager = get(), httpClient = get())
    }

    // ====================================================================
    // CheckSubscriptionViewModel
    // ====================================================================
    viewModel<CheckSubscriptionViewModel> {
        CheckSubscriptionViewModel(
            purchaseManager = get(),
            kvStore = get(),
            tokenProvider = get()
        )
    }

    // ====================================================================
    // SEARCH SCREEN ViewModels
    // ====================================================================
    viewModel<SearchViewModel> {
        // Takes no dependencies, so every instance starts from its own default state.
        SearchViewModel()
    }

    viewModel<SearchChurchFeatureViewModel> {
        // The four arguments are resolved from their parameter types, in the same way as the other
        // positional definitions.
        SearchChurchFeatureViewModel(get(), get(), get(), get())
    }

    viewModel<SearchPlaceViewModel> {
        SearchPlaceViewModel(get(), get(), get())
    }

    viewModel<SearchPeopleViewModel> {
        SearchPeopleViewModel(get(), get(), get())
    }

    // ====================================================================
    // RESULTS SCREEN ViewModel
    // ====================================================================
    viewModel<ResultsViewModel> {
        // The store argument is the shared SearchResultsStore, which is where this ViewModel gets
        // results set by the search screens.
        ResultsViewModel(
            store = get(),
            db = get(),
            appStateValidator = get(),
            purchaseManager = get()
        )
    }

    // ====================================================================
    // ADDITIONAL FEATURES SCREEN ViewModel
    // ====================================================================
    viewModel<AdditionalFeaturesViewModel> {
        // Receives both databases themselves, not just their DAOs or the KVStore wrapper.
        AdditionalFeaturesViewModel(
            kvStore = get(),
            syncManager = get(),
            purchaseManager = get(),
            kvDatabase = get(),
            appDatabase = get()
        )
    }

    // ====================================================================
    // DETAILS SCREEN ViewModel
    // ====================================================================
    viewModel<DetailsViewModel> {
        // The database is fetched once and each DAO is taken from it, because no DAO is registered
        // as its own definition and get() could not supply one.
        val db = get<ParishChurchesDatabase>()
        DetailsViewModel(
            churchDao = db.churchDao(),
            featureDao= db.featureDao(),
            pcaImageDao = db.pcaImageDao(),
            targetImageDao = db.targetImageDao(),
            targetPersonDao = db.targetPersonDao(),
            targetDateDao = db.targetDateDao(),
            personDao = db.personDao(),
            keywordDao = db.keywordDao(),
            targetKeywordDao = db.targetKeywordDao(),
            fieldTripDao = db.fieldTripDao(),
            store = get(),
            appStateValidator = get(),
            purchaseManager = get(),
            kvStore = get(),
            httpClient = get(),
            syncManager = get()
        )
    }

    viewModel<DownloadViewModel> {
        // Shares the singleton initialiser and token provider with InitialiseViewModel.
        DownloadViewModel(
            initialiser = get(),
            firebaseTokenProvider = get()
        )
    }

    viewModel<MapViewModel> {
        // The db argument is resolved from the ParishChurchesDatabase singleton, and store is the
        // shared search results store.
        MapViewModel(
            db = get(),
            store = get(),
            kvStore = get(),
            purchaseManager = get(),
            syncManager = get()
        )
    }

    viewModel<AccountViewModel> {
        // The serverApi argument is the singleton PCServerApi, so it reuses that API's HttpClient.
        AccountViewModel(
            kvStore = get(),
            syncManager = get(),
            purchaseManager = get(),
            firebaseTokenProvider = get(),
            serverApi = get()
        )
    }

    // ====================================================================
    // HELP SCREEN ViewModel
    // ====================================================================
    viewModel<HelpViewModel> {
        // Built with no dependencies.
        HelpViewModel()
    }

    viewModel<DownloadDetailsViewModel> {
        // Needs only the key-value store, which is the single RoomKVStore.
        DownloadDetailsViewModel(
            kvStore = get()
        )
    }

    viewModel<PreferencesViewModel> {
        // Each preferences screen owner gets its own ViewModel, but all of them read and write the
        // same shared KVStore.
        PreferencesViewModel(kvStore = get())
    }
}
