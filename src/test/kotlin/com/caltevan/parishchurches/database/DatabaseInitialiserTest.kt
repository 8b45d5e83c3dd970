package com.caltevan.parishchurches.database

import com.caltevan.parishchurches.database.entities.NGRCell
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import java.nio.file.Files

class DatabaseInitialiserTest {
    private val oldHome = System.getProperty("user.home")
    private val home = Files.createTempDirectory("pc-home").toFile()

    @Before
    fun setHome() {
        System.setProperty("user.home", home.absolutePath)
    }

    @After
    fun restoreHome() {
        System.setProperty("user.home", oldHome)
        home.deleteRecursively()
    }

    @Test
    fun databaseOpensAndKeepsAnNgrCell() = runBlocking {
        val db = buildParishChurchesDatabase()
        db.ngrCellDao().insert(NGRCell(cellRef = 4830, churchIds = mutableListOf(1L, 2L)))
        val cell = db.ngrCellDao().getNGRCell(4830)!!
        cell.churchIds.add(3L)
        db.ngrCellDao().update(cell)
        assertEquals(listOf(1L, 2L, 3L), db.ngrCellDao().getNGRCells(listOf(4830)).single().churchIds)
        db.close()
    }
}
