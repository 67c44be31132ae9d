/*
 * Holds two public, final, raw HashMaps that start empty; callers fill them in place.
 */
package com.valritix.mbcphone.widget.action.model;

import java.util.HashMap;

final public class ActionMaps {

    final public HashMap registryByKey;
    final public HashMap registryByAlias;

    public ActionMaps() {
        registryByKey = new HashMap<>();
        registryByAlias = new HashMap<>();
    }
}
