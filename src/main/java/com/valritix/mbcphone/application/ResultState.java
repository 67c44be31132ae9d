package com.valritix.mbcphone.application;

import java.util.List;

/**
 * Creates its holder once, and starts with active set to true.
 */
public final class ResultState {

    public final ListHolder holder;
    public List entries;
    public boolean active;

    public ResultState() {
        holder = new ListHolder();
        this.active = true;
    }
}
