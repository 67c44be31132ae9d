package com.valritix.mbcphone.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.callbacks.AppKillStateHolder;
import com.valritix.mbcphone.interfaces.IFieldsListForm;
import app.resources.LayoutIds;

/**
 * Form view of an address; AddressFormActivity owns its controller.
 */
public class AddressEditFormFragment extends DefaultFragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Nothing is inflated after the process was killed; the screen is rebuilt from scratch
        // instead.
        if (getActivity() != null && ((AppKillStateHolder) getActivity()).isAppWasKilled()) {
            return null;
        }
        oFragmentView = inflater.inflate(LayoutIds.fragment_dict_item_edit_form, container, false);
        return oFragmentView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The form controller is owned by the activity and is redrawn on every start.
        if (getActivity() != null) ((IFieldsListForm) getActivity()).getFormController().drawForm();
    }
}
