/*
 * Shows a key migration form whose contents are drawn by PCKeyMigrationFormController.
 * onCreateView inflates the layout, sets up the toolbar and title and creates the controller.
 * onViewCreated then calls draw, so the controller draws only once the view exists. After an app
 * kill no view is returned.
 */
package com.valritix.mbcphone.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.callbacks.AppKillStateHolder;
import app.resources.LayoutIds;
import app.resources.ResourceIds;
import app.resources.StringIds;

import com.valritix.mbcphone.paycontrol.keys.PCKeyMigrationFormController;
import com.valritix.mbcphone.toolset.LocalizationUtils;

public class PCKeyMigrationFormFragment extends DefaultFragment {

    /**
     * Created in onCreateView and asked to draw in onViewCreated.
     */
    private PCKeyMigrationFormController controller;

    public static PCKeyMigrationFormFragment newInstance(boolean withToggle) {
        PCKeyMigrationFormFragment fragment = new PCKeyMigrationFormFragment();
        Bundle args = DefaultFragment.getNewArgs(withToggle);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // requireActivity throws if the fragment is not attached, rather than returning null.
        if(((AppKillStateHolder) requireActivity()).isAppWasKilled()) {
            return null;
        }
        oFragmentView = inflater.inflate(LayoutIds.fragment_pckey_migration_form, container, false);
        setSupportActionBar();
        controller = new PCKeyMigrationFormController(this);
        TextView title = oFragmentView.findViewById(ResourceIds.title);
        title.setText(LocalizationUtils.getLocalizedString(getContext(), StringIds.pckeyFormTitle));
        return oFragmentView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Drawing waits until the inflated view is attached to the fragment.
        controller.draw();

    }
}
