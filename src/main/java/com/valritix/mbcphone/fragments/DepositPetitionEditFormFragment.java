package com.valritix.mbcphone.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.valritix.mbcphone.widget.forms.IDocumentFormController;
import com.valritix.mbcphone.widget.forms.IssueDepositPetitionEditFormController;
import com.valritix.mbcphone.widget.forms.IssueNsoPetitionEditFormController;

import app.callbacks.AppKillStateHolder;
import app.resources.LayoutIds;

/**
 * Application form of a deposit or, for the "MinBalance" document type, of a minimum balance
 * deal; the fragment owns the controller of its type.
 */
public class DepositPetitionEditFormFragment extends DefaultFragment {

    private IDocumentFormController controller;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Without a view the controller is never created and getController returns null.
        if (getActivity() instanceof AppKillStateHolder && ((AppKillStateHolder) getActivity()).isAppWasKilled()) {
            return null;
        }
        oFragmentView = inflater.inflate(LayoutIds.fragment_deposit_petition_edit_form, container, false);
        String documentType = requireArguments().getString("DocumentType", "NewDepositPetition");
        // The controller needs oFragmentView to be set first.
        controller = "MinBalance".equals(documentType)
                ? new IssueNsoPetitionEditFormController(this, savedInstanceState)
                : new IssueDepositPetitionEditFormController(this, savedInstanceState);
        return oFragmentView;
    }

    public IDocumentFormController getController() {
        return controller;
    }
}
