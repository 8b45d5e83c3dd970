/*
 * Links a grid cell reference to the ids of the churches in that cell as a Room row, with cellRef
 * indexed under cellRefIndex for lookups.
 */
package com.caltevan.parishchurches.database.entities

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey
import androidx.room.TypeConverters
import com.caltevan.parishchurches.database.Converters
import kotlinx.serialization.Serializable

@Serializable
@Entity(
    tableName = "ngrcell",
    indices = [Index(
        value = ["cellRef"],
        name = "cellRefIndex"
    )]
)
/**
 * Room stores churchIds through Converters in one text column, because Room has no built-in column
 * type for lists.
 */
@TypeConverters(Converters::class)
data class NGRCell(
    @PrimaryKey (autoGenerate = true)
    val id: Long = 0L,
    var cellRef: Int,
    @ColumnInfo(typeAffinity = ColumnInfo.TEXT) var churchIds: MutableList<Long>
)
