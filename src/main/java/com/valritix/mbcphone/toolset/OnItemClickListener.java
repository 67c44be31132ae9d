/*
 * Callback that receives the position and view of a clicked item.
 */
package com.valritix.mbcphone.toolset;

import android.view.View;

public interface OnItemClickListener {

    void onItemClick(int position, View view);

}
