/*
 * Renders a menu of feature buttons next to a card that summarises server sync status, and hosts
 * the subscription and two-step reset dialogs. AdditionalFeaturesScreen turns the view model State
 * into an ordered list of MenuButtonDef entries. ButtonGrid lays that list out and MenuButton
 * draws each entry. ServerCard reads its timestamps from the same State. Each dialog appears only
 * while its State flag is set, and its buttons call Commands callbacks, so the reset flow shows
 * the showResetDialog dialog first and then the showConfirmDialog dialog before onFinalConfirmed.
 */
package com.caltevan.parishchurches.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.Checkbox
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp

import com.caltevan.parishchurches.utils.currentTimeMs
import com.caltevan.parishchurches.utils.formatDateTime
import com.caltevan.parishchurches.utils.isDesktop
import com.caltevan.parishchurches.utils.isWide
import com.caltevan.parishchurches.utils.openUrl

import org.jetbrains.compose.resources.painterResource

import pelvitix.composeapp.generated.resources.Res
import pelvitix.composeapp.generated.resources.ic_subscriptions
import pelvitix.composeapp.generated.resources.ic_help
import pelvitix.composeapp.generated.resources.ic_about
import pelvitix.composeapp.generated.resources.ic_account
import pelvitix.composeapp.generated.resources.settings_screen_24px
import pelvitix.composeapp.generated.resources.ic_download
import pelvitix.composeapp.generated.resources.book_ribbon_24px
import pelvitix.composeapp.generated.resources.zap_24px

/**
 * Every parameter has a default, so the preview renders with an empty State and no-op callbacks.
 * Navigation lambdas go straight to the buttons, except onSubscribe, which is handed to
 * commands.onSubscribeClicked rather than called here.
 */
