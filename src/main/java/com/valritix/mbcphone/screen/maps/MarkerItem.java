/*
 * Tag-only list entry that PointAdapter uses for section header rows and empty-section placeholder
 * rows.
 */
package com.valritix.mbcphone.screen.maps;

public final class MarkerItem {
    public final String tag;

    public MarkerItem(String tag) {
        this.tag = tag;
    }
}
