/*
 * Lays out the details page for a church or a feature from a view-model State and passes every tap
 * to a Commands callback. Only one body is drawn. It is either a full-screen image viewer that
 * replaces everything else, or a loading or empty message, or the details and images. The details
 * and images sit side by side on wide layouts and are stacked otherwise, and each column scrolls
 * with a ScrollState held in the state. An export button and two dialogs, one for export results
 * and one for a person's biography, sit above the body. The helpers further down give headings,
 * captions, links, year chips and thumbnails a shared look.
 */
package com.caltevan.parishchurches.screens

import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExtendedFloatingActionButton
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import coil3.compose.AsyncImage
import com.caltevan.parishchurches.database.entities.PCAImage
import com.caltevan.parishchurches.model.thumbnailKey
import com.caltevan.parishchurches.model.toDisplayStrings
import com.caltevan.parishchurches.ui.theme.AppTextSizes
import com.caltevan.parishchurches.ui.theme.ImageSizePreference
import com.caltevan.parishchurches.ui.theme.scaled
import com.caltevan.parishchurches.ui.theme.scaledIf
import com.caltevan.parishchurches.utils.openUrl
import com.eygraber.uri.Uri
import org.jetbrains.compose.resources.stringResource
import pelvitix.composeapp.generated.resources.Res
import pelvitix.composeapp.generated.resources.heading_features
import pelvitix.composeapp.generated.resources.heading_images
import pelvitix.composeapp.generated.resources.heading_links
import pelvitix.composeapp.generated.resources.keywords
import pelvitix.composeapp.generated.resources.no_selection
import pelvitix.composeapp.generated.resources.people

/**
 * Details of one church or feature, drawn from [state]; taps go through [commands]. A person's
 * "churches" tap raises state.searchComplete for the host to show the results, and back
 * navigation is the host's top bar. On wide layouts the images take a column of their own.
 */
