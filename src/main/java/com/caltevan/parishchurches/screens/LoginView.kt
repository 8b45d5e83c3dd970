/*
 * Lists the three login screen views: top, sign-in and register.
 */
package com.caltevan.parishchurches.screens

enum class LoginView {
    TOP,
    SIGN_IN,
    REGISTER
}