@Preview
@Composable
fun AdditionalFeaturesScreen(
    state: AdditionalFeaturesViewModel.State = AdditionalFeaturesViewModel.State(),
    commands: AdditionalFeaturesViewModel.Commands = AdditionalFeaturesViewModel.Commands(),
    onHelp: () -> Unit = {},
    onAbout: () -> Unit = {},
    onSubscribe: () -> Unit = {},
    onDownloadDetails: () -> Unit = {},
    onAccount: () -> Unit = {},
    onPreferences: () -> Unit = {}
) {

    // The list is rebuilt on every recomposition, and the order of the add calls is the order of
    // the grid cells. Theme colors can be read here because buildList runs inside this composable.
    val buttons = buildList {
        // Subscribe appears only for a logged-in user without a subscription. While
        // checkingSubscription is true it is both disabled and showing a spinner, so it cannot be
        // pressed twice during a check.
        if (!state.isSubscribed && state.isLoggedIn) {
            add(
                MenuButtonDef(
                    iconRes = Res.drawable.ic_subscriptions,
                    label = "Subscribe",
                    onClick = { commands.onSubscribeClicked(onSubscribe) },
                    containerColor = MaterialTheme.colorScheme.primary,
                    iconTint = MaterialTheme.colorScheme.onPrimary,
                    textColor = MaterialTheme.colorScheme.onPrimary,
                    enabled = !state.checkingSubscription,
                    isLoading = state.checkingSubscription
                )
            )
        }
        // These entries pass the icon and label positionally and set no colors, so MenuButton's
        // theme fallbacks decide their look.
        add(MenuButtonDef(Res.drawable.ic_help, "Help", onClick = onHelp))
        add(MenuButtonDef(Res.drawable.ic_about, "About", onClick = onAbout))
        add(MenuButtonDef(Res.drawable.ic_account, "Account", onClick = onAccount))
        add(MenuButtonDef(Res.drawable.settings_screen_24px, "Preferences", onClick = onPreferences))
        add(MenuButtonDef(Res.drawable.ic_download, "Downloads", onClick = onDownloadDetails))
        // This entry opens an external page through openUrl instead of calling one of the screen's
        // navigation callbacks.
        add(MenuButtonDef(Res.drawable.book_ribbon_24px, "References", onClick = { openUrl("https://app-docs.example/references.html") }))
        // Reset App is added only when isDesktop() is true. Its click goes to
        // commands.onResetRequest unwrapped, and it uses error colors to stand apart from the
        // other buttons.
        if (isDesktop()) {
            add(MenuButtonDef(
                iconRes = Res.drawable.zap_24px,
                label = "Reset App",
                onClick = commands.onResetRequest,
                containerColor = MaterialTheme.colorScheme.error,
                iconTint = MaterialTheme.colorScheme.onError,
                textColor = MaterialTheme.colorScheme.onError
            ))
        }
    }

    // The wide or narrow choice comes from isWide(), which is called with no arguments, not from
    // this box's own constraints.
    BoxWithConstraints(modifier = Modifier.fillMaxSize()) {
        val wideLayout: Boolean = isWide()
        if (wideLayout) {
            // Wide screen: buttons fill remaining space on left,
            // server card is sized to its content on the right
            Row(
                modifier = Modifier.fillMaxSize(),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top
            ) {
                // In a Row, unweighted children are measured first, so ServerCard takes its width
                // (at most 320dp) and weight(1f) gives this card whatever width remains.
                Card(
                    modifier = Modifier
                        .weight(1f)
                        .fillMaxHeight()
                        .padding(8.dp)
                ) {
                    ButtonGrid(buttons = buttons)
                }
                // wrapContentWidth lets the card shrink to its text, and widthIn caps it so long
                // error messages wrap instead of squeezing the button grid.
                ServerCard(
                    modifier = Modifier
                        .fillMaxHeight()
                        .wrapContentWidth()
                        .widthIn(max = 320.dp)
                        .padding(8.dp),
                    state = state
                )
            }
        } else {
            // Narrow screen: buttons grid on top (weighted),
            // server card at bottom sized to its content
            Column(modifier = Modifier.fillMaxSize()) {
                // Bottom padding is omitted here because ServerCard's own 8dp padding already
                // supplies the gap, so the space between the two cards is not doubled.
                Card(
                    modifier = Modifier
                        .weight(1f)
                        .fillMaxWidth()
                        .padding(start = 8.dp, top = 8.dp, end = 8.dp)
                ) {
                    ButtonGrid(buttons = buttons)
                }
                ServerCard(
                    modifier = Modifier
                        .fillMaxWidth()
                        .wrapContentHeight()
                        .padding(8.dp),
                    state = state
                )
            }
        }
    }

    // The dialogs are emitted after the layout, so each one appears over the screen whenever its
    // flag is true.
    if (state.showAlreadySubscribedDialog) {
        AlertDialog(
            onDismissRequest = commands.onDismissAlreadySubscribed,
            confirmButton = {
                Button(onClick = commands.onDismissAlreadySubscribed) { Text("OK") }
            },
            title = { Text("Subscription Active") },
            text = { Text("No need to subscribe! You already have an active subscription.") }
        )
    }

    // First reset step. The checkbox writes state.includeImages directly rather than going through
    // Commands, so it redraws only if that property is observable Compose state.
    if (state.showResetDialog) {
        AlertDialog(
            onDismissRequest = commands.onResetCancelled,
            confirmButton = {
                OutlinedButton(onClick = commands.onResetConfirmed) { Text("Continue") }
            },
            dismissButton = {
                Button(onClick = commands.onResetCancelled) { Text("Cancel") }
            },
            title = { Text("Reset Application") },
            text = {
                Column {
                    Text("This will delete the database and all saved preferences, and exit the application. Are you sure?")
                    Spacer(modifier = Modifier.height(16.dp))
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        Checkbox(
                            checked = state.includeImages,
                            onCheckedChange = { state.includeImages = it }
                        )
                        Spacer(modifier = Modifier.width(8.dp))
                        Text("Also delete downloaded images")
                    }
                }
            }
        )
    }

    // Second reset step. Cancel and outside-dismiss use the same onResetCancelled as the first
    // step, and the image bullet reflects the includeImages choice made in the previous dialog.
    if (state.showConfirmDialog) {
        AlertDialog(
            onDismissRequest = commands.onResetCancelled,
            confirmButton = {
                OutlinedButton(onClick = commands.onFinalConfirmed) { Text("Confirmed") }
            },
            dismissButton = {
                Button(onClick = commands.onResetCancelled) { Text("Cancel") }
            },
            title = { Text("Confirm Reset") },
            text = {
                Column {
                    Text("The following will be permanently deleted:")
                    Spacer(modifier = Modifier.height(8.dp))
                    Text("• Database and all saved preferences")
                    if (state.includeImages) {
                        Text("• All downloaded images")
                    }
                    Spacer(modifier = Modifier.height(8.dp))
                    Text("The application will then exit. This cannot be undone.")
                }
            }
        )
    }
}

@Composable
private fun ButtonGrid(buttons: List<MenuButtonDef>) {
    // FixedSize(105.dp) fits as many 105dp columns as the width allows, and SpaceAround spreads
    // the leftover width. For example, a 400dp card leaves 384dp inside the 8dp content padding,
    // which gives three columns (315dp) and 69dp shared around them. A cell is exactly one
    // MenuButton: 89dp plus 8dp padding on each side.
    LazyVerticalGrid(
        columns = GridCells.FixedSize(105.dp),
        modifier = Modifier.fillMaxSize(),
        contentPadding = PaddingValues(8.dp),
        verticalArrangement = Arrangement.spacedBy(0.dp),
        horizontalArrangement = Arrangement.SpaceAround
        ) {
        // Buttons are keyed by position only, so inserting or removing Subscribe shifts the cells
        // after it.
        items(buttons) { def ->
            MenuButton(def)
        }
    }
}

