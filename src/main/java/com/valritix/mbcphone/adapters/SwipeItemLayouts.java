/*
 * Gives access to an item's content view and its delete-button view.
 */
package com.valritix.mbcphone.adapters;

import android.view.View;

public interface SwipeItemLayouts {

    View getItemContentLayout();

    View getDeleteBtnLayout();
}
