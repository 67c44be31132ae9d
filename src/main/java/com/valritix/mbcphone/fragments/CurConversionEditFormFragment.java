/*
 * Shows the currency conversion edit screen by inflating its layout; no form controller is created
 * here.
 */
package com.valritix.mbcphone.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.callbacks.AppKillStateHolder;
import app.resources.AppResources;

public class CurConversionEditFormFragment extends DefaultFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Returns no view when a non-null host activity reports the app was killed; that activity
        // has to implement AppKillStateHolder for the cast.
        if (getActivity() != null && ((AppKillStateHolder) getActivity()).isAppWasKilled()) return null;

        oFragmentView =
                inflater.inflate(AppResources.LayoutIds.fragment_cur_conversion_edit_form, container, false);
        return oFragmentView;
    }

}