@Composable
internal fun MenuButton(def: MenuButtonDef) {

    // A null color in the definition falls back to the theme, so callers set only the colors they
    // want to override.
    val containerColor = def.containerColor ?: MaterialTheme.colorScheme.inversePrimary
    val iconTint = def.iconTint ?: MaterialTheme.colorScheme.onSurface
    val textColor = def.textColor ?: MaterialTheme.colorScheme.onSurface

    // The fixed 89dp size keeps every cell square no matter how long the label is. The 4dp content
    // padding leaves the icon and label as much of that square as possible.
    Button(
        onClick = def.onClick,
        modifier = Modifier
            .padding(8.dp)
            .size(89.dp),
        enabled = def.enabled,
        shape = RoundedCornerShape(12.dp),
        colors = ButtonDefaults.buttonColors(containerColor = containerColor),
        contentPadding = PaddingValues(4.dp)
    ) {
        Column(
            modifier = Modifier.fillMaxSize(),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // The spinner replaces only the icon and the label stays visible. At 24dp it is
            // smaller than the 36dp icon, so the button content shifts slightly while loading.
            if (def.isLoading) {
                CircularProgressIndicator(
                    modifier = Modifier.size(24.dp),
                    color = iconTint,
                    strokeWidth = 2.dp
                )
            } else {
                Icon(
                    painter = painterResource(def.iconRes),
                    contentDescription = def.label,
                    modifier = Modifier.size(36.dp),
                    tint = iconTint
                )
            }
            Spacer(modifier = Modifier.height(4.dp))
            Text(
                text = def.label,
                color = textColor,
                textAlign = TextAlign.Center,
                style = MaterialTheme.typography.titleSmall
            )
        }
    }
}

@Composable
private fun ServerCard(modifier: Modifier, state: AdditionalFeaturesViewModel.State) {
    // The column scrolls because in the wide layout the card is held to the screen height, and a
    // long error plus four timestamps could overflow it.
    Card(modifier = modifier) {
        Column(
            modifier = Modifier
                .verticalScroll(rememberScrollState())
                .padding(12.dp)
        ) {
            Text(
                text = "Server Connection",
                modifier = Modifier.padding(bottom = 8.dp),
                style = MaterialTheme.typography.titleLarge
            )

            Text("Last successful check", style = MaterialTheme.typography.bodyLarge)
            // A value of 0L means no check has succeeded yet, so "None" is shown instead of
            // formatting time zero.
            Text(
                text = if (state.lastCheckTime == 0L) "None" else formatDateTime(state.lastCheckTime),
                modifier = Modifier.padding(top = 2.dp, bottom = 8.dp),
                style = MaterialTheme.typography.bodyMedium
            )

            // The failure block appears only when lastError is non-empty. If lastAttemptTime is
            // 0L, the message is shown without a timestamp prefix, for example just the error text
            // rather than "date - error". Long messages are cut at four lines.
            if (state.lastError.isNotEmpty()) {
                Text("Last attempt failed", color = MaterialTheme.colorScheme.error, style = MaterialTheme.typography.bodyLarge)
                Text(
                    text = if (state.lastAttemptTime == 0L) state.lastError
                           else "${formatDateTime(state.lastAttemptTime)} - ${state.lastError}",
                    modifier = Modifier.padding(top = 2.dp, bottom = 8.dp),
                    color = MaterialTheme.colorScheme.error,
                    style = MaterialTheme.typography.bodyMedium,
                    maxLines = 4,
                    overflow = TextOverflow.Ellipsis
                )
            }

            Text("Last update", style = MaterialTheme.typography.bodyLarge)
            // This uses the same 0L-means-never rule as the last check time above.
            Text(
                text = if (state.lastUpdateTime == 0L) "None" else formatDateTime(state.lastUpdateTime),
                modifier = Modifier.padding(top = 2.dp, bottom = 8.dp),
                style = MaterialTheme.typography.bodyMedium
            )

            Text("Next check due", style = MaterialTheme.typography.bodyLarge)
            // There are three cases. 0L shows "Not yet checked". Any time at or before now shows
            // "Due now", so an overdue time never prints as a past date. Otherwise the formatted
            // due time is shown. The comparison is made when this text composes, so it does not
            // switch to "Due now" on its own as time passes without a recomposition.
            Text(
                text = when {
                    state.nextCheckTime == 0L -> "Not yet checked"
                    state.nextCheckTime <= currentTimeMs() -> "Due now"
                    else -> formatDateTime(state.nextCheckTime)
                },
                modifier = Modifier.padding(top = 2.dp),
                style = MaterialTheme.typography.bodyMedium
            )
        }
    }
}
