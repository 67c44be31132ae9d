package com.valritix.mbcphone.application;

import java.util.List;

/**
 * Creates its holder once, and starts with mustShow set to true.
 */
public final class BannersManager {

    public final ListHolder holder;
    public List data;
    public boolean mustShow;

    public BannersManager() {
        holder = new ListHolder();
        this.mustShow = true;
    }
}
