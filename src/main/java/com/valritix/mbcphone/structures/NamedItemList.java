package com.valritix.mbcphone.structures;

import java.util.ArrayList;

/**
 * A named list of filter statements (the name is the table they apply to). The list reference is
 * final but its contents can be changed.
 */
public final class NamedItemList {

    public final String        name;    
    public final ArrayList<FilterStatement.Statement> items;

    public NamedItemList(final String name) {
            
        this.name = name;        
        this.items = new ArrayList<>();
    }
}
