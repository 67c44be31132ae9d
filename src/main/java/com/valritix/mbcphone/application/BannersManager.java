package com.valritix.mbcphone.application;

import java.util.List;

/**
 * Creates its holder once, and starts with mustShow set to true.
 */
public final class BannersManager {

    public final ListHolder blockBannersData;
    public List data;
    public boolean mustShow;

    public BannersManager() {
        blockBannersData = new ListHolder();
        this.mustShow = true;
    }
}
