/*
 * Lists contractors inside the filter screen provided by BaseFilterFragment. onCreate builds one
 * StatusInfo with every field null. That same object is handed to ContractorsFilterController and
 * passed to each refreshList call. createContentView builds ContractorListPresenter over the main
 * bank data, places its view, and wires the actions button and the empty placeholder.
 * onViewCreated then loads the list.
 */
package com.valritix.mbcphone.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.transition.Transition;

import app.filter.StatusInfo;
import app.resources.LayoutIds;
import app.resources.ResourceIds;
import app.resources.StringIds;

import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.structures.BankDataIndex;
import com.valritix.mbcphone.toolset.LocalizationUtils;
import com.valritix.mbcphone.widget.filter.BaseFilterController;
import com.valritix.mbcphone.widget.filter.ContractorsFilterController;
import com.valritix.mbcphone.widget.presenter.ContractorListPresenter;

public class ContractorsFragment extends BaseFilterFragment {

	private StatusInfo filter;
	private ContractorListPresenter presenter;

	public static ContractorsFragment newInstance(boolean needResumeHandling) {
		ContractorsFragment ofFragment = new ContractorsFragment();
		ofFragment.setArguments(getNewArgs(needResumeHandling));
		return ofFragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// All-null fields are the starting filter. The same instance goes to the filter controller
		// and to every refreshList call.
		filter = new StatusInfo();
		filter.code = null;
		filter.title = null;
		filter.description = null;
	}

	@Override
	public View createContentView(LayoutInflater inflater, ViewGroup container) {
		View view = inflater.inflate(LayoutIds.fragment_contractors, container, false);

		toolbarTitle.setText(LocalizationUtils.getLocalizedString(getContext(), StringIds.contractors));

		TextView actionButton = view.findViewById(ResourceIds.actionButton);
		TextView placeHolder = view.findViewById(android.R.id.empty);
		ViewGroup listContainer = view.findViewById(ResourceIds.content);

		// The bank data is read from the application context, which other screens also use.
		BankDataIndex bankDataIndex = MBSClient.getAppContext().getMainDataManager().bankData;
		presenter = new ContractorListPresenter(this, bankDataIndex);
		listContainer.addView(presenter.drawView());

		presenter.setActionsButton(actionButton);
		presenter.setEmptyView(placeHolder);

		return view;
	}

	@Override
	public BaseFilterController createFilterController(Fragment parentFragment, ViewGroup filterPane, ViewGroup filterToggleBmutton) {
		return new ContractorsFilterController(parentFragment,
				filterPane,
				filterToggleBmutton,
				filter);
	}

	@Override
	public void onApplyFilter() {
		// The presenter exists only after createContentView, so a filter applied earlier is
		// ignored.
		if (presenter != null) {
			presenter.refreshList(filter);
		}
	}

	@Override
	public void onBeforeApplyFilter(Transition materialTransition) {

	}

	@Override
	public void updateViewByFilter(boolean isCloseCommand) {
		super.updateViewByFilter(isCloseCommand);
		if (presenter != null) {
			// The actions button is hidden while the filter controller is in edit mode and shown
			// otherwise.
			presenter.setupActionsButtonVisibility(!filterController.isEditMode());
		}
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		// Loads the list once the view is in place. Unlike onApplyFilter, this does not check for
		// a null presenter, so createContentView must have run first.
		presenter.refreshList(filter);
	}
}
