/*
 * Shows a currency deal view form whose controller belongs to the host activity. onCreateView
 * inflates the layout, and onStart has the activity's form controller draw the form on every
 * start.
 */
package com.valritix.mbcphone.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.callbacks.AppKillStateHolder;
import app.callbacks.FormControllerProvider;
import app.resources.AppResources;

public class CurDealViewFormFragment extends DefaultFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (getActivity() != null && ((AppKillStateHolder) getActivity()).isAppWasKilled()) return null;

        oFragmentView = inflater.inflate(AppResources.LayoutIds.fragment_cur_deal_view_form, container, false);

        return oFragmentView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The host activity is cast to FormControllerProvider, so it has to implement that
        // interface.
        if (getActivity() != null) ((FormControllerProvider) getActivity()).getFormController().drawForm();
    }

}
