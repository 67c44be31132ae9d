/*
 * Shows the counterpart check form and keeps its confirm button placed relative to the on-screen
 * keyboard. onCreate registers the dictionary result launcher and creates the form controller that
 * receives those results. onCreateView inflates the layout, sets the title and button text and
 * lets the controller set up the view. onActivityCreated then wires the keyboard positioning. Each
 * step returns early after an app kill, and onCreateView must do so, since the controller is not
 * created in that case.
 */
package com.valritix.mbcphone.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.recyclerview.widget.RecyclerView;

import com.valritix.mbcphone.toolset.LocalizationUtils;
import com.valritix.mbcphone.toolset.utils.DictionaryContract;
import com.valritix.mbcphone.view.Keyboard;
import com.valritix.mbcphone.widget.forms.CheckCounterpartFormController;

import app.callbacks.AppKillStateHolder;
import app.callbacks.DictionaryLauncher;
import app.resources.LayoutIds;
import app.resources.ResourceIds;
import app.resources.StringIds;

public class CheckCounterpartFragment extends DefaultFragment implements DictionaryLauncher {

    private CheckCounterpartFormController controller;
    private ActivityResultLauncher<Bundle> dictionaryLauncher;

    private void updateKeyboardLayout(
            final RecyclerView recyclerView,
            View activityRootView,
            View confirmButton,
            int confirmButtonBottomMargin)
    {
        // Skips positioning while the fragment is detached from an activity or before the
        // RecyclerView has a layout manager.
        if (getActivity() != null && recyclerView.getLayoutManager() != null) {
            Keyboard.positionBelowKeyboardInList(activityRootView, recyclerView, confirmButton, confirmButtonBottomMargin);
        }
    }

    public static CheckCounterpartFragment newInstance(boolean showBackIcon) {
        CheckCounterpartFragment fragment = new CheckCounterpartFragment();
        fragment.setArguments(getNewArgs(showBackIcon));
        return fragment;
    }

    @Override
    public void launchDictionaryScreen(Bundle params) {
        if (dictionaryLauncher != null) {
            dictionaryLauncher.launch(params);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (((AppKillStateHolder)getActivity()).isAppWasKilled()) {
            return;
        }

        final View activityRootView = getActivity().findViewById(ResourceIds.activityRoot);
        final RecyclerView recyclerView = (RecyclerView)oFragmentView.findViewById(ResourceIds.recyclerView);
        final View confirmButton = oFragmentView.findViewById(ResourceIds.doCheckButton);

        // The margin is read once, before any repositioning, so every later call starts from the
        // layout's own margin. The cast requires the button's layout params to be RelativeLayout
        // ones.
        int confirmButtonBottomMargin = ((RelativeLayout.LayoutParams) confirmButton.getLayoutParams()).bottomMargin;

        // Any global layout change, such as the keyboard opening or closing, repositions the
        // button.
        activityRootView.getViewTreeObserver().addOnGlobalLayoutListener(() ->
                updateKeyboardLayout(recyclerView, activityRootView, confirmButton, confirmButtonBottomMargin));

        // Scrolling also repositions the button, calling Keyboard directly without the activity
        // and layout manager checks.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                Keyboard.positionBelowKeyboardInList(activityRootView, recyclerView, confirmButton, confirmButtonBottomMargin);
            }
        });
        // Tells the RecyclerView that its own size does not depend on adapter contents, so item
        // changes need not relayout it.
        recyclerView.setHasFixedSize(true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (((AppKillStateHolder)getActivity()).isAppWasKilled()) {
            return;
        }
        // результат выбора из справочника передаётся контроллеру формы
        dictionaryLauncher = registerForActivityResult(new DictionaryContract(), result -> {
            androidx.versionedparcelable.MapAndPickerHelpers.deliverDictionaryResult(result, controller);
        });
        // The controller is created after the launcher that routes results to it, and it receives
        // the saved state bundle.
        controller = new CheckCounterpartFormController(this, savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (((AppKillStateHolder)getActivity()).isAppWasKilled()) {
            return null;
        }

        oFragmentView = inflater.inflate(LayoutIds.fragment_check_counterpart, container, false);
        setSupportActionBar();
        TextView title = (TextView)oFragmentView.findViewById(ResourceIds.title);
        title.setText(LocalizationUtils.getLocalizedString(getContext(), StringIds.checkCounterpart));
        Button doCheck = (Button)oFragmentView.findViewById(ResourceIds.doCheckButton);
        doCheck.setText(LocalizationUtils.getLocalizedString(getContext(), StringIds.checkCounterpart));

        // setupView depends on the controller from onCreate, which exists only when the app was
        // not killed.
        controller.setupView(oFragmentView);

        return oFragmentView;
    }

    /**
     * Static entry point that runs the private positioning, with the same guards, on a given
     * fragment.
     */
    public static void updateKeyboardLayout(CheckCounterpartFragment target, RecyclerView recyclerView, View activityRootView, View confirmButton, int confirmButtonBottomMargin) {
        target.updateKeyboardLayout(recyclerView, activityRootView, confirmButton, confirmButtonBottomMargin);
    }
}
