/*
 * Sorts key-value pairs by a fixed rank of tab names held in the static tabOrder map.
 */
package com.valritix.mbcphone.widget.presenter;

import java.util.Comparator;
import java.util.HashMap;

public final class TabOrderComparator implements Comparator<androidx.core.util.Pair> {
    /**
     * This map is public and mutable, so entries put into it elsewhere change the ordering.
     */
    public static final HashMap<String, Integer> tabOrder = new HashMap<>();

    static {
        tabOrder.put("Search", 1);
        tabOrder.put("Accounts", 2);
        tabOrder.put("Seizures", 3);
        tabOrder.put("Payments", 4);
        tabOrder.put("Banners", 5);
    }

    // Orders pairs by the position of their key; unknown keys come first
    @Override
    public int compare(androidx.core.util.Pair o1, androidx.core.util.Pair o2) {
        Integer o1Order = tabOrder.get((String) o1.first);
        Integer o2Order = tabOrder.get((String) o2.first);
        // Unknown and null keys rank -1, so "Accounts" (2) sorts before "Banners" (5), and both
        // sort after an unlisted key. A key that is not a String throws ClassCastException.
        return Integer.compare(o1Order != null ? o1Order : -1, o2Order != null ? o2Order : -1);
    }
}
