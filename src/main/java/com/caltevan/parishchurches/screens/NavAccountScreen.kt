/*
 * Holds the account screen's login and back callbacks in a shared singleton; both do nothing until
 * set.
 */
package com.caltevan.parishchurches.screens

object NavAccountScreen {
    var goToLogin: () -> Unit = {}
    var onBack: () -> Unit = {}
}
