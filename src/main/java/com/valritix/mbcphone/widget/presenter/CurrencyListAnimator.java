/*
 * Contract for a helper that animates a RecyclerView, reports whether it is ready to animate, and
 * receives a chosen ISO code.
 */
package com.valritix.mbcphone.widget.presenter;

import androidx.recyclerview.widget.RecyclerView;

public interface CurrencyListAnimator {

    void runAnimation(RecyclerView recyclerView, int count, boolean status);
    boolean isAnimationReady();
    void onCurrencySelected(String isoCode);
}
