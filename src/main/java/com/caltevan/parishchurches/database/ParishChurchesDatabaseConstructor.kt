package com.caltevan.parishchurches.database

import androidx.room.RoomDatabaseConstructor

// Room's compiler does not run in this build; the hand-written ParishChurchesDatabase_Impl stands
// in for its output.
object ParishChurchesDatabaseConstructor : RoomDatabaseConstructor<ParishChurchesDatabase> {
    /**
     * Room's builder calls this to create the database without reflection.
     */
    override fun initialize() : ParishChurchesDatabase = ParishChurchesDatabase_Impl()
}
