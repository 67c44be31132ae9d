package com.valritix.mbcphone.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.valritix.mbcphone.widget.forms.SbpB2BPaymentEditStepOneFormController;
import com.valritix.mbcphone.widget.forms.IDocumentFormController;

import app.callbacks.AppKillStateHolder;
import app.resources.LayoutIds;

/**
 * First step of a B2B payment through the faster payments system: the payee and amount; the
 * fragment owns its controller.
 */
public class SbpB2BPaymentEditStepOneFormFragment extends DefaultFragment {

    private IDocumentFormController controller;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Without a view the controller is never created and getController returns null.
        if (getActivity() instanceof AppKillStateHolder && ((AppKillStateHolder) getActivity()).isAppWasKilled()) {
            return null;
        }
        oFragmentView = inflater.inflate(LayoutIds.fragment_sbp_b2b_payment_edit_step_one_form, container, false);
        // The controller needs oFragmentView to be set first.
        controller = new SbpB2BPaymentEditStepOneFormController(this, savedInstanceState);
        return oFragmentView;
    }

    public IDocumentFormController getController() {
        return controller;
    }
}
