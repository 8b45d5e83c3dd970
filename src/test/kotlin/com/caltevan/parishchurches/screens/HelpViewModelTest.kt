package com.caltevan.parishchurches.screens

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class HelpViewModelTest {

    @Test
    fun pagingStopsAtBothEndsAndKeepsTheFlagsInStep() {
        val vm = HelpViewModel()
        vm.setScreen(NavHelpItem.SEARCH)
        val s = vm.state
        assertEquals(6, s.maxPages)
        assertFalse(s.isPrev)
        assertTrue(s.isNext)

        vm.commands.gotoPrevPage()
        assertEquals(0, s.currentPage)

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
