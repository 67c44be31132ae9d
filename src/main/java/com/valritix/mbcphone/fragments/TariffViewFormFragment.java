/*
 * Hosts the single tariff view form. onCreateView only inflates the layout, and every onStart asks
 * the hosting activity, which must implement FormControllerProvider, to draw the form. When the
 * activity reports an app kill, no view is created.
 */
package com.valritix.mbcphone.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.callbacks.AppKillStateHolder;
import app.callbacks.FormControllerProvider;
import app.resources.LayoutIds;

public class TariffViewFormFragment extends DefaultFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (((AppKillStateHolder)getActivity()).isAppWasKilled())
            return null;
        oFragmentView = inflater.inflate(LayoutIds.fragment_tariff_view_form, container, false);
        return oFragmentView;
    }

    @Override
    public void onStart() {
        super.onStart();
        ((FormControllerProvider)getActivity()).getFormController().drawForm();
    }
}
