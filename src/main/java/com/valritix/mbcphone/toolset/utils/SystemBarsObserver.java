/*
 * Waits until a fragment has its view, then applies WindowInsetsUtils.overrideInsets to that view.
 * Because of the flag, each observer does this at most once, even if more events arrive later or
 * the view is recreated.
 */
package com.valritix.mbcphone.toolset.utils;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import insets.WindowInsetsUtils;

// Применяет переопределение системных областей один раз, как только у фрагмента появится View
class SystemBarsObserver implements LifecycleEventObserver
{
    final Fragment fragment;
    boolean overridden;

    public SystemBarsObserver(Fragment fragment)
    {
        this.fragment = fragment;
        this.overridden = false;
    }

    @Override
    public void onStateChanged(LifecycleOwner source, Lifecycle.Event event)
    {
        // The check runs on every lifecycle event, whatever its type. Events that arrive before
        // the view exists are skipped.
        if (!overridden && fragment.getView() != null)
        {
            WindowInsetsUtils.overrideInsets(fragment.getView());
            overridden = true;
        }
    }
}
