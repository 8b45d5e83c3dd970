/*
 * Draws the sign-in flow as three views on one screen. The landing view offers sign-in, account
 * creation, Google, Apple and continuing without an account. The other two are an email sign-in
 * form and a registration form. Which view shows, and the typed email and password, live in
 * remembered local state. Progress and outcomes come from LoginViewModel.State, and every action
 * goes through LoginViewModel.Commands. After a command, the loading state drives a spinner, a
 * message chosen by loginMessage, or, on SUCCESS, a call to nav.forward. Changing view always
 * resets the previous result before the new view appears.
 */
package com.caltevan.parishchurches.screens

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.caltevan.parishchurches.components.LoginHeaderHelpIcon
import com.caltevan.parishchurches.components.TopBarBackIcon
import com.caltevan.parishchurches.screens.LoginViewModel.LoginState
import com.caltevan.parishchurches.utils.isDesktop
import org.jetbrains.compose.resources.StringResource
import org.jetbrains.compose.resources.painterResource
import org.jetbrains.compose.resources.stringResource
import pelvitix.composeapp.generated.resources.Res
import pelvitix.composeapp.generated.resources.apple_logo
import pelvitix.composeapp.generated.resources.app_subtitle_photographic_survey
import pelvitix.composeapp.generated.resources.app_title_parish_churches
import pelvitix.composeapp.generated.resources.create_account
import pelvitix.composeapp.generated.resources.error_create_already_exists
import pelvitix.composeapp.generated.resources.error_create_failed
import pelvitix.composeapp.generated.resources.error_create_invalid_email
import pelvitix.composeapp.generated.resources.error_create_weak_password
import pelvitix.composeapp.generated.resources.error_login_disabled
import pelvitix.composeapp.generated.resources.error_login_failed
import pelvitix.composeapp.generated.resources.error_login_invalid_email
import pelvitix.composeapp.generated.resources.error_login_no_user
import pelvitix.composeapp.generated.resources.error_login_too_many_requests
import pelvitix.composeapp.generated.resources.error_login_wrong_password
import pelvitix.composeapp.generated.resources.error_no_google_account
import pelvitix.composeapp.generated.resources.error_reset_password_failed
import pelvitix.composeapp.generated.resources.error_unknown
import pelvitix.composeapp.generated.resources.google_sign_in
import pelvitix.composeapp.generated.resources.google_sign_up
import pelvitix.composeapp.generated.resources.login_already_registered
import pelvitix.composeapp.generated.resources.login_continue_without_signing_in
import pelvitix.composeapp.generated.resources.login_create_account
import pelvitix.composeapp.generated.resources.login_email_address
import pelvitix.composeapp.generated.resources.login_forgot_password
import pelvitix.composeapp.generated.resources.login_minimum_8_characters
import pelvitix.composeapp.generated.resources.login_new_to_parish_churches
import pelvitix.composeapp.generated.resources.login_sign_in
import pelvitix.composeapp.generated.resources.login_subs
import pelvitix.composeapp.generated.resources.login_your_email_com
import pelvitix.composeapp.generated.resources.parishchurches_logo
import pelvitix.composeapp.generated.resources.please_wait
import pelvitix.composeapp.generated.resources.reset_password_sent
import pelvitix.composeapp.generated.resources.visibility_24px
import pelvitix.composeapp.generated.resources.visibility_off_24px

