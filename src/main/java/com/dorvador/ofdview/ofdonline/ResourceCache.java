/*
 * Process-wide LRU cache of byte arrays keyed by string, bounded by the total number of stored
 * bytes rather than by the number of entries.
 */
package com.dorvador.ofdview.ofdonline;

import android.util.LruCache;

public class ResourceCache {
    private LruCache<String, byte[]> cache;
    private static ResourceCache instance;

    public static ResourceCache getInstance() {
        if (instance == null)
            instance = new ResourceCache();
        return instance;
    }

    ResourceCache() {
        initCache();
    }

    private void initCache() {
        //默认100M
        int maxSize = 100 * 1024 * 1024;
        // sizeOf returns the array length, so the limit of 104857600 counts bytes; once the total
        // exceeds it, the least recently used entries are evicted.
        cache = new LruCache<String, byte[]>(maxSize) {
            @Override
            protected int sizeOf(String key, byte[] value) {
                return value.length;
            }
        };
    }

    public byte[] get(String key) {
        return cache.get(key);
    }

    public void put(String key, byte[] value) {
        cache.put(key, value);
    }
}
