/*
 * Inflates the fragment_confirm_pcoperation layout as the fragment's view, and returns no view
 * when the host activity reports that the app was killed.
 */
package com.valritix.mbcphone.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.callbacks.AppKillStateHolder;
import app.resources.LayoutIds;

public class ConfirmPCOperationFragment extends DefaultFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if(((AppKillStateHolder)getActivity()).isAppWasKilled())
            return null;

        oFragmentView = inflater.inflate(LayoutIds.fragment_confirm_pcoperation, container, false);
        
        return oFragmentView;
    }
}