@Composable
fun LoginScreen(
    nav: LoginNav,
    state: LoginViewModel.State,
    commands: LoginViewModel.Commands
) {
    // Starts on the landing view; remember keeps it across recompositions but resets it when
    // LoginScreen leaves the composition.
    var view by remember { mutableStateOf(LoginView.TOP) }
    // Email and password are shared by both forms, so text typed on sign-in is still there after
    // switching to registration and back.
    var email by remember { mutableStateOf("") }
    var password by remember { mutableStateOf("") }
    // A snapshot read on each recomposition; the effect, the button enabling, the spinner and the
    // message all compare this one value.
    val loadingState = state.loadingState.value

    // A successful sign-in or account creation moves on once.
    LaunchedEffect(loadingState) {
        // If loadingState leaves SUCCESS and later returns to it, the effect reruns and forward is
        // called again.
        if (loadingState == LoginState.SUCCESS) nav.forward()
    }

    // Switching view clears the message left by the previous one.
    val switchTo = { next: LoginView ->
        commands.resetLoginState()
        view = next
    }

    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text(stringResource(Res.string.app_title_parish_churches), color = Color.White) },
                navigationIcon = {
                    if (view != LoginView.TOP) {
                        // The back arrow appears only away from the landing view. It returns there
                        // through switchTo, which also clears any message left on screen.
                        IconButton(onClick = { switchTo(LoginView.TOP) }) { TopBarBackIcon() }
                    }
                },
                actions = {
                    IconButton(onClick = nav.goToHelp) { LoginHeaderHelpIcon() }
                },
                colors = TopAppBarDefaults.topAppBarColors(containerColor = MaterialTheme.colorScheme.primary)
            )
        }
    ) { padding ->
        Box(
            modifier = Modifier
                .fillMaxSize()
                .padding(padding),
            contentAlignment = Alignment.TopCenter
        ) {
            // Width is capped at 420 dp, so the form stays narrow on wide windows. The column
            // scrolls, so the longer forms still fit short screens.
            Column(
                modifier = Modifier
                    .widthIn(max = 420.dp)
                    .fillMaxWidth()
                    .verticalScroll(rememberScrollState())
                    .padding(24.dp),
                verticalArrangement = Arrangement.spacedBy(12.dp),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // contentDescription is null, so accessibility services skip the logo.
                Image(
                    painter = painterResource(Res.drawable.parishchurches_logo),
                    contentDescription = null,
                    modifier = Modifier.size(96.dp)
                )
                Text(
                    text = stringResource(Res.string.app_subtitle_photographic_survey),
                    style = MaterialTheme.typography.titleMedium,
                    textAlign = TextAlign.Center
                )

                // Only the branch for the current view is composed. The logo, subtitle, spinner
                // and message around it are common to all three views.
                when (view) {
                    LoginView.TOP -> {
                        Text(
                            text = stringResource(Res.string.login_subs),
                            style = MaterialTheme.typography.bodyMedium,
                            textAlign = TextAlign.Center
                        )
                        // Both buttons go through switchTo, so an error from an earlier attempt is
                        // cleared before the form appears.
                        Button(onClick = { switchTo(LoginView.SIGN_IN) }, modifier = Modifier.fillMaxWidth()) {
                            Text(stringResource(Res.string.login_sign_in))
                        }
                        OutlinedButton(onClick = { switchTo(LoginView.REGISTER) }, modifier = Modifier.fillMaxWidth()) {
                            Text(stringResource(Res.string.login_create_account))
                        }
                        // The image is a plain bar: the word on it says what it does.
                        Box(contentAlignment = Alignment.Center, modifier = Modifier.clickable { commands.doGoogleSignIn() }) {
                            Image(
                                painter = painterResource(Res.drawable.google_sign_in),
                                contentDescription = "Sign in with Google",
                                modifier = Modifier.height(44.dp)
                            )
                            // The label is drawn over the bar image and centred by the Box. The
                            // whole Box takes the click, not only the image.
                            Text(stringResource(Res.string.google_sign_in), color = Color.White, style = MaterialTheme.typography.labelLarge)
                        }
                        // Sign in with Apple is offered on Apple platforms only.
                        if (!isDesktop()) {
                            // The button carries only the logo; its contentDescription gives
                            // accessibility services a name for it.
                            OutlinedButton(onClick = commands.doAppleSignIn, modifier = Modifier.fillMaxWidth()) {
                                Icon(painterResource(Res.drawable.apple_logo), contentDescription = "Apple")
                            }
                        }
                        // Leaves through nav without sending any command to the view model.
                        TextButton(onClick = nav.continueWithoutLogin) {
                            Text(stringResource(Res.string.login_continue_without_signing_in))
                        }
                    }

                    LoginView.SIGN_IN -> {
                        // Each field writes back to the remembered state above. This is hoisted
                        // state: the field shows only what the caller passes in.
                        EmailField(email) { email = it }
                        // The placeholder hint is a resource passed in; registration passes a
                        // different one for the same field.
                        PasswordField(password, Res.string.login_sign_in) { password = it }
                        // The email is trimmed before sending, so spaces around it do not reach
                        // sign-in; the password goes exactly as typed. The button is off while
                        // LOADING, which stops a second tap sending another request. A blank email
                        // or an empty password also turns it off. For example, an email of "  " is
                        // blank, so the button stays off even when a password is typed.
                        Button(
                            onClick = { commands.doLogin(email.trim(), password) },
                            enabled = email.isNotBlank() && password.isNotEmpty() && loadingState != LoginState.LOADING,
                            modifier = Modifier.fillMaxWidth()
                        ) {
                            Text(stringResource(Res.string.login_sign_in))
                        }
                        // Needs only a non-blank email, trimmed as for sign-in. If the outcome is
                        // RESET_PASSWORD_SENT, it is the one message below drawn in the primary
                        // colour rather than the error colour.
                        TextButton(
                            onClick = { commands.resetPassword(email.trim()) },
                            enabled = email.isNotBlank() && loadingState != LoginState.LOADING
                        ) {
                            Text(stringResource(Res.string.login_forgot_password))
                        }
                        // Goes straight to registration, keeping the typed email and password.
                        TextButton(onClick = { switchTo(LoginView.REGISTER) }) {
                            Text(stringResource(Res.string.login_new_to_parish_churches))
                        }
                    }

                    LoginView.REGISTER -> {
                        Text(
                            text = stringResource(Res.string.create_account),
                            style = MaterialTheme.typography.bodyMedium,
                            textAlign = TextAlign.Center
                        )
                        EmailField(email) { email = it }
                        // The length hint is only a placeholder; the button below enables for any
                        // non-empty password.
                        PasswordField(password, Res.string.login_minimum_8_characters) { password = it }
                        // Uses the same enabling rule as sign-in, so the button cannot be pressed
                        // while a request is LOADING.
                        Button(
                            onClick = { commands.createUser(email.trim(), password) },
                            enabled = email.isNotBlank() && password.isNotEmpty() && loadingState != LoginState.LOADING,
                            modifier = Modifier.fillMaxWidth()
                        ) {
                            Text(stringResource(Res.string.login_create_account))
                        }
                        // The image is a plain bar: the word on it says what it does.
                        Box(contentAlignment = Alignment.Center, modifier = Modifier.clickable { commands.doGoogleSignIn() }) {
                            // The sign-up image starts the same doGoogleSignIn command as the
                            // landing view. Only the picture and its description differ; the text
                            // over it uses the same google_sign_in resource.
                            Image(
                                painter = painterResource(Res.drawable.google_sign_up),
                                contentDescription = "Sign up with Google",
                                modifier = Modifier.height(44.dp)
                            )
                            Text(stringResource(Res.string.google_sign_in), color = Color.White, style = MaterialTheme.typography.labelLarge)
                        }
                        // Switches to the sign-in form, and switchTo clears any registration error
                        // first.
                        TextButton(onClick = { switchTo(LoginView.SIGN_IN) }) {
                            Text(stringResource(Res.string.login_already_registered))
                        }
                    }
                }

                // loginMessage returns null for LOADING, so the spinner and an outcome message are
                // never shown together.
                if (loadingState == LoginState.LOADING) {
                    CircularProgressIndicator()
                    Text(stringResource(Res.string.please_wait))
                }
                // A non-null resource means there is an outcome to report. For example,
                // FAILED_LOGIN_WRONG_PASSWORD maps to error_login_wrong_password and is drawn in
                // the error colour.
                loginMessage(loadingState)?.let { message ->
                    Text(
                        text = stringResource(message),
                        color = if (loadingState == LoginState.RESET_PASSWORD_SENT) MaterialTheme.colorScheme.primary
                                else MaterialTheme.colorScheme.error,
                        textAlign = TextAlign.Center
                    )
                }
            }
        }
    }
}

