/*
 * A key function that ignores its item and always returns null.
 */
package com.caltevan.parishchurches.screens

internal object NullItemKey : (Any?) -> Any? {
    override fun invoke(item: Any?) = null
}
