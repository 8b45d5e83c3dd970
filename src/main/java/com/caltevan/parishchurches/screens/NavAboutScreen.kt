/*
 * Holds the About screen's back callback in a shared singleton; it does nothing until assigned.
 */
package com.caltevan.parishchurches.screens

object NavAboutScreen { var onBack: () -> Unit = {} }
