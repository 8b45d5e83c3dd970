/*
 * Shared holder of main-screen navigation callbacks. Each one does nothing until it is assigned,
 * and assigning it again replaces the earlier target.
 */
package com.caltevan.parishchurches.screens

object NavMainScreen {
    var goToAccount: () -> Unit = {}
    var goToAbout: () -> Unit = {}
    var goToHelp: (NavHelpItem) -> Unit = {}
    var goToSubscribe: () -> Unit = {}
    var onNavigateToDownloadDetails: () -> Unit = {}
    var goToDownload: () -> Unit = {}
    var goToPreferences: () -> Unit = {}
    var goToLoginAfterSignOut: () -> Unit = {}
}
