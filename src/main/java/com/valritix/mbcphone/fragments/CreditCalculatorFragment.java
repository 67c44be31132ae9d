/*
 * Hosts the credit calculator form. onCreateView inflates the layout and creates a
 * CreditCalculatorFormController with the saved state, and onStart asks that controller to draw
 * the form. The toolbar gets one info action, which shows a message that all fields must be filled
 * for a correct calculation. getController exposes the controller to other code.
 */
package com.valritix.mbcphone.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.valritix.mbcphone.toolset.LocalizationUtils;
import com.valritix.mbcphone.toolset.utils.DialogHelper;
import com.valritix.mbcphone.toolset.utils.ThemeResources;
import com.valritix.mbcphone.widget.forms.CreditCalculatorFormController;
import com.valritix.mbcphone.widget.forms.IDocumentFormController;

import app.callbacks.AppKillStateHolder;

import app.resources.AppResources;

public class CreditCalculatorFragment extends DefaultFragment {
    private IDocumentFormController controller;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The instanceof test lets this fragment run in activities that do not implement
        // AppKillStateHolder, which are treated as not killed.
        if (getActivity() instanceof AppKillStateHolder && ((AppKillStateHolder) getActivity()).isAppWasKilled())
            return null;
        // Needed so onCreateOptionsMenu is called for this fragment.
        this.setHasOptionsMenu(true);
        oFragmentView = inflater.inflate(AppResources.LayoutIds.fragment_credit_calculator, container, false);

        // The controller is built only when a view was inflated, and it receives the fragment and
        // the saved state.
        controller = new CreditCalculatorFormController(this, savedInstanceState);
        return oFragmentView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // When onCreateView returned early, controller is null and nothing is drawn; the form is
        // redrawn on every start.
        if (controller != null)
            controller.drawForm();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(AppResources.MenuIds.single_action, menu);


        // The main_action item of the single-action menu gets the info icon, which is then tinted
        // to match the theme.
        MenuItem item = menu.findItem(AppResources.ResourceIds.main_action);
        item.setIcon(AppResources.Drawables.ic_info);
        ThemeResources.tintDrawable(getContext(), item.getIcon());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The info action is handled here and reported as consumed; other items go to the
        // superclass.
        if (item.getItemId() == AppResources.ResourceIds.main_action) {
            DialogHelper.showMessageDialog(getActivity(), LocalizationUtils.getLocalizedString(getActivity(), AppResources.StringIds.forCorrectCalculationMustFillAllFields), null, null);
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    public IDocumentFormController getController() {
        // Null when onCreateView returned early or has not run yet.
        return controller;
    }
}
