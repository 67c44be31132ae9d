package com.valritix.mbcphone.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.callbacks.AppKillStateHolder;
import app.callbacks.FormControllerProvider;
import app.resources.LayoutIds;

/**
 * Steps of registering a PayControl key; the controller of RegisterPCKeyActivity draws them into
 * this view.
 */
public class RegisterPCKeyFragment extends DefaultFragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (getActivity() != null && ((AppKillStateHolder) getActivity()).isAppWasKilled()) {
            return null;
        }
        oFragmentView = inflater.inflate(LayoutIds.fragment_register_pckey, container, false);
        return oFragmentView;
    }

    @Override
    public void onStart() {
        super.onStart();
        if (oFragmentView == null) {
            return;
        }
        // The controller is owned by the activity and redraws the current step on every start, once
        // the fragment manager has started the fragments: a step that runs at once (the reissued
        // key's request) shows its progress with a commit of its own.
        oFragmentView.post(() -> {
            if (getActivity() != null) {
                ((FormControllerProvider) getActivity()).getFormController().drawForm();
            }
        });
    }
}
