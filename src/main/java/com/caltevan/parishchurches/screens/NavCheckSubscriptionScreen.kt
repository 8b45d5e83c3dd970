/*
 * Holds callbacks for the subscription check's subscribed, not-subscribed and back-to-login
 * outcomes; each does nothing until assigned.
 */
package com.caltevan.parishchurches.screens

object NavCheckSubscriptionScreen {
    var onSubscribed: () -> Unit = {}
    var onNotSubscribed: () -> Unit = {}
    var onBackToLogin: () -> Unit = {}
}
