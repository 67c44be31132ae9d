package com.valritix.mbcphone.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.callbacks.AppKillStateHolder;
import app.callbacks.FormControllerProvider;
import app.resources.LayoutIds;

/**
 * Preview of a photographed or shared invoice that is sent for recognition; PaymentFormActivity
 * owns its controller.
 */
public class PhotoPaymentFragment extends DefaultFragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (getActivity() != null && ((AppKillStateHolder) getActivity()).isAppWasKilled()) {
            return null;
        }
        oFragmentView = inflater.inflate(LayoutIds.fragment_photo_payment, container, false);
        return oFragmentView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Drawn once per view: drawing starts sending the file when no preview is asked for.
        if (getActivity() != null) {
            ((FormControllerProvider) getActivity()).getFormController().drawForm();
        }
    }
}
