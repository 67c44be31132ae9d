package com.valritix.mbcphone.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.callbacks.AppKillStateHolder;
import app.resources.LayoutIds;

/**
 * Form view of the additional account petition; the hosting activity owns its controller.
 */
public class IssueAdditionalAccountPetitionEditFormFragment extends DefaultFragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Nothing is inflated after the process was killed; the screen is rebuilt from scratch
        // instead.
        if (getActivity() != null && ((AppKillStateHolder) getActivity()).isAppWasKilled()) {
            return null;
        }
        oFragmentView = inflater.inflate(LayoutIds.fragment_issue_additional_account_petition_edit_form, container, false);
        return oFragmentView;
    }
}
