/*
 * Renders the account page: a top bar with a back action, then either a log-in prompt or the
 * account details, depending on what commands report about login. Displayed values come from the
 * passed-in State, and every action goes through Commands or the callbacks in nav. The screen
 * itself keeps only two local flags, which control dialog visibility. Signing out leaves the
 * screen right after logout is called, while deletion leaves only through the callback handed to
 * deleteAccount; both lead to the same go-to-login navigation.
 */
package com.caltevan.parishchurches.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.caltevan.parishchurches.utils.isDesktop
import com.caltevan.parishchurches.utils.openUrl

@Composable
fun AccountScreen(
    state: AccountViewModel.State,
    commands: AccountViewModel.Commands,
    nav: NavAccountScreen
) {
    // Login status comes from commands, not from State, and is read each time this screen composes
    // to choose the branch below.
    val isLoggedIn = commands.isLoggedIn()
    Scaffold(
        topBar = { com.caltevan.parishchurches.components.TopBar("Account", nav.onBack, showBack = true)}
    ) { padding ->
        if (!isLoggedIn) {
            // Both branches get the Scaffold's inner padding so content sits below the top bar;
            // only the logged-in branch also receives goToLogin, for sign-out and deletion.
            NotLoggedInContent(Modifier.padding(padding), nav.goToLogin)
        } else {
            LoggedInContent(Modifier.padding(padding), state, commands, nav.goToLogin)
        }

    }
}

@Composable
private fun NotLoggedInContent(
    modifier: Modifier,
    onNavigateToLogin: () -> Unit
) {
    // The Box fills the area and centres the column on both axes, while the column adds 32dp inner
    // padding and 16dp gaps.
    Box(modifier = modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
        Column(
            modifier = Modifier.padding(32.dp),
            verticalArrangement = Arrangement.spacedBy(16.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Text(
                text = "Not logged in",
                style = MaterialTheme.typography.headlineSmall,
            )
            Text(
                text = "Log in or create an account to subscribe and access the full Parish Churches archive.",
                style = MaterialTheme.typography.bodyMedium,
                textAlign = TextAlign.Center,
            )
            // The only action offered here; it calls nav.goToLogin as passed down from
            // AccountScreen.
            Button(onClick = onNavigateToLogin) {
                Text("Log in")
            }
        }
    }
}

@Composable
private fun LoggedInContent(
    modifier: Modifier,
    state: AccountViewModel.State,
    commands: AccountViewModel.Commands,
    onNavigateToLogin: () -> Unit
) {
    // Dialog flags are remembered composition state, so they survive recomposition but reset when
    // this content leaves composition, for example when the logged-out branch replaces it.
    var showChangePasswordDialog by remember { mutableStateOf(false) }
    var showDeleteAccountDialog by remember { mutableStateOf(false) }

    if (showChangePasswordDialog) {
        // This dialog is informational only: dismissing it or pressing OK just closes it, and no
        // command is called.
        AlertDialog(
            onDismissRequest = { showChangePasswordDialog = false },
            confirmButton = {
                TextButton(onClick = { showChangePasswordDialog = false }) {
                    Text("OK", color = MaterialTheme.colorScheme.onSurface)
                }
            },
            title = { Text("Change Password") },
            text = {
                Text("Password reset is not available in the app. Please visit our website (www.heritage-archive.example) and click the 'Log in' button, then follow the 'Forgot your password' link.")
            }
        )
    }

    if (showDeleteAccountDialog) {
        // Closing also clears any earlier delete error, so reopening the dialog shows no stale
        // message.
        val closeDialog = {
            showDeleteAccountDialog = false
            commands.clearDeleteError()
        }
        // While state.deleting is true, outside taps and back presses are ignored and both buttons
        // are disabled, so the dialog can't close or resend the request until that flag turns
        // false.
        AlertDialog(
            onDismissRequest = {
                if (!state.deleting) closeDialog()
            },
            confirmButton = {
                TextButton(
                    onClick = {
                        commands.deleteAccount {
                            // Runs only if deleteAccount invokes this callback: it hides the
                            // dialog, then navigates to login. If the callback is never invoked,
                            // the dialog stays open and any deleteError from state appears under
                            // the warning.
                            showDeleteAccountDialog = false
                            onNavigateToLogin()
                        }
                    },
                    enabled = !state.deleting,
                    colors = ButtonDefaults.textButtonColors(contentColor = MaterialTheme.colorScheme.error)
                ) {
                    // While deleting, an 18dp spinner replaces the label inside the same button.
                    if (state.deleting) {
                        CircularProgressIndicator(modifier = Modifier.size(18.dp), strokeWidth = 2.dp)
                    } else {
                        Text("Delete Account")
                    }
                }
            },
            dismissButton = {
                TextButton(onClick = closeDialog, enabled = !state.deleting) {
                    Text("Cancel", color = MaterialTheme.colorScheme.onSurface)
                }
            },
            title = { Text("Delete Account") },
            text = {
                Column(verticalArrangement = Arrangement.spacedBy(12.dp)) {
                    Text("This permanently deletes your Parish Churches account and logs you out on this device. It cannot be undone.\n\nDeleting your account does not cancel your subscription - please cancel it separately in the Google Play Store or App Store.")
                    // Rendered only while deleteError is non-null; closeDialog clears it through
                    // clearDeleteError.
                    state.deleteError?.let {
                        Text(text = it, color = MaterialTheme.colorScheme.error)
                    }
                }
            }
        )
    }
    
    Column(
        modifier = modifier
            .fillMaxSize()
            .padding(24.dp),
        verticalArrangement = Arrangement.spacedBy(24.dp),
        horizontalAlignment = Alignment.Start
    ) {
        // userIdentity is shown as given; isSubscribed only chooses between the "Active" and "Not
        // subscribed" labels.
        com.caltevan.parishchurches.components.InfoSection("Account") {
            com.caltevan.parishchurches.components.InfoRow("Signed in as", state.userIdentity)
        }

        com.caltevan.parishchurches.components.InfoSection("Subscription") {
            com.caltevan.parishchurches.components.InfoRow("Status", if (state.isSubscribed) "Active" else "Not subscribed")
            // Off desktop, a button opens the store's subscription page through openUrl; desktop
            // shows the status alone.
            if (!isDesktop()) {
                Spacer(Modifier.height(8.dp))
                OutlinedButton(onClick = { openUrl("https://play.google.com/store/account/subscriptions") }) {
                    Text("Cancel subscription via Google Play")
                }
            }
        }

        com.caltevan.parishchurches.components.InfoSection(title = "Account Actions") {
            // On desktop the Change Password button and its trailing spacer are both omitted, so
            // Delete account comes first.
            if (!isDesktop()) {
                OutlinedButton(onClick = { showChangePasswordDialog = true }) {
                    Text("Change Password")
                }
                Spacer(Modifier.height(8.dp))
            }
            OutlinedButton(
                onClick = { showDeleteAccountDialog = true },
                colors = ButtonDefaults.outlinedButtonColors(contentColor = MaterialTheme.colorScheme.error)
            ) {
                Text("Delete account")
            }
            Spacer(Modifier.height(8.dp))
            // logout is called, then navigation happens at once, with no wait or result check in
            // between.
            Button(onClick = {
                commands.logout()
                onNavigateToLogin()
            }) {
                Text("Sign out")
            }
        }

    }
}