@Composable
fun DetailsScreen(
    state: DetailsViewModel.State = DetailsViewModel.State(),
    commands: DetailsViewModel.Commands = DetailsViewModel.Commands(),
    isWide: Boolean = false,
) {
    // The viewer fills the screen, and the early return skips the details so nothing is drawn
    // beneath it.
    if (state.showImageViewer) {
        // getOrNull guards against an index outside the list, such as an empty viewerImages. The
        // reference then falls back to the image name.
        val current = state.viewerImages.getOrNull(state.viewerIndex)
        ImageViewerScreen(
            uri = state.imageUri,
            title = state.imageName,
            imageOrientation = state.imageOrientation,
            imageRedacted = state.imageRedacted,
            imageReference = current?.let { PCAImage.pcaImageReference(it) } ?: state.imageName,
            currentIndex = state.viewerIndex,
            totalImages = state.viewerImages.size,
            hasNext = state.hasNextImage,
            hasPrevious = state.hasPreviousImage,
            cameraInfo = state.cameraInfo,
            onNext = commands.onNextImage,
            onPrevious = commands.onPreviousImage,
            onCancel = commands.closeImageViewer
        )
        return
    }

    Box(modifier = Modifier.fillMaxSize()) {
        // Branch order matters: loading wins over everything, then the no-selection message, then
        // the choice of layout.
        when {
            state.isLoading -> CircularProgressIndicator(modifier = Modifier.align(Alignment.Center))
            state.targetId == null -> Text(
                text = stringResource(Res.string.no_selection),
                modifier = Modifier.align(Alignment.Center),
                color = MaterialTheme.colorScheme.onSurfaceVariant
            )
            // Each half has weight 1f, so the two columns split the width evenly and scroll on
            // their own.
            isWide -> Row(modifier = Modifier.fillMaxSize()) {
                DetailsColumn(Modifier.weight(1f), state.scrollStateDetails) {
                    DetailsBody(state, commands)
                }
                DetailsColumn(Modifier.weight(1f), state.scrollStateImagees) {
                    ImagesSection(state, commands)
                }
            }
            else -> DetailsColumn(Modifier.fillMaxSize(), state.scrollStateDetails) {
                // Narrow layouts stack the images below the details in one shared scroll.
                DetailsBody(state, commands)
                ImagesSection(state, commands)
            }
        }

        // The export button shows only once a target is loaded.
        if (state.targetId != null && !state.isLoading) {
            // Taps while an export is running are ignored, and the label turns into a small
            // spinner until it ends.
            ExtendedFloatingActionButton(
                onClick = { if (!state.isExportingHtml) commands.exportHtml() },
                modifier = Modifier.align(Alignment.BottomEnd).padding(16.dp)
            ) {
                if (state.isExportingHtml) {
                    CircularProgressIndicator(modifier = Modifier.size(18.dp), strokeWidth = 2.dp)
                } else {
                    Text("Export HTML", fontSize = AppTextSizes.body.scaled)
                }
            }
        }

        // A non-null message opens the result dialog, and its title follows exportMessageIsError.
        // Both OK and a dismiss outside the dialog call clearExportMessage.
        state.exportMessage?.let { message ->
            AlertDialog(
                onDismissRequest = commands.clearExportMessage,
                confirmButton = { TextButton(onClick = commands.clearExportMessage) { Text("OK") } },
                title = { Text(if (state.exportMessageIsError) "Export Failed" else "Export Complete") },
                text = { Text(message) }
            )
        }

        // The dialog needs both the flag and a non-null personBio. "Show churches" closes the
        // dialog before it asks for the person's churches.
        if (state.showPersonBio) {
            state.personBio?.let { person ->
                AlertDialog(
                    onDismissRequest = commands.onDismissPersonBio,
                    confirmButton = {
                        TextButton(onClick = {
                            commands.onDismissPersonBio()
                            commands.onPersonTap(person.personId)
                        }) { Text("Show churches") }
                    },
                    dismissButton = { TextButton(onClick = commands.onDismissPersonBio) { Text("Close") } },
                    title = { Text(person.displayName) },
                    text = {
                        Column(verticalArrangement = Arrangement.spacedBy(4.dp)) {
                            // Builds lines from the bio fields and drops the blank ones. The age
                            // gets a prefix only when it is not blank, so "42" shows as "Age 42",
                            // while an empty age leaves no line.
                            listOf(
                                person.dates,
                                person.ageText.takeIf { it.isNotBlank() }?.let { "Age $it" } ?: "",
                                person.alternativeNames,
                                person.additionalInfo
                            ).filter { it.isNotBlank() }.forEach { Text(it) }
                        }
                    }
                )
            }
        }
    }
}

/**
 * Column shared by both halves. It fills the height, scrolls with the given state, pads its
 * content and spaces children 6 dp apart. The trailing spacer is inside the scroll, so it shows
 * only at the very end.
 */
@Composable
private fun DetailsColumn(modifier: Modifier, scrollState: ScrollState, content: @Composable ColumnScope.() -> Unit) {
    Column(
        modifier = modifier
            .fillMaxHeight()
            .verticalScroll(scrollState)
            .padding(horizontal = 12.dp, vertical = 8.dp),
        verticalArrangement = Arrangement.spacedBy(6.dp),
        content = {
            content()
            // Room for the export button below the last row.
            Spacer(Modifier.height(80.dp))
        }
    )
}

/**
 * Draws the header, description, links, dates, people, keywords and features in that order, and
 * each section appears only when it has content.
 */
