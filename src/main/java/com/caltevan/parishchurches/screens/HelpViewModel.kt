/*
 * Drives a paged help viewer. setScreen picks a title and image list for a NavHelpItem, resets
 * paging to the first page and starts loading its images. Commands exposes nextPage and prevPage
 * as lambdas that step currentPage and nextPage together, refresh the navigation flags and reload
 * images. All State fields are Compose snapshot state, so a UI reading them recomposes on change.
 * Until setScreen runs, pageList is empty and both commands do nothing.
 */
package com.caltevan.parishchurches.screens

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.graphics.ImageBitmap
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.caltevan.parishchurches.utils.toImageBitmap
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import pelvitix.composeapp.generated.resources.Res

class HelpViewModel : ViewModel() {

    class State {
        var currentImage: ImageBitmap? by mutableStateOf(null)
        var nextImage: ImageBitmap? by mutableStateOf(null)
        var currentPage by mutableStateOf(0)
        var nextPage by mutableStateOf(0)
        var maxPages by mutableStateOf(0)
        var isNext by mutableStateOf( false)
        /**
         * True when a page exists two past the current one.
         */
        var isNextNext by mutableStateOf( false)
        var isPrev by mutableStateOf( false)
        var title by mutableStateOf("")
    }
    class Commands {
        var gotoNextPage: () -> Unit = {}
        var gotoPrevPage: () -> Unit = {}
    }

    val state = State()
    val commands = Commands()

    init {
        commands.gotoNextPage = {
            nextPage()
        }
        commands.gotoPrevPage = {
            prevPage()
        }
    }

    fun setScreen(navItem: NavHelpItem) {
        state.title = when (navItem) {
            NavHelpItem.MAP -> "Map"
            NavHelpItem.SEARCH -> "Search"
            NavHelpItem.RESULTS -> "Results"
            NavHelpItem.DETAILS -> "Details"
            NavHelpItem.MORE -> "Additional Features"
            NavHelpItem.HELP -> "Parish Churches"
            NavHelpItem.LOGIN -> "Login"
        }
        // pageList is replaced before loadPage runs, so the launched coroutine indexes into the
        // new screen's list.
        pageList = when (navItem) {
            NavHelpItem.MAP -> mapList
            NavHelpItem.SEARCH -> searchList
            NavHelpItem.RESULTS -> resultsList
            NavHelpItem.DETAILS -> detailsList
            NavHelpItem.MORE -> moreList
            NavHelpItem.HELP -> helpList
            NavHelpItem.LOGIN -> loginList
        }
        state.currentPage = 0
        state.nextPage = 1
        state.maxPages = pageList.size
        state.isPrev = false
        // For searchList, with 6 pages, both flags start true; for resultsList, with 1 page, both
        // are false and nextPage is 1, already past the end.
        state.isNext = pageList.size > 1
        state.isNextNext = pageList.size > 2
        // The guard keeps loadBitmap from indexing position 0 of an empty list.
        if (pageList.isNotEmpty()) loadPage(0)
    }

    private var pageList: List<String> = emptyList()

    companion object {
        val mapList: List<String> = listOf(
            "h_map_1.png",
            "h_map_2.png"
        )
        val searchList: List<String> = listOf(
            "h_search_1.png",
            "h_search_2.png",
            "h_search_3.png",
            "h_search_4.png",
            "h_search_5.png",
            "h_search_6.png"
        )
        val resultsList: List<String> = listOf(
            "h_results.png"
        )
        val detailsList: List<String> = listOf(
            "h_details_1.png",
            "h_details_2.png"
        )
        val moreList: List<String> = listOf(
            "h_additional_1.png",
            "h_additional_2.png"
        )
        val helpList: List<String> = listOf(
            "help_intro_1.png",
            "help_intro_2.png",
            "help_intro_3.png",
            "help_intro_4.png",
            "help_intro_5.png"
        )
        val loginList: List<String> = listOf(
            "h_login.png"
        )
    }

    // The page load still running, if any: a newer one cancels it, so a slower earlier load
    // can't finish last and show the wrong page's image.
    private var loadJob: Job? = null

    // Loads the page image and also the one after it, if any
    private fun loadPage(index: Int) {
        loadJob?.cancel()
        loadJob = viewModelScope.launch {
            state.currentImage = loadBitmap(index)
            // On the last page nextImage is cleared, so a preloaded image from another page is not
            // left showing.
            if (index + 1 >= pageList.size) {
                state.nextImage = null
            } else {
                state.nextImage = loadBitmap(index + 1)
            }
        }
    }

    private suspend fun loadBitmap(index: Int): ImageBitmap? {
        return try {
            // Images are read as bytes from the files/help/ resource folder by their list name.
            val bytes = Res.readBytes("files/help/${pageList[index]}")
            bytes.toImageBitmap()
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            println("HelpViewModel: failed to load ${pageList[index]}: ${e.message}")
            null
        }
    }

    private fun nextPage() {
        // For helpList, with 5 pages, stepping from page 3 gives currentPage 4 and nextPage 5, so
        // isNext (4 < 4) and isNextNext (5 < 4) both become false.
        if (state.currentPage < pageList.size - 1) {
            state.currentPage++
            state.nextPage++
            loadPage(state.currentPage)
            state.isNext = state.currentPage < pageList.size - 1
            state.isNextNext = state.nextPage < pageList.size - 1
            state.isPrev = true
        }
    }

    private fun prevPage() {
        if (state.currentPage > 0) {
            state.currentPage--
            state.nextPage--
            loadPage(state.currentPage)
            state.isPrev = state.currentPage > 0
            // After stepping back, the page just left lies ahead, so isNext is always true here.
            state.isNext = true
            state.isNextNext = state.nextPage < pageList.size - 1
        }
    }
}
