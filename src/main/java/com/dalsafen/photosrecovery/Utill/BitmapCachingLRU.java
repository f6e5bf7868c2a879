package com.dalsafen.photosrecovery.Utill;

import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * Memory cache for bitmaps, bounded by total kilobytes rather than by item count.
 */
public class BitmapCachingLRU {

    private LruCache<String, Bitmap> memoryCache;

    /**
     * Example: a 256 MB heap limit is 262144 KB, which gives a cache of 32768 KB.
     */
    public BitmapCachingLRU() {
        // Get max available VM memory, exceeding this amount will throw an
        // OutOfMemory exception. Stored in kilobytes as LruCache takes an
        // int in its constructor.
        final int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);

        // Use 1/8th of the available memory for this memory cache.
        final int cacheSize = maxMemory / 8;

        memoryCache = new LruCache<String, Bitmap>(cacheSize){
        	
        	 // Bitmaps under 1024 bytes count as 0 KB toward the limit.
        	 @Override
        	 protected int sizeOf(String key, Bitmap bitmap) {
        	 // The cache size will be measured in kilobytes rather than
        	 // number of items.
        	 return bitmap.getByteCount() / 1024;
        	 }
        };
    }

    /**
     * An existing entry for the key is kept, not replaced. The lookup also marks it as recently
     * used.
     */
    public void addBitmapToMemoryCache(String key, Bitmap bitmap) {
        if (getBitmapFromMemCache(key) == null) {
            memoryCache.put(key, bitmap);
        }
    }

    public Bitmap getBitmapFromMemCache(String key) {
        return memoryCache.get(key);
    }

}