@Composable
private fun DetailsBody(state: DetailsViewModel.State, commands: DetailsViewModel.Commands) {
    // Header
    Row(horizontalArrangement = Arrangement.spacedBy(12.dp)) {
        // With no defining image, the text column starts at the left edge.
        state.definingImage?.let { image ->
            ImageThumbnail(
                image = image,
                size = 140.dp.scaledIf(ImageSizePreference.detailsHeaderLarge),
                onClick = commands.onDefiningImageTap
            )
        }
        Column(verticalArrangement = Arrangement.spacedBy(2.dp)) {
            Text(state.title, fontSize = AppTextSizes.heading.scaled, fontWeight = FontWeight.SemiBold)
            Text(state.placeName, fontSize = AppTextSizes.subheading.scaled)
            // Muted skips blank text, so an empty county or subtitle takes no space.
            Muted(state.countyName)
            Muted(state.subtitle)
            if (state.ngrString.isNotBlank()) Muted("NGR: ${state.ngrString}")
            // Only latString is checked, so the longitude shows whenever the latitude does.
            if (state.latString.isNotBlank()) Muted("Lat: ${state.latString}  Lng: ${state.lngString}")
            // When parentChurchId is set, a link to that church is shown, labelled with the
            // subtitle.
            state.parentChurchId?.let { churchId ->
                Link("Church: ${state.subtitle}") { commands.onChurchLinkTap(churchId) }
            }
        }
    }

    if (state.description.isNotBlank()) {
        Text(state.description, fontSize = AppTextSizes.body.scaled)
    }

    if (state.links.isNotEmpty()) {
        SectionHeading(stringResource(Res.string.heading_links))
        // Links open through openUrl directly, not through commands.
        state.links.forEach { link -> Link(link.label) { openUrl(link.url) } }
    }

    val dates = state.dates.toDisplayStrings()
    if (dates.isNotEmpty()) {
        // The heading is singular only for exactly one date.
        SectionHeading(if (dates.size == 1) "Date" else "Dates")
        dates.forEach { Text(it, fontSize = AppTextSizes.body.scaled) }
    }

    if (state.peopleGroups.isNotEmpty()) {
        SectionHeading(stringResource(Res.string.people))
        state.peopleGroups.forEach { group ->
            Muted(group.roleLabel)
            group.people.forEach { person ->
                Row(verticalAlignment = Alignment.CenterVertically) {
                    // Tapping a name opens the biography through onPersonNameTap, while the
                    // Churches button goes straight to onPersonTap. Weight 1f pushes that button
                    // to the right edge.
                    Column(modifier = Modifier.weight(1f).clickable { commands.onPersonNameTap(person) }) {
                        Text(person.displayName, fontSize = AppTextSizes.itemTitle.scaled, fontWeight = FontWeight.Medium)
                        if (person.dates.isNotEmpty()) Muted(person.dates)
                    }
                    TextButton(onClick = { commands.onPersonTap(person.personId) }) { Text("Churches") }
                }
            }
        }
    }

    if (state.keywords.isNotEmpty()) {
        SectionHeading(stringResource(Res.string.keywords))
        // Keywords are shown as one comma-separated line rather than one line each.
        Text(state.keywords.joinToString(", "), fontSize = AppTextSizes.body.scaled)
    }

    if (state.featureGroups.isNotEmpty()) {
        SectionHeading(stringResource(Res.string.heading_features))
        // Each category heading shows its feature count, so a group of three reads as its name
        // followed by "(3)".
        state.featureGroups.forEach { group ->
            Muted("${group.categoryName} (${group.features.size})")
            group.features.forEach { feature ->
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .clickable { commands.onFeatureTap(feature.featureId) }
                        .padding(vertical = 4.dp),
                    horizontalArrangement = Arrangement.spacedBy(10.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // The same size is used for a spacer when a feature has no image, so the
                    // titles still line up.
                    val thumbSize = 64.dp.scaledIf(ImageSizePreference.featureThumbLarge)
                    feature.definingImage?.let {
                        // The thumbnail's own clickable takes taps on the image, so it repeats the
                        // row's call.
                        ImageThumbnail(image = it, size = thumbSize, onClick = { commands.onFeatureTap(feature.featureId) })
                    } ?: Spacer(Modifier.width(thumbSize))
                    Text(feature.title, fontSize = AppTextSizes.body.scaled, fontWeight = FontWeight.Medium)
                }
                HorizontalDivider()
            }
        }
    }
}

