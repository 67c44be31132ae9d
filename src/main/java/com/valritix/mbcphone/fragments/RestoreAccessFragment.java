package com.valritix.mbcphone.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.callbacks.AppKillStateHolder;
import app.resources.LayoutIds;

/**
 * Steps of restoring access (login data, control question, new sign-in data); the
 * RestoreAccessActivity controller draws them into this view.
 */
public class RestoreAccessFragment extends DefaultFragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (getActivity() != null && ((AppKillStateHolder) getActivity()).isAppWasKilled()) {
            return null;
        }
        oFragmentView = inflater.inflate(LayoutIds.fragment_restore_access, container, false);
        return oFragmentView;
    }
}
