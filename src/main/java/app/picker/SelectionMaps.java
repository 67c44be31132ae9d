/*
 * Bundles two raw HashMap fields that have no initializer, so both stay null until assigned.
 */
package app.picker;

import java.util.HashMap;

public final class SelectionMaps {
    public HashMap statusesByCategory;

    public HashMap actionsByStatus;
}
