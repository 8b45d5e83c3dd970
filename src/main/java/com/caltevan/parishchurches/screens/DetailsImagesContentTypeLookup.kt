package com.caltevan.parishchurches.screens

class DetailsImagesContentTypeLookup(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any?>
) : (Int) -> Any? {
    /**
     * Same index rule as the key lookup; with DetailsImagesNoContentType every index gives null.
     */
    override fun invoke(index: Int): Any? = contentType(items[index])
}
