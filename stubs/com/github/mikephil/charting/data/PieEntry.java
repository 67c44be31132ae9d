// Replaces PieEntry of the MPAndroidChart chart library, which no Maven registry serves: one slice of
// a pie, its value.
package com.github.mikephil.charting.data;

public class PieEntry extends Entry {

    public PieEntry(float value) {
        super(0f, value);
    }

    public float getValue() {
        return getY();
    }
}
