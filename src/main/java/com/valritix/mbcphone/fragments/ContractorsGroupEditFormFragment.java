/*
 * Hosts the contractor group edit form. It inflates the form layout, and on each start it asks the
 * activity's form controller to draw the form, so the activity must implement AppKillStateHolder
 * and FormControllerProvider.
 */
package com.valritix.mbcphone.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.callbacks.AppKillStateHolder;
import app.callbacks.FormControllerProvider;
import app.resources.LayoutIds;

public class ContractorsGroupEditFormFragment extends DefaultFragment {

	@Override
	public View onCreateView(LayoutInflater inflater,
	                         ViewGroup container,
	                         Bundle savedInstanceState) {

		if (getActivity() != null && ((AppKillStateHolder) getActivity()).isAppWasKilled()) {
			return null;
		}

		oFragmentView = inflater.inflate(LayoutIds.fragment_contractor_edit_form, container, false);
		return oFragmentView;
	}

	@Override
	public void onStart() {
		super.onStart();
		// Runs on every start, so the form is drawn again whenever the fragment comes back to the
		// foreground.
		if (getActivity() != null) {
			((FormControllerProvider) getActivity()).getFormController().drawForm();
		}
	}
}
