package com.valritix.mbcphone.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.valritix.mbcphone.widget.forms.SbpPaymentEditFormController;
import com.valritix.mbcphone.widget.forms.IDocumentFormController;

import app.callbacks.AppKillStateHolder;
import app.resources.LayoutIds;

/**
 * First step of a transfer or refund through the faster payments system: the payment form; the
 * fragment owns its controller.
 */
public class SbpPaymentEditFormFragment extends DefaultFragment {

    private IDocumentFormController controller;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Without a view the controller is never created and getController returns null.
        if (getActivity() instanceof AppKillStateHolder && ((AppKillStateHolder) getActivity()).isAppWasKilled()) {
            return null;
        }
        oFragmentView = inflater.inflate(LayoutIds.fragment_sbp_payment_edit_form, container, false);
        // The controller needs oFragmentView to be set first.
        controller = new SbpPaymentEditFormController(this, savedInstanceState);
        return oFragmentView;
    }

    public IDocumentFormController getController() {
        return controller;
    }
}