/**
 * Each image group is one strip of year chips and thumbnails.
 */
@Composable
private fun ImagesSection(state: DetailsViewModel.State, commands: DetailsViewModel.Commands) {
    // With no groups, the heading is not drawn either.
    if (state.imageGroups.isEmpty()) return
    SectionHeading(stringResource(Res.string.heading_images))
    state.imageGroups.forEach { group ->
        Muted(group.label)
        val items = group.stripItems
        // Keyed on items and commands, the item content is rebuilt only when one of them changes.
        val itemContent = remember(items, commands) { DetailsImagesItemContent(items, commands) }
        LazyRow(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(6.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Strip items are addressed by index, so count is the size of stripItems.
            items(
                count = items.size,
                contentType = DetailsImagesContentTypeLookup(DetailsImagesNoContentType, items)
            ) { index ->
                with(itemContent) { Content(index) }
            }
        }
    }
}

@Composable
fun YearChip(year: Int) {
    // Clip comes before background, so the fill follows the rounded shape.
    Text(
        text = year.toString(),
        modifier = Modifier
            .clip(RoundedCornerShape(8.dp))
            .background(MaterialTheme.colorScheme.secondaryContainer)
            .padding(horizontal = 8.dp, vertical = 4.dp),
        color = MaterialTheme.colorScheme.onSecondaryContainer,
        fontSize = AppTextSizes.chip.scaled
    )
}

/**
 * A thumbnail loaded from the S3 index folder, turned by the image's orientation.
 */
@Composable
fun ImageThumbnail(image: PCAImage, size: Dp, onClick: () -> Unit) {
    // Clip comes before background and clickable, so both the fill and the touch ripple keep the
    // rounded corners.
    Box(
        modifier = Modifier
            .size(size)
            .clip(RoundedCornerShape(16))
            .background(MaterialTheme.colorScheme.surfaceVariant)
            .clickable(onClick = onClick)
    ) {
        // The redacted flag is part of the query string, so the redacted and unredacted thumbnails
        // for one key are different models. An orientation with no entry in IMAGE_ROTATIONS gets
        // no rotation.
        AsyncImage(
            model = Uri.parse("s3://pcpa/${image.thumbnailKey()}?redacted=${image.redacted}"),
            contentDescription = null,
            modifier = Modifier
                .fillMaxSize()
                .graphicsLayer { rotationZ = PCAImage.IMAGE_ROTATIONS.getOrElse(image.orientation) { 0f } },
            contentScale = ContentScale.Crop
        )
    }
}

/**
 * Headings are upper-cased when drawn, so the resource strings can use any case.
 */
@Composable
private fun SectionHeading(text: String) {
    Text(
        text = text.uppercase(),
        modifier = Modifier.padding(top = 10.dp),
        color = MaterialTheme.colorScheme.onSurfaceVariant,
        fontSize = AppTextSizes.body.scaled,
        fontWeight = FontWeight.SemiBold
    )
}

@Composable
private fun Muted(text: String) {
    // Blank text draws nothing, so callers can pass optional fields without checking them.
    if (text.isBlank()) return
    Text(text, color = MaterialTheme.colorScheme.onSurfaceVariant, fontSize = AppTextSizes.caption.scaled)
}

@Composable
private fun Link(text: String, onClick: () -> Unit) {
    // Underline and primary color mark text that can be tapped; the tap runs the given callback.
    Text(
        text = text,
        modifier = Modifier.clickable(onClick = onClick),
        color = MaterialTheme.colorScheme.primary,
        textDecoration = TextDecoration.Underline,
        fontSize = AppTextSizes.body.scaled
    )
}
