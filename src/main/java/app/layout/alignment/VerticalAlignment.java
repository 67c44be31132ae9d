package app.layout.alignment;

/**
 * Placement along the vertical axis.
 */
public enum VerticalAlignment {
    /**
     * Align/place at the top.
     */
    TOP,
    /**
     * Align/place at the center.
     */
    CENTER,
    /**
     * Align/place at the bottom.
     */
    BOTTOM
}
