package com.valritix.mbcphone.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.valritix.mbcphone.widget.forms.ReissuePCKeyPetitionEditFormController;
import com.valritix.mbcphone.widget.forms.IDocumentFormController;

import app.callbacks.AppKillStateHolder;
import app.resources.LayoutIds;

/**
 * Form view of the PayControl key reissue petition.
 */
public class ReissuePCKeyPetitionEditFormFragment extends DefaultFragment {

    private IDocumentFormController controller;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Without a view the controller is never created and getController returns null.
        if (getActivity() instanceof AppKillStateHolder && ((AppKillStateHolder) getActivity()).isAppWasKilled()) {
            return null;
        }
        oFragmentView = inflater.inflate(LayoutIds.fragment_reissue_pckey_petition_edit_form, container, false);
        // The controller needs oFragmentView to be set first.
        controller = new ReissuePCKeyPetitionEditFormController(this, savedInstanceState);
        return oFragmentView;
    }

    public IDocumentFormController getController() {
        return controller;
    }
}
