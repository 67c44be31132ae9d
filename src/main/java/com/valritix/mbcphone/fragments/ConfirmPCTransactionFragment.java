/*
 * Inflates the fragment_confirm_pctransaction layout and labels its actions button with the
 * localized document-actions string. It returns no view when the host activity reports that the
 * app was killed.
 */
package com.valritix.mbcphone.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.valritix.mbcphone.toolset.LocalizationUtils;

import app.callbacks.AppKillStateHolder;
import app.resources.LayoutIds;
import app.resources.ResourceIds;
import app.resources.StringIds;

public class ConfirmPCTransactionFragment extends DefaultFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The host activity must implement AppKillStateHolder, otherwise this cast throws
        // ClassCastException.
        if(((AppKillStateHolder)getActivity()).isAppWasKilled())
            return null;

        oFragmentView = inflater.inflate(LayoutIds.fragment_confirm_pctransaction, container, false);
        Button actionsButton = oFragmentView.findViewById(ResourceIds.actionsButton);
        // The label text comes from LocalizationUtils for the current context.
        actionsButton.setText(LocalizationUtils.getLocalizedString(getContext(),
                StringIds.documentActions));
        
        return oFragmentView;
    }
}
