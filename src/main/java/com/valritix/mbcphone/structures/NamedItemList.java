package com.valritix.mbcphone.structures;

import java.util.ArrayList;

/**
 * A named list, untyped, so callers must cast its elements. The list reference is final but its
 * contents can be changed.
 */
public final class NamedItemList {

    public final String        name;    
    public final ArrayList items;

    public NamedItemList(final String name) {
            
        this.name = name;        
        this.items = new ArrayList();
    }
}
