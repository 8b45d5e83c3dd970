/*
 * Provides a typed key-value interface and one implementation over KVDao that stores every value
 * as text. Writes format a value with toString and reads parse it back. A missing key, or text
 * that does not parse, falls back to the caller's default.
 */
package com.caltevan.parishchurches.kv

/**
 * Synchronous key-value store for preferences and small app state. A missing key reads as the
 * given default.
 */
interface KVStore {
    fun getString(key: String, default: String = ""): String
    fun putString(key: String, value: String)
    fun getInt(key: String, default: Int = 0): Int
    fun putInt(key: String, value: Int)
    fun getLong(key: String, default: Long = 0L): Long
    fun putLong(key: String, value: Long)
    fun getBoolean(key: String, default: Boolean = false): Boolean
    fun putBoolean(key: String, value: Boolean)
    fun getFloat(key: String, default: Float = 0f): Float
    fun putFloat(key: String, value: Float)
    fun getDouble(key: String, default: Double = 0.0): Double
    fun putDouble(key: String, value: Double)
    fun remove(key: String)
}

/**
 * Every value is kept as text in one row per key; a stored value that does not parse as the type
 * asked for reads as the default.
 */
class RoomKVStore(private val dao: KVDao) : KVStore {
    /**
     * Every read goes to the database; nothing is cached here.
     */
    override fun getString(key: String, default: String): String = dao.get(key) ?: default
    override fun putString(key: String, value: String) = dao.put(KVEntry(key, value))
    /**
     * For example, a key holding "12" reads as 12, while one written by putString as "12a" reads
     * as the default.
     */
    override fun getInt(key: String, default: Int): Int = dao.get(key)?.toIntOrNull() ?: default
    override fun putInt(key: String, value: Int) = dao.put(KVEntry(key, value.toString()))
    override fun getLong(key: String, default: Long): Long = dao.get(key)?.toLongOrNull() ?: default
    override fun putLong(key: String, value: Long) = dao.put(KVEntry(key, value.toString()))
    /**
     * Strict parsing accepts only "true" and "false", so "TRUE" or "1" read as the default.
     */
    override fun getBoolean(key: String, default: Boolean): Boolean =
        dao.get(key)?.toBooleanStrictOrNull() ?: default
    override fun putBoolean(key: String, value: Boolean) = dao.put(KVEntry(key, value.toString()))
    /**
     * Floats and doubles share the decimal text form, so getFloat can read a value written by
     * putDouble, at float precision.
     */
    override fun getFloat(key: String, default: Float): Float = dao.get(key)?.toFloatOrNull() ?: default
    override fun putFloat(key: String, value: Float) = dao.put(KVEntry(key, value.toString()))
    override fun getDouble(key: String, default: Double): Double =
        dao.get(key)?.toDoubleOrNull() ?: default
    override fun putDouble(key: String, value: Double) = dao.put(KVEntry(key, value.toString()))
    /**
     * Removing a missing key does nothing; after a remove, every get returns its default.
     */
    override fun remove(key: String) = dao.delete(key)
}
