/*
 * Pairs a display label with an int value; toString returns just the label.
 */
package com.valritix.mbcphone.fragments;

public final class LabeledItem {

    public final String label;

    public final int value;

    public LabeledItem(String label, int value) {
        this.label = label;
        this.value = value;
    }

    @Override
    public final String toString() {
        return this.label;
    }
}
