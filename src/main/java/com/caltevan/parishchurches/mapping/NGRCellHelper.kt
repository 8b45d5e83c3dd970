package com.caltevan.parishchurches.mapping

import com.caltevan.parishchurches.database.ParishChurchesDatabase
import com.caltevan.parishchurches.database.entities.Church
import com.caltevan.parishchurches.database.entities.NGRCell

suspend fun addChurchNGRCell(church: Church, db: ParishChurchesDatabase) {
    // The cell is derived only from the church's own coordinates, so removal must use the same
    // coordinates the church was added with.
    val ref = getNGRCellRef(church.ngrE, church.ngrN)

    // Check to see if ngrCell already exists
    val ngrCellDao = db.ngrCellDao()
    val ngrCell = ngrCellDao.getNGRCell(ref)
    if (ngrCell != null) {
        // If it exists add church to list of churches in the cell
        ngrCell.churchIds.add(church.churchId)
        ngrCellDao.update(ngrCell)
    } else {
        // Otherwise create a new NGRCell
        ngrCellDao.insert(NGRCell(0L, ref, mutableListOf(church.churchId)))
    }
}

suspend fun deleteChurchNGRCell(church: Church, db: ParishChurchesDatabase) {
    val ref = getNGRCellRef(church.ngrE, church.ngrN)

    val ngrCellDao = db.ngrCellDao()

    // No cell for this ref means there is nothing to remove.
    val ngrCell = ngrCellDao.getNGRCell(ref) ?: return

    // The cell is kept even when it becomes empty
    ngrCell.churchIds.remove(church.churchId)
    ngrCellDao.update(ngrCell)
}

suspend fun updateChurchNGRCell(updatedChurch: Church, targetChurch: Church?, db: ParishChurchesDatabase) {
    val newRef = getNGRCellRef(updatedChurch.ngrE, updatedChurch.ngrN)

    // A null target is treated as a new church, so it is only added.
    if (targetChurch != null) {
        if (targetChurch.churchId != updatedChurch.churchId) {
            println("updateChurchNGRCell(): Error. Churches with different ids.")
            return
        }

        val oldRef = getNGRCellRef(targetChurch.ngrE, targetChurch.ngrN)
        // Same cell, so the list already holds the id.
        if (oldRef == newRef) {
            // NGR refs are the same so do nothing
            return
        } else {
            // Remove from old cell
            val ngrCellDao = db.ngrCellDao()
            val oldCell = ngrCellDao.getNGRCell(oldRef)
            if (oldCell != null) {
                oldCell.churchIds.remove(updatedChurch.churchId)
                // Unlike deleteChurchNGRCell, an emptied cell is removed here.
                if (oldCell.churchIds.isEmpty()) {
                    ngrCellDao.delete(oldCell)
                } else {
                    ngrCellDao.update(oldCell)
                }
            }
        }
    }

    // Add NGR Cell
    // (Will add the church to a new ref)
    addChurchNGRCell(updatedChurch, db)
}
