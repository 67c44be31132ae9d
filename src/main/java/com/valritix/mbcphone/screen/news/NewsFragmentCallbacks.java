/*
 * Adapts list taps and activity results to the fragment's static entry points. A tap forwards its
 * position to onNewsItemClick, and an activity result goes to onDetailsResult, which refreshes the
 * list.
 */
package com.valritix.mbcphone.screen.news;

import android.view.View;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

import com.valritix.mbcphone.toolset.OnItemClickListener;

public final class NewsFragmentCallbacks implements OnItemClickListener, ActivityResultCallback {
    public final NewsFragment fragment;

    public NewsFragmentCallbacks(NewsFragment newsFragment) {
        this.fragment = newsFragment;
    }

    @Override
    public void onItemClick(int position, View view) {
        NewsFragment.onNewsItemClick(this.fragment, view, position);
    }

    @Override
    public void onActivityResult(Object result) {
        NewsFragment.onDetailsResult(this.fragment, (ActivityResult) result);
    }

}
