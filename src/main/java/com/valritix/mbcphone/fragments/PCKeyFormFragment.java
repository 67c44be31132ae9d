/*
 * Inflates the key form layout into oFragmentView, or returns no view when the host activity, cast
 * to AppKillStateHolder, reports that the app was killed.
 */
package com.valritix.mbcphone.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.callbacks.AppKillStateHolder;
import app.resources.LayoutIds;

public class PCKeyFormFragment extends DefaultFragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if(((AppKillStateHolder)getActivity()).isAppWasKilled()) {
            return null;
        }
        oFragmentView = inflater.inflate(LayoutIds.fragment_pckey_form, container, false);
        return oFragmentView;
    }
}
