package com.caltevan.parishchurches.screens

/**
 * The callbacks default to no-ops, so calling one before it is assigned does nothing.
 */
class LoginNav {
    var forward: () -> Unit = {}
    var continueWithoutLogin: () -> Unit = {}
    var goToHelp: () -> Unit = {}               // Go to Help screen
}
