/*
 * A thread-safe bounded cache that evicts the least recently used keys. A map holds the values,
 * while a separate deque records the order of use, oldest first. Every operation takes one lock,
 * so the map and the deque stay in step.
 */
package com.caltevan.parishchurches.utils

import java.util.LinkedHashMap
import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock

class LruCache<K, V>(private val maxSize: Int) {
    private val map = LinkedHashMap<K, V>(maxSize, 0.75f)
    private val accessOrder = ArrayDeque<K>()
    private val lock = ReentrantLock()

    fun get(key: K): V? = lock.withLock {
        val value = map[key] ?: return null
        // Move to most-recently-used position
        accessOrder.remove(key)
        accessOrder.addLast(key)
        value
    }

    fun put(key: K, value: V) = lock.withLock {
        if (map.containsKey(key)) {
            accessOrder.remove(key)
        }
        map[key] = value
        accessOrder.addLast(key)

        // Evict least-recently-used entries if over capacity
        while (map.size > maxSize) {
            // Example with maxSize 2: put a, put b, get a, put c evicts b, since a moved behind b.
            val lru = accessOrder.removeFirst()
            map.remove(lru)
        }
    }

    fun remove(key: K): Boolean = lock.withLock {
        map.remove(key)
        accessOrder.remove(key)
    }

    fun size(): Int = lock.withLock { map.size }

    fun clear() = lock.withLock {
        map.clear()
        accessOrder.clear()
    }

    fun snapshot(): Map<K, V> = lock.withLock { LinkedHashMap(map) }
}
