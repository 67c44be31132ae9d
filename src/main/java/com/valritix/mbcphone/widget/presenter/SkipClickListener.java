/*
 * Reports a skipped step to the MainFragment held in the resolver's insets field: index 0 skips
 * recovery access setup, and any other index skips device binding.
 */
package com.valritix.mbcphone.widget.presenter;

import android.view.View;

import com.valritix.mbcphone.fragments.MainFragment;

public final class SkipClickListener implements View.OnClickListener {
    public final int index;
    public final StringResolver resolver;

    public SkipClickListener(StringResolver resolver, int index) {
        this.index = index;
        this.resolver = resolver;
    }

    @Override
    public final void onClick(View view) {
        // Any value in insets other than a MainFragment makes the cast throw ClassCastException.
        switch (index) {
            case 0:
                ((MainFragment) resolver.insets).onSetRecoveryAccessInfoSkipped();
                return;
            default:
                ((MainFragment) resolver.insets).onBindDeviceSkipped();
                return;
        }
    }
}
