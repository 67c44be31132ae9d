/*
 * Mutable holder for one filter's current and initial options, selections and dirty flags; only
 * the multiple and empty selection permissions are fixed at construction.
 */
package com.valritix.mbcphone.widget.presenter;

import java.util.List;

public final class FilterState {
    public final boolean allowEmpty;
    public final boolean allowMultiple;

    public boolean dirty;
    public boolean initialDirty;
    public List selected;
    public boolean selectedAll;
    public boolean selectedEmpty;
    public List options;
    public List initialOptions;
    public List initialSelected;

    public FilterState(boolean allowMultiple, boolean allowEmpty) {
        this.allowMultiple = allowMultiple;
        this.allowEmpty = allowEmpty;
    }
}
