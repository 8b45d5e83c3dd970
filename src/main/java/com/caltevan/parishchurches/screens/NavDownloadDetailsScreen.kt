/*
 * Holds a replaceable back callback that does nothing until it is assigned.
 */
package com.caltevan.parishchurches.screens

object NavDownloadDetailsScreen {
    var onBack: () -> Unit = {}
}
