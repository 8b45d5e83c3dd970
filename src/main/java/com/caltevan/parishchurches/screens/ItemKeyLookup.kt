package com.caltevan.parishchurches.screens

/**
 * Maps a list index to the key of the item at that index.
 */
internal class ItemKeyLookup(
    private val key: (Any?) -> Any?,
    private val items: List<Any?>,
) : (Int) -> Any? {
    /**
     * An index outside items throws; null elements are passed on to key.
     */
    override fun invoke(index: Int): Any? = key(items[index])
}
