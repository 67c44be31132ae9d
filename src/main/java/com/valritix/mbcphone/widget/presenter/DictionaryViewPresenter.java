/*
 * Contract for a presenter that draws its view, takes a search filter, empty view and callback,
 * and refreshes.
 */
package com.valritix.mbcphone.widget.presenter;

import android.view.View;
import android.widget.TextView;

import com.valritix.mbcphone.toolset.Marker;

public interface DictionaryViewPresenter {

    void refresh();
    void setEmptyView(TextView emptyView);
    void setCallback(Marker callback);
    void setSearchText(String filter);

    View draw();
}
