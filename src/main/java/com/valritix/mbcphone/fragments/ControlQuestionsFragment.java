/*
 * Builds the access recovery screen for control questions. After the kill-state check, it inflates
 * the layout, installs the action bar, and sets a localized title and save label. It then gives
 * ControlQuestionsFormController the save button and the content container, where the controller
 * sets up the fields. onActivityResult passes results straight to the base class.
 */
package com.valritix.mbcphone.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import app.callbacks.AppKillStateHolder;
import app.resources.LayoutIds;
import app.resources.ResourceIds;
import app.resources.StringIds;

import com.valritix.mbcphone.toolset.LocalizationUtils;
import com.valritix.mbcphone.widget.forms.ControlQuestionsFormController;

/**
 * Фрагмент экрана получения информации по секретным вопросам
 */
public class ControlQuestionsFragment extends DefaultFragment {

	public static final int CONTROL_QUESTION_REQUEST_CODE = 135;

	public static ControlQuestionsFragment newInstance(boolean needResumeHandling) {
		ControlQuestionsFragment ofFragment = new ControlQuestionsFragment();
		ofFragment.setArguments(getNewArgs(needResumeHandling));
		return ofFragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Unlike the sibling fragments, there is no null check on getActivity(), so the fragment
		// must be attached to an AppKillStateHolder activity when this runs.
		boolean wasKilled = ((AppKillStateHolder) getActivity()).isAppWasKilled();
		if (wasKilled) {
			return null;
		}

		oFragmentView = inflater.inflate(LayoutIds.fragment_recovery_access_info, container, false);
		setSupportActionBar();

		TextView title = oFragmentView.findViewById(ResourceIds.title);
		title.setText(LocalizationUtils.getLocalizedString(getContext(), StringIds.restoreAccessControlQuestion));

		Button actionButton = oFragmentView.findViewById(ResourceIds.actionsButton);
		actionButton.setText(LocalizationUtils.getLocalizedString(getContext(), StringIds.save));
		// The save button starts disabled, and this same instance is handed to the form controller
		// on the next lines.
		actionButton.setEnabled(false);

		ViewGroup layout = oFragmentView.findViewById(ResourceIds.content);
		ControlQuestionsFormController controller = new ControlQuestionsFormController(this, actionButton);
		// The controller places its fields inside the content container looked up above.
		controller.setupFields(layout);

		return oFragmentView;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
}
