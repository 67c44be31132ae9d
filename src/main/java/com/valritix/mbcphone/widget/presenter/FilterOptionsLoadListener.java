/*
 * Callback reporting either the loaded filter options list or a load failure.
 */
package com.valritix.mbcphone.widget.presenter;

import java.util.List;

public interface FilterOptionsLoadListener {
    void onFilterOptionsLoadSuccess(List options);

    void onFilterOptionsLoadFailed();
}
