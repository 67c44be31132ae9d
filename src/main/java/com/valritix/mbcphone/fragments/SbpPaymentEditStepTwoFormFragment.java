package com.valritix.mbcphone.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.valritix.mbcphone.structures.SbpPayment;
import com.valritix.mbcphone.widget.forms.IDocumentFormController;
import com.valritix.mbcphone.widget.forms.SbpPaymentEditStepTwoFormController;
import com.valritix.mbcphone.widget.preview.SbpPaymentViewHolder;

import app.callbacks.AppKillStateHolder;
import app.resources.LayoutIds;
import app.resources.ResourceIds;

/**
 * Second step of a transfer or refund through the faster payments system: the payment with the
 * payee data found by the bank, before it is signed; the fragment owns its controller.
 */
public class SbpPaymentEditStepTwoFormFragment extends DefaultFragment {

    private IDocumentFormController controller;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Without a view the controller is never created and getController returns null.
        if (getActivity() instanceof AppKillStateHolder && ((AppKillStateHolder) getActivity()).isAppWasKilled()) {
            return null;
        }
        oFragmentView = inflater.inflate(LayoutIds.fragment_sbp_payment_edit_step_two_form, container, false);
        // The controller needs oFragmentView to be set first.
        controller = new SbpPaymentEditStepTwoFormController(this, savedInstanceState);
        return oFragmentView;
    }

    /**
     * Shows the payment as a preview card; each call replaces the card drawn before.
     */
    public void bind(SbpPayment payment) {
        ViewGroup dataContainer = oFragmentView.findViewById(ResourceIds.data);
        SbpPaymentViewHolder viewHolder = new SbpPaymentViewHolder(dataContainer);
        dataContainer.addView(viewHolder.getRootView());
        viewHolder.bind(payment, null);
    }

    public IDocumentFormController getController() {
        return controller;
    }
}
