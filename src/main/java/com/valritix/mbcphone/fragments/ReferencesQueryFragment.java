package com.valritix.mbcphone.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.structures.BankDataIndex;
import com.valritix.mbcphone.toolset.LocalizationUtils;
import com.valritix.mbcphone.widget.presenter.PagingListPresenter;
import com.valritix.mbcphone.widget.presenter.ReferencePetitionsListPresenter;
import com.valritix.mbcphone.widget.presenter.ReferencesListPresenter;

import app.callbacks.AppKillStateHolder;
import app.resources.LayoutIds;
import app.resources.ResourceIds;
import app.resources.StringIds;

/**
 * Reference (certificate) requests: the first tab lists the petitions already made, the second
 * the references that can be requested.
 */
public class ReferencesQueryFragment extends DefaultFragment {

    private PagingListPresenter[] presenters;
    private PagingListPresenter presenter;
    private TextView emptyView;
    private ViewGroup listContainer;

    // Entry point used by the checked-change dispatcher.
    public static void onToggleChecked(ReferencesQueryFragment fragment, RadioGroup radioGroup, int checkedId) {
        fragment.drawTabContent(checkedId);
        // Each tab switch reloads the newly selected list.
        fragment.presenter.refreshList();
    }

    public static ReferencesQueryFragment newInstance(boolean showBackIcon) {
        ReferencesQueryFragment fragment = new ReferencesQueryFragment();
        fragment.setArguments(getNewArgs(showBackIcon));
        return fragment;
    }

    private void drawTabContent(int checkedId) {
        presenter = checkedId == ResourceIds.btn_one ? presenters[0] : presenters[1];
        presenter.setEmptyView(emptyView);
        // Only the active tab's list stays attached.
        listContainer.removeAllViews();
        listContainer.addView(presenter.drawView());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (((AppKillStateHolder) getActivity()).isAppWasKilled()) {
            return null;
        }
        oFragmentView = inflater.inflate(LayoutIds.fragment_references_query, container, false);
        setSupportActionBar();

        BankDataIndex bankDataIndex = MBSClient.getAppContext().getMainDataManager().bankData;
        presenters = new PagingListPresenter[]{
                new ReferencePetitionsListPresenter(this, bankDataIndex),
                new ReferencesListPresenter(this, bankDataIndex)
        };

        listContainer = oFragmentView.findViewById(ResourceIds.data);
        emptyView = oFragmentView.findViewById(android.R.id.empty);

        setupToggleGroup((RadioGroup) oFragmentView.findViewById(ResourceIds.btn_container));
        drawTabContent(ResourceIds.btn_one);

        TextView title = oFragmentView.findViewById(ResourceIds.title);
        title.setText(LocalizationUtils.getLocalizedString(getContext(), StringIds.referencesQuery));
        return oFragmentView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        presenter.refreshList();
    }

    private void setupToggleGroup(RadioGroup radioGroup) {
        radioGroup.removeAllViews();
        Context ctx = getContext();
        RadioButton petitionsButton = createToggleButton(ResourceIds.btn_one);
        RadioButton referencesButton = createToggleButton(ResourceIds.btn_two);
        petitionsButton.setText(LocalizationUtils.getLocalizedString(ctx, StringIds.completedApplications));
        referencesButton.setText(LocalizationUtils.getLocalizedString(ctx, StringIds.availableApplications));
        radioGroup.addView(petitionsButton);
        radioGroup.addView(referencesButton);
        radioGroup.setShowDividers(RadioGroup.SHOW_DIVIDER_MIDDLE);
        // Checked before the listener is attached, so the first tab is not drawn twice.
        radioGroup.check(ResourceIds.btn_one);
        radioGroup.setOnCheckedChangeListener(new RadioCheckedListener(8, this));
    }

    private RadioButton createToggleButton(int id) {
        RadioButton button = new RadioButton(getContext());
        button.setId(id);
        button.setAllCaps(true);
        return button;
    }
}
