package com.caltevan.parishchurches.screens

/**
 * Resolves the key of the strip item at a given index.
 */
class DetailsImagesKeyLookup(
    private val key: (Any?) -> Any?,
    private val items: List<Any?>
) : (Int) -> Any? {
    /**
     * The index must lie within items; an out-of-range index throws.
     */
    override fun invoke(index: Int): Any? = key(items[index])
}
