package com.valritix.mbcphone.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valritix.mbcphone.toolset.LocalizationUtils;
import com.valritix.mbcphone.widget.forms.SBPSectionsController;

import app.callbacks.AppKillStateHolder;
import app.resources.LayoutIds;
import app.resources.ResourceIds;
import app.resources.StringIds;

/**
 * Hub of the faster payments system: the list of its sections (operations, documents, sale
 * points, QR codes, analytics, organisation data).
 */
public class SBPFragment extends DefaultFragment {

    public static SBPFragment newInstance(boolean showBackIcon) {
        SBPFragment fragment = new SBPFragment();
        fragment.setArguments(getNewArgs(showBackIcon));
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (getActivity() != null && ((AppKillStateHolder) getActivity()).isAppWasKilled()) {
            return null;
        }
        oFragmentView = inflater.inflate(LayoutIds.fragment_sbp, container, false);
        setSupportActionBar();
        ((TextView) oFragmentView.findViewById(ResourceIds.title))
                .setText(LocalizationUtils.getLocalizedString(getContext(), StringIds.fastPaymentsSystem));

        RecyclerView sectionsList = oFragmentView.findViewById(ResourceIds.recyclerView);
        sectionsList.setLayoutManager(new LinearLayoutManager(getContext()));
        new SBPSectionsController(this).drawSections(sectionsList);
        return oFragmentView;
    }
}
