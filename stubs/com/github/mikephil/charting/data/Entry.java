// Replaces Entry of the MPAndroidChart chart library, which Maven Central does not serve (JitPack,
// which builds it, cannot be reached here): one point of a chart, an x position and a y value.
package com.github.mikephil.charting.data;

public class Entry {

    private float x;
    private float y;

    public Entry(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public float getX() {
        return x;
    }

    public void setX(float x) {
        this.x = x;
    }

    public float getY() {
        return y;
    }

    public void setY(float y) {
        this.y = y;
    }
}
