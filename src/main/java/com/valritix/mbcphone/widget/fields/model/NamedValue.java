/*
 * Pairs a fixed key and value with mutable selected and expanded flags; each new instance starts
 * selected.
 */
package com.valritix.mbcphone.widget.fields.model;

public final class NamedValue {

    public boolean selected;
    public boolean expanded;
    public final String key;
    public final String value;

    public NamedValue(String key, String value) {
        this.key = key;
        this.value = value;
        this.selected = true;
    }
}
