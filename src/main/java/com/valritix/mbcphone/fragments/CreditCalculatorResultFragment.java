/*
 * Hosts the credit calculator result screen. onCreateView inflates the layout and builds a
 * CreditCalculatorResultFormController from this fragment and the saved state. onStart asks that
 * controller to draw the form, and getController hands the same controller out.
 */
package com.valritix.mbcphone.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.callbacks.AppKillStateHolder;
import app.resources.AppResources;

import com.valritix.mbcphone.widget.forms.CreditCalculatorResultFormController;
import com.valritix.mbcphone.widget.forms.IDocumentFormController;

public class CreditCalculatorResultFragment extends DefaultFragment {

    /**
     * Null until onCreateView gets past its kill check, so callers of getController must expect
     * null.
     */
    private IDocumentFormController controller;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // If the hosting activity reports the app was killed, no view is created and the
        // controller stays null, so onStart skips drawForm.
        if (getActivity() instanceof AppKillStateHolder && ((AppKillStateHolder) getActivity()).isAppWasKilled()) return null;

        oFragmentView =
                inflater.inflate(AppResources.LayoutIds.fragment_investment_calculator_result, container, false);
        controller = new CreditCalculatorResultFormController(this, savedInstanceState);
        return oFragmentView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, not only the first, so the form is drawn again each time the
        // fragment becomes visible.
        if (controller != null) {
            controller.drawForm();
        }
    }

    public IDocumentFormController getController() {
        return this.controller;
    }

}
