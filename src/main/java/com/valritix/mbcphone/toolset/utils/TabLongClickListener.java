/*
 * A long press on a view selects the tab at the stored index in the given TabLayout and reports
 * the press as handled by returning true.
 */
package com.valritix.mbcphone.toolset.utils;

import android.view.View;

import com.google.android.material.tabs.TabLayout;

public final class TabLongClickListener implements View.OnLongClickListener {

    public final TabLayout tabLayout;
    public final int tabIndex;

    public TabLongClickListener(final TabLayout tabLayout, final int tabIndex) {
        this.tabLayout = tabLayout;
        this.tabIndex = tabIndex;
    }

    @Override
    public boolean onLongClick(View v) {
        tabLayout.selectTab(tabLayout.getTabAt(tabIndex));
        return true;
    }

}
