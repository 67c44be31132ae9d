/*
 * Hosts the credit petition edit form. onCreateView inflates its layout and creates an
 * IssueCreditPetitionEditFormController bound to this fragment and the saved state, which
 * getController returns; nothing in this class calls drawForm.
 */
package com.valritix.mbcphone.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.callbacks.AppKillStateHolder;
import app.resources.AppResources;

import com.valritix.mbcphone.widget.forms.IDocumentFormController;
import com.valritix.mbcphone.widget.forms.IssueCreditPetitionEditFormController;

public class CreditPetitionEditFormFragment extends DefaultFragment {

    private IDocumentFormController controller;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // When the host activity reports the app was killed, no view is inflated and getController
        // keeps returning null.
        if (getActivity() instanceof AppKillStateHolder && ((AppKillStateHolder) getActivity()).isAppWasKilled()) return null;

        oFragmentView = inflater.inflate(AppResources.LayoutIds.fragment_credit_petition_edit_form, container, false);
        controller = new IssueCreditPetitionEditFormController(this, savedInstanceState);
        return oFragmentView;
    }

    public IDocumentFormController getController(){
        return controller;
    }

}
