package com.valritix.mbcphone.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.valritix.mbcphone.widget.forms.SbpB2BPaymentStepLinkFormController;
import com.valritix.mbcphone.widget.forms.IDocumentFormController;

import app.callbacks.AppKillStateHolder;
import app.resources.LayoutIds;

/**
 * Start of a B2B payment from a payment link or QR code: the link is checked and opens the next
 * step; the fragment owns its controller.
 */
public class SbpB2BPaymentStepLinkFormFragment extends DefaultFragment {

    private IDocumentFormController controller;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Without a view the controller is never created and getController returns null.
        if (getActivity() instanceof AppKillStateHolder && ((AppKillStateHolder) getActivity()).isAppWasKilled()) {
            return null;
        }
        oFragmentView = inflater.inflate(LayoutIds.fragment_sbp_b2b_payment_link_form, container, false);
        // The controller needs oFragmentView to be set first.
        controller = new SbpB2BPaymentStepLinkFormController(this, savedInstanceState);
        return oFragmentView;
    }

    public IDocumentFormController getController() {
        return controller;
    }
}
