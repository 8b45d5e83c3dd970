package com.caltevan.parishchurches.screens

// Default content type: null for every strip item.
val DetailsImagesNoContentType: (Any?) -> Any? = { null }
