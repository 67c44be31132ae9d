/*
 * Inflates the corporate card limits form layout and keeps it as the fragment view, with no other
 * setup.
 */
package com.valritix.mbcphone.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.callbacks.AppKillStateHolder;

import app.resources.AppResources;

public class CorpCardLimitsFormFragment extends DefaultFragment {

    @Override
    public View onCreateView(LayoutInflater oInflater, ViewGroup oContainer, Bundle oSavedInstanceState) {

        // Returns no view when the app was killed. The activity is cast directly, so it must be
        // attached and implement AppKillStateHolder.
        if (((AppKillStateHolder) getActivity()).isAppWasKilled()) return null;
        this.oFragmentView = oInflater.inflate(AppResources.LayoutIds.fragment_corp_card_limits_form, oContainer, false);

        return this.oFragmentView;
    }
}
