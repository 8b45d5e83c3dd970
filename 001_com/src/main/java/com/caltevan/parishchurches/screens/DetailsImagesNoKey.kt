package com.caltevan.parishchurches.screens

// Default content type: null for every strip item.
val DetailsImagesNoKey: (Any?) -> Any? = { null }
