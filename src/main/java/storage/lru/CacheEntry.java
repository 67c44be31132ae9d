/*
 * Names the per-slot files of one DiskLruCache entry and records each slot's length; the parent's
 * valueCount sets the size of all three arrays, and its directory holds every file. Slot i uses
 * key.i as its clean file and key.i.tmp as its dirty file.
 */
package storage.lru;

import com.bumptech.glide.disklrucache.DiskLruCache;
import java.io.File;

public final class CacheEntry {
    public final File[] cleanFiles;
    public final File[] dirtyFiles;
    public final String key;
    public final ApplyFilterListener cache;
    public boolean readable;
    public DiskLruCache.Editor editor;
    public final long[] lengths;

    public CacheEntry(ApplyFilterListener dsCache, String key) {
        this.cache = dsCache;
        this.key = key;
        this.lengths = new long[dsCache.valueCount];
        this.cleanFiles = new File[dsCache.valueCount];
        this.dirtyFiles = new File[dsCache.valueCount];

        StringBuilder builder = new StringBuilder(key);
        builder.append('.');
        // Keeps the length of key plus dot so each pass can cut the builder back to that prefix;
        // without the reset, indexes would pile up, for example key.0.tmp1.
        int prefixLength = builder.length();

        for(int i = 0; i < dsCache.valueCount; ++i) {
            builder.append(i);
            String filename = builder.toString();
            File directory = dsCache.directory;
            this.cleanFiles[i] = new File(directory, filename);
            builder.append(".tmp");
            String fileName = builder.toString();
            this.dirtyFiles[i] = new File(directory, fileName);
            builder.setLength(prefixLength);
        }
    }

    public String joinLengths() {
        StringBuilder builder = new StringBuilder();
        for(long value : this.lengths) {
            // Puts a space before every value, so lengths {12, 0} give " 12 0", and zero slots
            // give "".
            builder.append(' ').append(value);
        }
        return builder.toString();
    }
}
