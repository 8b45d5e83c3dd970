/*
 * Options for refreshCustomerInfo; DEFAULT is the interface's default argument.
 */
package com.caltevan.parishchurches.purchase

enum class RefreshPolicy {
    DEFAULT,
    FORCE_FRESH
}
