/*
 * Checks that the generated resource accessors match the bundled resource files. Every string key
 * must resolve to its own non-blank record in the common strings file, every drawable must paint
 * visibly, and every help page and the redacted placeholder must decode as images. The version
 * history must also name the app's current version.
 */
package com.caltevan.parishchurches

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.ui.ImageComposeScene
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.toComposeImageBitmap
import androidx.compose.ui.graphics.toPixelMap
import androidx.compose.ui.use
import com.caltevan.parishchurches.screens.HelpViewModel
import com.caltevan.parishchurches.utils.AppVersion
import com.caltevan.parishchurches.utils.toImageBitmap
import kotlinx.coroutines.runBlocking
import org.jetbrains.compose.resources.painterResource
import org.jetbrains.compose.resources.stringResource
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import pelvitix.composeapp.generated.resources.Res
import pelvitix.composeapp.generated.resources.allDrawableResources
import pelvitix.composeapp.generated.resources.allStringResources
import kotlin.io.encoding.Base64

class ComposeResourcesTest {

    @Test
    fun eachStringKeyReadsItsOwnRecord() {
        // The accessors read by offset and length alone; the record's own key says where it belongs.
        val records = runBlocking { Res.readBytes("values/strings.commonMain.cvr") }.decodeToString().lines()
            .filter { it.startsWith("string|") }
            .associate { line -> line.split('|').let { it[1] to Base64.decode(it[2]).decodeToString() } }
        // The keys in the file and the generated accessors must match exactly, so a string present
        // on only one side fails here.
        assertEquals(records.keys, Res.allStringResources.keys)
        val texts = mutableMapOf<String, String>()
        // stringResource is composable, so a 1×1 scene is composed and rendered once to run the
        // lookups; texts is filled during that composition.
        ImageComposeScene(1, 1) {
            for ((key, res) in Res.allStringResources) texts[key] = stringResource(res)
        }.use { it.render() }
        for (key in records.keys) {
            // The key is the assertion message, so a failure names the string that read the wrong
            // record.
            assertEquals(key, records[key], texts[key])
            assertTrue(key, texts.getValue(key).isNotBlank())
        }
    }

    @Test
    fun drawablesRenderAndFilesDecode() {
        for ((key, res) in Res.allDrawableResources) {
            val pixels = ImageComposeScene(48, 48) {
                Image(painterResource(res), key, Modifier.fillMaxSize())
            }.use { it.render() }.toComposeImageBitmap().toPixelMap()
            // This counts pixels with alpha above one half. The drawable must cover at least 48 of
            // the 48×48 = 2304 pixels, about 2% of the scene.
            val painted = (0 until 48).sumOf { x -> (0 until 48).count { y -> pixels[x, y].alpha > 0.5f } }
            assertTrue("$key paints $painted px", painted >= 48)
        }
        // The help page file names come from HelpViewModel's per-screen lists and are read from
        // files/help/.
        val pages = with(HelpViewModel) { mapList + searchList + resultsList + detailsList + moreList + helpList + loginList }
        runBlocking {
            for (file in pages.map { "files/help/$it" } + "files/redacted_placeholder.png") {
                assertTrue(file, Res.readBytes(file).toImageBitmap().width > 0)
            }
            // About's version history names the app's own version.
            val history = Res.readBytes("files/version_history_d.txt").decodeToString()
            // Only the part of the name before the first space is used; a name with no space is
            // used whole.
            assertTrue(history, history.contains("<p><b>${AppVersion.name().substringBefore(' ')}</b></p>"))
        }
    }
}
