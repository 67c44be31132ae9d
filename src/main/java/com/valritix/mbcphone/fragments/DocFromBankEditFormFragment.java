/*
 * Shows the edit screen for a document from the bank by inflating its layout; no form controller
 * is created here.
 */
package com.valritix.mbcphone.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.callbacks.AppKillStateHolder;
import app.resources.AppResources;

public class DocFromBankEditFormFragment extends DefaultFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // No view is inflated when the host activity reports the app was killed.
        if (getActivity() instanceof AppKillStateHolder && ((AppKillStateHolder) getActivity()).isAppWasKilled()) return null;

        oFragmentView =
                inflater.inflate(AppResources.LayoutIds.fragment_doc_from_bank_edit_form, container, false);
        return oFragmentView;
    }

}
