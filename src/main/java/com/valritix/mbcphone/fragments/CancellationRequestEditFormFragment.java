/*
 * Inflates the cancellation request edit form layout into oFragmentView, returning no view when
 * the hosting activity reports an app kill; the kill check is skipped while the fragment has no
 * activity.
 */
package com.valritix.mbcphone.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.callbacks.AppKillStateHolder;
import app.resources.LayoutIds;

public class CancellationRequestEditFormFragment extends DefaultFragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (getActivity() != null && ((AppKillStateHolder)getActivity()).isAppWasKilled()) {
            return null;
        }

        oFragmentView = inflater.inflate(LayoutIds.fragment_cancellation_request_edit_form, container, false);

        return oFragmentView;
    }
}
