/*
 * Hosts an investment calculator form. onCreateView inflates the layout and picks the form
 * controller from the "DocumentType" argument, onStart draws the form on every start, and
 * getFormController exposes the same controller through IDocumentForm.
 */
package com.valritix.mbcphone.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.valritix.mbcphone.interfaces.IDocumentForm;
import com.valritix.mbcphone.widget.forms.DepositCalculatorFormController;
import com.valritix.mbcphone.widget.forms.IDocumentFormController;
import com.valritix.mbcphone.widget.forms.NsoCalculatorFormController;

import app.callbacks.AppKillStateHolder;
import app.resources.LayoutIds;

public class InvestmentCalculatorFragment extends DefaultFragment implements IDocumentForm {

  private IDocumentFormController controller;

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // The view is built when the host does not implement AppKillStateHolder or reports no killed
    // app.
    if (!(getActivity() instanceof AppKillStateHolder) || !((AppKillStateHolder) getActivity()).isAppWasKilled()) {
      oFragmentView = inflater.inflate(LayoutIds.fragment_investment_calculator, container, false);
      // requireArguments throws when no arguments are set; a missing key falls back to
      // "NewDepositPetition".
      String documentType = requireArguments().getString("DocumentType", "NewDepositPetition");
      // Only "MinBalance" selects NsoCalculatorFormController; "NewDepositPetition" or any other
      // value selects DepositCalculatorFormController.
      controller = "MinBalance".equals(documentType) ?
              new NsoCalculatorFormController(this) : new DepositCalculatorFormController(this);
      return oFragmentView;
    }

    return null;
  }

  @Override
  public void onStart() {
    super.onStart();
    // controller is null if onCreateView returned early, so the form is drawn only when it exists.
    if (controller != null) {
      controller.drawForm();
    }
  }

  @Override
  public IDocumentFormController getFormController() {
    // Returns null when onCreateView returned early.
    return controller;
  }
}
