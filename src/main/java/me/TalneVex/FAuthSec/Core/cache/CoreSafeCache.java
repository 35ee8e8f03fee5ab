/*
 * A HashMap whose four operations each lock the cache, so threads can share it.
 */
package me.TalneVex.FAuthSec.Core.cache;

import java.util.HashMap;
import java.util.Map;

/**
 * A map that many threads may use at once.
 */
public class CoreSafeCache<K, V> {

    /**
     * A null value can be stored, so get returning null does not tell a missing key from a null
     * value.
     */
    private final Map<K, V> map = new HashMap<K, V>();

    public synchronized boolean containsKey(K key) {
        return map.containsKey(key);
    }

    public synchronized V get(K key) {
        return map.get(key);
    }

    public synchronized V put(K key, V value) {
        return map.put(key, value);
    }

    public synchronized V remove(K key) {
        return map.remove(key);
    }

}
