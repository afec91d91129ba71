package mobi.normerio.lib.util;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Map that keeps at most maxEntries entries and drops the least recently used one first. Shared
 * between threads, so every access is synchronized.
 */
public class LRUCache<K, V> {
    private final LinkedHashMap<K, V> map;

    public LRUCache(final int maxEntries) {
        map = new LinkedHashMap<K, V>(16, 0.75f, true) {
            @Override
            protected boolean removeEldestEntry(Map.Entry<K, V> eldest) {
                return size() > maxEntries;
            }
        };
    }

    public synchronized V put(K key, V value) {
        return map.put(key, value);
    }

    public synchronized V remove(Object key) {
        return map.remove(key);
    }

    public synchronized boolean containsKey(Object key) {
        return map.containsKey(key);
    }
}
