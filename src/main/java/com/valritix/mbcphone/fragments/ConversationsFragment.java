/*
 * Shows the conversation list. onCreateView inflates the form and sets up the support action bar
 * with an up arrow and the default tint. It then sets a localized title and adds the view drawn by
 * ConversationListPresenter, over the main bank data, into the conversation_list container.
 * onViewCreated asks the presenter to load the list, so loading starts only after its view has
 * been added.
 */
package com.valritix.mbcphone.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.callbacks.AppKillStateHolder;
import app.resources.LayoutIds;
import app.resources.ResourceIds;
import app.resources.StringIds;

import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.structures.BankDataIndex;
import com.valritix.mbcphone.toolset.LocalizationUtils;
import com.valritix.mbcphone.toolset.utils.ThemeResources;
import com.valritix.mbcphone.widget.presenter.ConversationListPresenter;

public class ConversationsFragment extends DefaultFragment {

	/**
	 * Created in onCreateView and used in onViewCreated. It stays null when onCreateView returns
	 * early for a killed app.
	 */
	private ConversationListPresenter listPresenter;

	public static ConversationsFragment newInstance(boolean needResumeHandling) {
		ConversationsFragment ofFragment = new ConversationsFragment();
		ofFragment.setArguments(getNewArgs(needResumeHandling));
		return ofFragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		if (getActivity() != null && ((AppKillStateHolder) getActivity()).isAppWasKilled()) {
			return null;
		}

		oFragmentView = inflater.inflate(LayoutIds.fragment_conversation_form, container, false);

		setSupportActionBar();

		((AppCompatActivity)getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		ThemeResources.applyDefaultActionBarTint((AppCompatActivity) getActivity());

		String title = LocalizationUtils.getLocalizedString(getActivity(), StringIds.conversationName);
		TextView titleTextView = oFragmentView.findViewById(ResourceIds.title);
		titleTextView.setText(title);

		BankDataIndex bankDataIndex = MBSClient.getAppContext().getMainDataManager().bankData;
		listPresenter = new ConversationListPresenter(this, bankDataIndex);
		ViewGroup listContainer = oFragmentView.findViewById(ResourceIds.conversation_list);
		listContainer.addView(listPresenter.drawView());

		return oFragmentView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Runs after the presenter's view is in the container. listPresenter is used without a
		// check, so onCreateView must have created it.
		listPresenter.refreshList();
	}


}
