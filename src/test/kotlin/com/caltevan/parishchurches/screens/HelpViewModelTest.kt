/*
 * Drives the help pager of a HelpViewModel from Koin through its commands. It checks that paging
 * stops at the first and last page, that isPrev, isNext and isNextNext follow currentPage, and
 * that setScreen resets both the page and the page count.
 */
package com.caltevan.parishchurches.screens

import com.caltevan.parishchurches.di.appModule
import com.caltevan.parishchurches.di.platformModule
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin

class HelpViewModelTest {

    @Test
    fun pagingStopsAtBothEndsAndKeepsTheFlagsInStep() {
        val vm = startKoin { modules(appModule, platformModule) }.koin.get<HelpViewModel>()
        // The view model stays usable after the context stops, and stopping at once lets later
        // tests in the same JVM call startKoin, which fails while a global context is running.
        stopKoin()
        vm.setScreen(NavHelpItem.SEARCH)
        // s is read again after every command, so the asserts rely on state being one object whose
        // fields change in place.
        val s = vm.state
        assertEquals(6, s.maxPages)
        assertFalse(s.isPrev)
        assertTrue(s.isNext)

        vm.commands.gotoPrevPage()
        assertEquals(0, s.currentPage)

        // From page 0, four steps reach page 4 of pages 0 to 5 (maxPages 6), and the next two
        // steps stop at 5, the last.
        repeat(4) { vm.commands.gotoNextPage() }
        assertEquals(4, s.currentPage)
        assertTrue(s.isPrev)
        assertTrue(s.isNext)
        // Two pages side by side: the last pair is showing.
        assertFalse(s.isNextNext)

        vm.commands.gotoNextPage()
        vm.commands.gotoNextPage()
        assertEquals(5, s.currentPage)
        assertFalse(s.isNext)

        vm.commands.gotoPrevPage()
        assertEquals(4, s.currentPage)
        assertTrue(s.isNext)

        // Another screen starts again at its first page.
        vm.setScreen(NavHelpItem.RESULTS)
        assertEquals(0, s.currentPage)
        assertEquals(1, s.maxPages)
        assertFalse(s.isNext)
        assertFalse(s.isPrev)
    }
}
