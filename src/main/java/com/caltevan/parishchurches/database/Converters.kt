package com.caltevan.parishchurches.database

import androidx.room.TypeConverter
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.json.Json

/**
 * Room type converters for storing lists of church ids as JSON strings.
 */
class Converters {

    @TypeConverter
    fun churchIdsToString(ids: List<Long>): String = Json.encodeToString(ListSerializer(Long.serializer()), ids)

    /**
     * Input that is not a JSON array of numbers throws instead of returning an empty list.
     */
    @TypeConverter
    fun stringToChurchIds(data: String): MutableList<Long> =
        Json.decodeFromString(ListSerializer(Long.serializer()), data).toMutableList()
}
