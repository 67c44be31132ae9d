/*
 * Gives an object the single point used to place it in a quadtree.
 */
package app.clustering;

import com.google.maps.android.geometry.Point;

public interface QuadTreeItem {
    Point getPoint();
}
