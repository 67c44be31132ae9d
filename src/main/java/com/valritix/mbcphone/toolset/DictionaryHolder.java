/*
 * Holds one dictionary descriptor, set once at construction in a final field.
 */
package com.valritix.mbcphone.toolset;

import com.valritix.mbcphone.structures.DictionaryDescriptor;

public final class DictionaryHolder {

    public final DictionaryDescriptor dictionary;

    public DictionaryHolder(DictionaryDescriptor dictionary) {
        this.dictionary = dictionary;
    }
}
