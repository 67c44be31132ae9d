package app.clustering;

import geometry.PlanarPoint;

public interface QuadTreeItem {
    PlanarPoint getPoint();
}
