package com.valritix.mbcphone.structures;

import android.util.SparseArray;

/**
 * Именованный разреженный массив
 */
public final class NamedSparseArray {
    
    /**
     * Имя массива
     */
    public final String name;
    /**
     * Массив
     */
    public final SparseArray entries;
    /** The same array under the names the document actions' readers read it by. */
    public final SparseArray values, statusActions;
    
    /**
     * The name is fixed once set; only the contents of entries can change. The array is untyped,
     * so callers cast values on read.
     */
    public NamedSparseArray(String name) {
        this.name = name;
        this.entries = new SparseArray();
        this.values = this.statusActions = this.entries;
    }
}
