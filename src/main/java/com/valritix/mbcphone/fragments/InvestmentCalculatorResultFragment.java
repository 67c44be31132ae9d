/*
 * Shows investment calculator results: onCreateView inflates the result layout and creates a
 * result form controller, onStart draws the form on every start, and getFormController exposes it
 * through IDocumentForm.
 */
package com.valritix.mbcphone.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.valritix.mbcphone.interfaces.IDocumentForm;
import com.valritix.mbcphone.widget.forms.IDocumentFormController;
import com.valritix.mbcphone.widget.forms.InvestmentCalculatorResultFormController;

import app.callbacks.AppKillStateHolder;
import app.resources.LayoutIds;

public class InvestmentCalculatorResultFragment extends DefaultFragment implements IDocumentForm {

  private IDocumentFormController controller;

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // The view is built unless the host implements AppKillStateHolder and reports a killed app.
    if (!(getActivity() instanceof AppKillStateHolder) || !((AppKillStateHolder) getActivity()).isAppWasKilled()) {
      oFragmentView = inflater.inflate(LayoutIds.fragment_investment_calculator_result, container, false);
      // Each view creation makes a new controller and replaces the previous one.
      controller = new InvestmentCalculatorResultFormController(this);
      return oFragmentView;
    }
    return null;
  }

  @Override
  public void onStart() {
    super.onStart();
    // Runs on every start; draws only when onCreateView created the controller.
    if (controller != null) {
      controller.drawForm();
    }
  }

  @Override
  public IDocumentFormController getFormController() {
    // Null until onCreateView has created the controller.
    return controller;
  }

}
