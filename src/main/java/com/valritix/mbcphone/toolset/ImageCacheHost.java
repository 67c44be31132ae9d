package com.valritix.mbcphone.toolset;

import androidx.collection.LruCache;

final public class ImageCacheHost {

    public final String preferencesName;
    public final LruCache cache;

    public ImageCacheHost() {
        this.preferencesName = "styles_preferences";

        // cacheSize is in kilobytes; for example, a 256 MB heap gives 32768.
        final long maxMemory = Runtime.getRuntime().maxMemory();

        // Use 1/8th of the available memory for this memory cache.
        final int cacheSize = Math.round(0.125f * (float) maxMemory / 1024.0f);

        this.cache = new BitmapLruCache(this, cacheSize);
    }
}
