/*
 * Inflates the service petition edit form layout into oFragmentView and adds no other behavior.
 */
package com.valritix.mbcphone.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.callbacks.AppKillStateHolder;
import app.resources.LayoutIds;

public class ServicePetitionEditFormFragment extends DefaultFragment {

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup viewGroup, Bundle bundle) {
        // The view is inflated when there is no activity or the app was not killed, and null is
        // returned only when an activity exists and reports the app was killed.
        if (this.getActivity() == null || !((AppKillStateHolder)this.getActivity()).isAppWasKilled()) {
            return oFragmentView = inflater.inflate(LayoutIds.fragment_service_petition_edit_form, viewGroup, false);
        }
        return null;
    }

}
