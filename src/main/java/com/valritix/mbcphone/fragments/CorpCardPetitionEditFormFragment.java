/*
 * Inflates the corporate card petition edit form layout as the fragment view, with no other setup.
 */
package com.valritix.mbcphone.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.callbacks.AppKillStateHolder;

import app.resources.AppResources;

public class CorpCardPetitionEditFormFragment extends DefaultFragment {

    @Override
    public View onCreateView(LayoutInflater oInflater, ViewGroup oContainer, Bundle oSavedInstanceState) {

        // When the host activity reports the app was killed, no view is inflated and null is
        // returned.
        if (getActivity() != null && ((AppKillStateHolder) getActivity()).isAppWasKilled()) return null;
        this.oFragmentView = oInflater.inflate(AppResources.LayoutIds.fragment_corp_card_petition_edit_form, oContainer, false);

        return this.oFragmentView;
    }


}
