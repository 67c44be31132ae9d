package com.valritix.mbcphone.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.callbacks.AppKillStateHolder;
import app.resources.LayoutIds;

/**
 * Form view of the PayControl key reissue petition; its controller is the activity's
 * (ReissuePCKeyPetitionFormActivity), which the data workers report to.
 */
public class ReissuePCKeyPetitionEditFormFragment extends DefaultFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (getActivity() instanceof AppKillStateHolder && ((AppKillStateHolder) getActivity()).isAppWasKilled()) {
            return null;
        }
        oFragmentView = inflater.inflate(LayoutIds.fragment_reissue_pckey_petition_edit_form, container, false);
        return oFragmentView;
    }
}
