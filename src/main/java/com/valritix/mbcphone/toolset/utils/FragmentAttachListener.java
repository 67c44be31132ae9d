/*
 * Adds a new SystemBarsObserver, built for the fragment, to the lifecycle of every fragment
 * attached through a FragmentManager that has this listener registered.
 */
package com.valritix.mbcphone.toolset.utils;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentOnAttachListener;

public final class FragmentAttachListener implements FragmentOnAttachListener {

    @Override
    public void onAttachFragment(@NonNull final FragmentManager fragmentManager, @NonNull final Fragment fragment) {
        fragment.getLifecycle().addObserver(new SystemBarsObserver(fragment));
    }
}
