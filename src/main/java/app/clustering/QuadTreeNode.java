/*
 * Indexes point items in a region quadtree so that items inside a rectangle are found without
 * scanning all of them. Items live only in leaf nodes. add and remove route each call by comparing
 * the given x and y with each node's midpoints. A leaf that passes 50 items splits into four
 * children and re-adds its items there. searchInto skips every node whose bounds do not overlap
 * the query.
 */
package app.clustering;

import com.google.maps.android.geometry.Bounds;
import com.google.maps.android.geometry.Point;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.Set;

public final class QuadTreeNode {
    public final Bounds bounds;
    /**
     * Null until the first add reaches this leaf, and null again after a split. Because this is a
     * set, adding an item equal to one already held leaves the size unchanged.
     */
    public LinkedHashSet<QuadTreeItem> items;
    public final int depth;
    /**
     * Null while this node is a leaf. Once set it stays set, since remove never merges children
     * back. Order: 0 is low x and low y, 1 is high x and low y, 2 is low x and high y, 3 is high x
     * and high y.
     */
    public ArrayList<QuadTreeNode> children = null;

    public QuadTreeNode(double minX, double maxX, double minY, double maxY, int depth) {
        this(new Bounds(minX, maxX, minY, maxY), depth);
    }

    public QuadTreeNode(Bounds bounds, int depth) {
        this.bounds = bounds;
        this.depth = depth;
    }

    /**
     * A value equal to a midpoint goes to the high side. With bounds 0..100 on both axes, (50, 20)
     * lands in child 1. x and y should match item.getPoint(), because a split re-adds items by
     * getPoint().
     */
    public final void add(double x, double y, QuadTreeItem item) {
        if (children != null) {
            if (y < bounds.midY) {
                if (x < bounds.midX) {
                    children.get(0).add(x, y, item);
                } else {
                    children.get(1).add(x, y, item);
                }
            } else {
                if (x < bounds.midX) {
                    children.get(2).add(x, y, item);
                } else {
                    children.get(3).add(x, y, item);
                }
            }
            return;
        }

        if (items == null) {
            items = new LinkedHashSet<>();
        }

        items.add(item);

        // Split into four quadrants once the node holds too many items
        if (items.size() > 50 && depth < 40) {
            children = new ArrayList<>(4);
            children.add(new QuadTreeNode(bounds.minX, bounds.midX, bounds.minY, bounds.midY, depth + 1));
            children.add(new QuadTreeNode(bounds.midX, bounds.maxX, bounds.minY, bounds.midY, depth + 1));
            children.add(new QuadTreeNode(bounds.minX, bounds.midX, bounds.midY, bounds.maxY, depth + 1));
            children.add(new QuadTreeNode(bounds.midX, bounds.maxX, bounds.midY, bounds.maxY, depth + 1));
            Set<QuadTreeItem> myItems = items;
            items = null;
            for (QuadTreeItem item2 : myItems) {
                add(item2.getPoint().x, item2.getPoint().y, item2);
            }
        }
    }

    /**
     * Routes by the given x and y. Coordinates other than those used when adding can reach the
     * wrong leaf, and then the call returns false.
     */
    public final boolean remove(double x, double y, QuadTreeItem item) {
        if (children != null) {
            if (y < bounds.midY) {
                if (x < bounds.midX) {
                    return children.get(0).remove(x, y, item);
                } else {
                    return children.get(1).remove(x, y, item);
                }
            } else {
                if (x < bounds.midX) {
                    return children.get(2).remove(x, y, item);
                } else {
                    return children.get(3).remove(x, y, item);
                }
            }
        }

        if (items == null) {
            return false;
        }

        return items.remove(item);
    }

    public final ArrayList<QuadTreeItem> search(Bounds searchBounds) {
        final ArrayList<QuadTreeItem> results = new ArrayList<>();
        searchInto(searchBounds, results);
        return results;
    }

    /**
     * Appends to results without clearing them. The strict comparisons skip a node whose edge only
     * touches the query.
     */
    public final void searchInto(Bounds searchBounds, ArrayList<QuadTreeItem> results) {
        if (!(searchBounds.minX < bounds.maxX && bounds.minX < searchBounds.maxX
                && searchBounds.minY < bounds.maxY && bounds.minY < searchBounds.maxY)) {
            return;
        }

        if (children != null) {
            for (QuadTreeNode quad : children) {
                quad.searchInto(searchBounds, results);
            }
        } else if (items != null) {
            if (searchBounds.minX <= bounds.minX && searchBounds.maxX >= bounds.maxX && searchBounds.minY <= bounds.minY && searchBounds.maxY >= bounds.maxY) {
                results.addAll(items);
            } else {
                for (QuadTreeItem item : items) {
                    Point point = item.getPoint();
                    if (searchBounds.contains(point.x, point.y)) {
                        results.add(item);
                    }
                }
            }
        }
    }
}
