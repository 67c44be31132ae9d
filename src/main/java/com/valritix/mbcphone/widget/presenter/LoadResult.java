/*
 * Mutable holder for one load result, identified by key and page, plus extras; the state starts as
 * EMPTY.
 */
package com.valritix.mbcphone.widget.presenter;

import android.os.Bundle;

public final class LoadResult {

    public String key;
    public int page;
    public LoadState state = LoadState.EMPTY;
    public Bundle extras;

    public LoadResult() {
    }

    public LoadResult(String key, int page, Bundle extra) {
        this.key = key;
        this.page = page;
        this.extras = extra;
    }
}
