/*
 * Shows a dictionary item edit form. onCreateView inflates the layout, and onStart has the host
 * activity's form controller draw it on every start.
 */
package com.valritix.mbcphone.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.callbacks.AppKillStateHolder;
import app.resources.AppResources;

import com.valritix.mbcphone.interfaces.IFieldsListForm;

public class DictItemEditFormFragment extends DefaultFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The activity is cast without a null or type check, so it must be attached and implement
        // AppKillStateHolder.
        if (((AppKillStateHolder)getActivity()).isAppWasKilled()) return null;

        oFragmentView =
                inflater.inflate(AppResources.LayoutIds.fragment_dict_item_edit_form, container, false);
        return oFragmentView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The host activity must implement IFieldsListForm, which supplies the form controller.
        if (getActivity() != null) ((IFieldsListForm)getActivity()).getFormController().drawForm();
    }
}
