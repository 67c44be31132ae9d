/*
 * Caches bitmap drawables by string key and measures the cache limit in kilobytes of pixel memory
 * rather than in entries.
 */
package com.valritix.mbcphone.toolset;

import android.graphics.drawable.BitmapDrawable;

import androidx.collection.LruCache;

class BitmapLruCache extends LruCache<String, BitmapDrawable> {

    final ImageCacheHost host;

    public BitmapLruCache(ImageCacheHost m, int maxSize) {
        super(maxSize);
        host = m;
    }

    @Override
    public int sizeOf(String key, BitmapDrawable value) {
        // A 500-byte bitmap gives 0 here and is charged 1 instead.
        int bitmapSize = value.getBitmap().getByteCount() / 1024;
        return bitmapSize == 0 ? 1 : bitmapSize;
    }
}
