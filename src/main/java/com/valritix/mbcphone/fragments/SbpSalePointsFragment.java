/*
 * Shows the sale point list under an action bar with an up button, using
 * SbpSalePointsListPresenter over the app's bank data. onCreateView builds the view and the
 * presenter. onViewCreated then loads the list, so it depends on onCreateView having created the
 * presenter.
 */
package com.valritix.mbcphone.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.structures.BankDataIndex;
import com.valritix.mbcphone.toolset.LocalizationUtils;
import com.valritix.mbcphone.toolset.utils.ThemeResources;
import com.valritix.mbcphone.widget.presenter.SbpSalePointsListPresenter;

import app.callbacks.AppKillStateHolder;
import app.resources.LayoutIds;
import app.resources.ResourceIds;
import app.resources.StringIds;

public class SbpSalePointsFragment extends DefaultFragment {

    private SbpSalePointsListPresenter presenter;

    
    public static SbpSalePointsFragment newInstance(boolean b) {
        final SbpSalePointsFragment fragment = new SbpSalePointsFragment();
        fragment.setArguments(DefaultFragment.getNewArgs(b));
        return fragment;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup viewGroup, Bundle bundle) {
        // Returning null here means the fragment framework does not call onViewCreated, so
        // refreshList is never reached without a presenter.
        if (this.getActivity() == null || ((AppKillStateHolder)this.getActivity()).isAppWasKilled()) {
            return null;
        }
        oFragmentView = inflater.inflate(LayoutIds.fragment_sbp_sale_points, viewGroup, false);
        // The support action bar is set up first, because the next two lines read it to enable the
        // up button and apply the tint.
        this.setSupportActionBar();
        ((AppCompatActivity)this.getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        ThemeResources.applyDefaultActionBarTint((AppCompatActivity)this.getActivity());
        ((TextView)oFragmentView.findViewById(ResourceIds.title)).setText(LocalizationUtils.getLocalizedString(this.getContext(), StringIds.tsp));
        final TextView viewById = (TextView)oFragmentView.findViewById(ResourceIds.actionButton);
        final TextView viewById2 = (TextView)oFragmentView.findViewById(android.R.id.empty);
        final BankDataIndex bankData = MBSClient.getAppContext().getMainDataManager().bankData;
        (this.presenter = new SbpSalePointsListPresenter(this, bankData)).setActionButton(viewById);
        this.presenter.setEmptyView(viewById2);
        ((ViewGroup)oFragmentView.findViewById(ResourceIds.list)).addView(this.presenter.drawView());
        return oFragmentView;
    }

    @Override
    public void onViewCreated(final View view, final Bundle bundle) {
        super.onViewCreated(view, bundle);
        // The first load runs only after the view hierarchy and presenter exist.
        this.presenter.refreshList();
    }

}