@Composable
private fun EmailField(value: String, onChange: (String) -> Unit) {
    // The caller owns the value and gets every edit through onChange. singleLine keeps the field
    // to one line.
    OutlinedTextField(
        value = value,
        onValueChange = onChange,
        label = { Text(stringResource(Res.string.login_email_address)) },
        placeholder = { Text(stringResource(Res.string.login_your_email_com)) },
        singleLine = true,
        modifier = Modifier.fillMaxWidth()
    )
}

@Composable
private fun PasswordField(value: String, hint: StringResource, onChange: (String) -> Unit) {
    // Local to each PasswordField and starts hidden. Switching between sign-in and registration
    // composes a new field, so the password is masked again.
    var visible by remember { mutableStateOf(false) }
    // PasswordVisualTransformation changes only what is displayed; value and onChange still carry
    // the real characters.
    OutlinedTextField(
        value = value,
        onValueChange = onChange,
        label = { Text("Password") },
        placeholder = { Text(stringResource(hint)) },
        singleLine = true,
        visualTransformation = if (visible) VisualTransformation.None else PasswordVisualTransformation(),
        trailingIcon = {
            IconButton(onClick = { visible = !visible }) {
                // The icon shows what a tap will do: the crossed-out eye while the password is
                // visible, the open eye while it is hidden.
                Icon(
                    painter = painterResource(if (visible) Res.drawable.visibility_off_24px else Res.drawable.visibility_24px),
                    contentDescription = if (visible) "Hide password" else "Show password"
                )
            }
        },
        modifier = Modifier.fillMaxWidth()
    )
}

