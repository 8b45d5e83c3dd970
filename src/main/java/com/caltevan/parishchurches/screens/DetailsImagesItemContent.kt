/*
 * Draws one item of the details image strip by index. A year label becomes a year chip, and a
 * photo becomes an 80 dp thumbnail that is scaled when the large-strip preference is on. Tapping a
 * thumbnail passes that image to the details commands.
 */
package com.caltevan.parishchurches.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.dp
import com.caltevan.parishchurches.ui.theme.ImageSizePreference
import com.caltevan.parishchurches.ui.theme.scaledIf

/** Item content of the details image strip: year chips and photo thumbnails. */
class DetailsImagesItemContent(
    private val items: List<DetailsViewModel.ImageStripItem>,
    private val commands: DetailsViewModel.Commands
) {
    @Composable
    fun LazyItemScope.Content(index: Int) {
        when (val item = items[index]) {
            is DetailsViewModel.ImageStripItem.YearLabel -> YearChip(item.year)
            is DetailsViewModel.ImageStripItem.Photo ->
                ImageThumbnail(
                    image = item.image,
                    size = 80.dp.scaledIf(ImageSizePreference.detailsStripLarge),
                    onClick = { commands.onImageTap(item.image) }
                )
        }
    }
}
