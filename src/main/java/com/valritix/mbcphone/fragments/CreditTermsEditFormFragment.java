/*
 * Shows the credit terms edit screen by inflating the same layout as the credit petition form, but
 * creates no form controller.
 */
package com.valritix.mbcphone.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.callbacks.AppKillStateHolder;
import app.resources.AppResources;

public class CreditTermsEditFormFragment extends DefaultFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Returns no view when the host activity reports the app was killed.
        if (getActivity() instanceof AppKillStateHolder && ((AppKillStateHolder) getActivity()).isAppWasKilled()) return null;

        oFragmentView =
                inflater.inflate(AppResources.LayoutIds.fragment_credit_petition_edit_form, container, false);
        return oFragmentView;
    }
}
