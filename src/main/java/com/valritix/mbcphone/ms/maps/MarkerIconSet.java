/*
 * Holds bitmaps keyed by a point's simple class name, one map for normal markers and one for
 * selected ones; both start empty and are filled by callers.
 */
package com.valritix.mbcphone.ms.maps;

import android.graphics.Bitmap;

import java.util.HashMap;

public final class MarkerIconSet {

    public final HashMap<String, Bitmap> normalIcons;
    public final HashMap<String, Bitmap> selectedIcons;

    public MarkerIconSet() {
        normalIcons = new HashMap<>();
        selectedIcons = new HashMap<>();
    }
}
