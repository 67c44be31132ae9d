/*
 * Lists keys for migration in a paged list. onCreateView inflates the layout, builds the presenter
 * from the app's bank data index, sets the title, connects the empty-state view and adds the
 * presenter's view to the data container. onViewCreated then calls refreshList, so entries load
 * only after the view hierarchy is in place. After an app kill no view is returned and none of
 * this setup happens.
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

import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.paycontrol.keys.PCKeysMigrationListPresenter;
import com.valritix.mbcphone.structures.BankDataIndex;
import com.valritix.mbcphone.toolset.LocalizationUtils;

public class PCKeysMigrationListFragment extends DefaultFragment {

    /**
     * Created in onCreateView; it draws the list view and loads its entries.
     */
    private PCKeysMigrationListPresenter presenter;

    public static PCKeysMigrationListFragment newInstance(boolean withToggle) {
        PCKeysMigrationListFragment fragment = new PCKeysMigrationListFragment();
        Bundle args = DefaultFragment.getNewArgs(withToggle);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // requireActivity throws when detached; the cast assumes the activity implements
        // AppKillStateHolder.
        if(((AppKillStateHolder) requireActivity()).isAppWasKilled()) {
            return null;
        }
        oFragmentView = inflater.inflate(LayoutIds.fragment_pckeys_migration_list, container, false);
        setSupportActionBar();

        BankDataIndex bankDataIndex = MBSClient.getAppContext().getMainDataManager().bankData;
        presenter = new PCKeysMigrationListPresenter(this, bankDataIndex);

        TextView title = oFragmentView.findViewById(ResourceIds.title);
        title.setText(LocalizationUtils.getLocalizedString(getContext(), StringIds.pcKeysMigrationAction));
        TextView emptyView = oFragmentView.findViewById(android.R.id.empty);

        // The empty view is connected before drawView and before the first refresh.
        presenter.setEmptyView(emptyView);

        ViewGroup listContainer = oFragmentView.findViewById(ResourceIds.data);
        // The presenter's view is added to the container already in the layout.
        listContainer.addView(presenter.drawView());

        return oFragmentView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The list loads once, after the view exists.
        presenter.refreshList();
    }
}
