/*
 * Inflates the B2B QR code creation petition form layout as the fragment view, with no further
 * setup.
 */
package com.valritix.mbcphone.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.callbacks.AppKillStateHolder;

import app.resources.AppResources;

public class CreateQRCodeB2BPetitionEditFormFragment extends DefaultFragment {

    @Override
    public View onCreateView(LayoutInflater oInflater, ViewGroup oContainer, Bundle oSavedInstanceState) {

        // When the host activity reports the app was killed, nothing is inflated and null is
        // returned.
        if (getActivity() != null && ((AppKillStateHolder) getActivity()).isAppWasKilled()) return null;
        this.oFragmentView = oInflater.inflate(AppResources.LayoutIds.fragment_create_qr_code_b2b_petition_edit_form, oContainer, false);

        return this.oFragmentView;
    }
}
