package com.valritix.mbcphone.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valritix.mbcphone.toolset.LocalizationUtils;
import com.valritix.mbcphone.toolset.utils.ThemeResources;
import com.valritix.mbcphone.widget.forms.RequisitesFormController;

import app.callbacks.AppKillStateHolder;
import app.resources.Drawables;
import app.resources.LayoutIds;
import app.resources.MenuIds;
import app.resources.ResourceIds;
import app.resources.StringIds;

/**
 * Requisites of the account given by the "AccountID" argument; a long tap copies a value and the
 * toolbar action shares all of them as text.
 */
public class RequisitesFragment extends DefaultFragment {

    private RequisitesFormController controller;

    public static RequisitesFragment newInstance(boolean showBackIcon) {
        RequisitesFragment fragment = new RequisitesFragment();
        fragment.setArguments(getNewArgs(showBackIcon));
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (getActivity() != null && ((AppKillStateHolder) getActivity()).isAppWasKilled()) {
            return null;
        }
        oFragmentView = inflater.inflate(LayoutIds.fragment_requisites, container, false);
        setSupportActionBar();
        setHasOptionsMenu(true);
        ((TextView) oFragmentView.findViewById(ResourceIds.title))
                .setText(LocalizationUtils.getLocalizedString(getContext(), StringIds.requisites));

        // The controller reads the view, so it is built after inflation.
        controller = new RequisitesFormController(this);
        return oFragmentView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The controller draws the form only once, so repeated starts keep the list.
        if (controller != null) {
            controller.drawForm();
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(MenuIds.single_action, menu);
        MenuItem shareItem = menu.findItem(ResourceIds.main_action);
        shareItem.setIcon(Drawables.ic_share);
        ThemeResources.tintDrawable(getContext(), shareItem.getIcon());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == ResourceIds.main_action) {
            controller.shareRequisites();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
