package com.valritix.mbcphone.application;

import java.util.List;

/**
 * Creates its holder once, and starts with active set to true.
 */
public final class BannersManager {

    public final ListHolder holder;
    public List entries;
    public boolean active;

    public BannersManager() {
        holder = new ListHolder();
        this.active = true;
    }
}
