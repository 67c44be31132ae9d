/*
 * Shows the tariffs screen and lets its TariffsViewFormController open a dictionary screen through
 * this fragment. onCreate registers an activity-result launcher using DictionaryContract, whose
 * results are delivered to the controller, and then creates the controller. onCreateView inflates
 * the layout, sets the title and calls controller.setup. launchDictionaryScreen is the
 * DictionaryLauncher entry point that starts that launcher.
 */
package com.valritix.mbcphone.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.valritix.mbcphone.toolset.LocalizationUtils;
import com.valritix.mbcphone.toolset.utils.DictionaryContract;
import com.valritix.mbcphone.widget.forms.TariffsViewFormController;

import app.callbacks.AppKillStateHolder;
import app.callbacks.DictionaryLauncher;
import app.resources.LayoutIds;
import app.resources.ResourceIds;
import app.resources.StringIds;

public class TariffsViewFormFragment extends DefaultFragment implements DictionaryLauncher {

    private TariffsViewFormController controller;
    private ActivityResultLauncher<Bundle> dictionaryLauncher;

    public static TariffsViewFormFragment newInstance(boolean slidingAnimation) {
        TariffsViewFormFragment fragment = new TariffsViewFormFragment();
        fragment.setArguments(getNewArgs(slidingAnimation));
        return fragment;
    }
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (((AppKillStateHolder)getActivity()).isAppWasKilled())
            return;

        // Registration must happen before the fragment reaches STARTED, which onCreate satisfies.
        // The lambda reads controller only when a result arrives, by which point the next line has
        // assigned it.
        dictionaryLauncher = registerForActivityResult(
                new DictionaryContract(),
                result -> androidx.versionedparcelable.MapAndPickerHelpers.deliverDictionaryResult(result, controller)
        );
        controller = new TariffsViewFormController(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (((AppKillStateHolder)getActivity()).isAppWasKilled())
            return null;
        oFragmentView = inflater.inflate(LayoutIds.fragment_tariffs_view_form, container, false);
        setSupportActionBar();

        TextView title = (TextView) oFragmentView.findViewById(ResourceIds.title);
        title.setText(LocalizationUtils.getLocalizedString(getContext(), StringIds.tariffs));

        RecyclerView recyclerView = (RecyclerView) oFragmentView.findViewById(ResourceIds.recyclerView);
        // Tells the RecyclerView that adapter content changes do not change its own size, which
        // lets it skip relayout of itself.
        recyclerView.setHasFixedSize(true);
        controller.setup();

        return oFragmentView;
    }

    @Override
    public void launchDictionaryScreen(Bundle args) {
        // dictionaryLauncher is null when onCreate returned early after an app kill; the request
        // is then dropped.
        if (dictionaryLauncher != null) {
            dictionaryLauncher.launch(args);
        }
    }


}