/** The message shown for each outcome; null where there is nothing to say. */
private fun loginMessage(loadingState: LoginState): StringResource? = when (loadingState) {
    // These states draw no message; SUCCESS is handled by the navigation effect instead.
    LoginState.IDLE, LoginState.LOADING, LoginState.SUCCESS -> null
    LoginState.FAILED_LOGIN -> Res.string.error_login_failed
    LoginState.FAILED_LOGIN_NO_USER -> Res.string.error_login_no_user
    LoginState.FAILED_LOGIN_WRONG_PASSWORD -> Res.string.error_login_wrong_password
    LoginState.FAILED_LOGIN_INVALID_EMAIL -> Res.string.error_login_invalid_email
    LoginState.FAILED_LOGIN_DISABLED -> Res.string.error_login_disabled
    LoginState.FAILED_LOGIN_TOO_MANY_REQUESTS -> Res.string.error_login_too_many_requests
    LoginState.FAILED_CREATE_USER_ALREADY_EXISTS -> Res.string.error_create_already_exists
    LoginState.FAILED_CREATE_USER_WEAK_PASSWORD -> Res.string.error_create_weak_password
    LoginState.FAILED_CREATE_USER_INVALID_EMAIL -> Res.string.error_create_invalid_email
    // The general create failure, separate from the specific create errors above.
    LoginState.FAILED_CREATE_USER -> Res.string.error_create_failed
    LoginState.FAILED_LOGIN_NO_GOOGLE_ACCOUNT -> Res.string.error_no_google_account
    LoginState.RESET_PASSWORD_SENT -> Res.string.reset_password_sent
    LoginState.FAILED_RESET_PASSWORD -> Res.string.error_reset_password_failed
    // A failed Apple sign-in reuses the general sign-in failure text.
    LoginState.FAILED_LOGIN_APPLE -> Res.string.error_login_failed
    // FAILED maps to the unknown-error text. The when has no else branch, so it must name every
    // LoginState and a new state without a branch here will not compile.
    LoginState.FAILED -> Res.string.error_unknown
}
