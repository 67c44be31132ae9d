package com.valritix.mbcphone.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.callbacks.AppKillStateHolder;
import app.callbacks.BindOperationProvider;
import app.resources.LayoutIds;

/**
 * Steps of the switching of the confirmation-code push; ManagePushActivity owns the
 * bind operation controller, which draws its steps into this view.
 */
public class ManagePushFragment extends DefaultFragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (getActivity() != null && ((AppKillStateHolder) getActivity()).isAppWasKilled()) {
            return null;
        }
        oFragmentView = inflater.inflate(LayoutIds.fragment_manage_push, container, false);
        return oFragmentView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Drawn once per view: the first step may send its request as soon as it is drawn. A
        // fragment restored after recreation is replaced by the activity's new one, which draws.
        if (getActivity() != null && savedInstanceState == null) {
            ((BindOperationProvider) getActivity()).getBindOperationController().drawForm();
        }
    }
}
