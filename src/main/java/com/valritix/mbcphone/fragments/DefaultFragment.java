/*
 * Base for the app's fragments. It holds the application object, the inflated root view and a map
 * of named UIDrawerReceiver instances exposed through ReceiverRegistry. It calls startReceivers on
 * resume, stopReceivers on pause and removeReceivers on destroy. getNewArgs builds the arguments
 * bundle whose SHOW_BACK_ICON flag onCreate reads, and setSupportActionBar uses that flag for the
 * up button.
 */
package com.valritix.mbcphone.fragments;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import app.callbacks.ReceiverRegistry;
import app.resources.AppResources;

import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.application.UIDrawerReceiver;
import com.valritix.mbcphone.toolset.utils.ThemeResources;

import java.util.concurrent.ConcurrentHashMap;

public abstract class DefaultFragment extends Fragment implements ReceiverRegistry {

    protected MBSClient oApplication;
    protected boolean showBackIcon;
    /**
     * Root view that subclasses assign in onCreateView; get_View and setSupportActionBar read it.
     */
    protected View oFragmentView;
    /**
     * Created in onCreate, so getReceivers returns null before then.
     */
    protected ConcurrentHashMap<String, UIDrawerReceiver> receivers;

    public static Bundle getNewArgs(boolean showBackIcon){
        Bundle result = new Bundle(1);
        result.putBoolean("SHOW_BACK_ICON", showBackIcon);
        return result;
    }

    @Override
    public ReceiverRegistry getInstance() {
        return this;
    }

    @Override
    public ConcurrentHashMap<String, UIDrawerReceiver> getReceivers(){
        return receivers;
    }

    public View get_View(){
        return oFragmentView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requires an attached activity whose application context is an MBSClient.
        oApplication = (MBSClient)getActivity().getApplicationContext();
        receivers = new ConcurrentHashMap<>();
        if (getArguments() != null) {
            // Without arguments, showBackIcon keeps its false default.
            showBackIcon = getArguments().getBoolean("SHOW_BACK_ICON");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        removeReceivers();
    }

    @Override
    public void onPause() {
        super.onPause();
        stopReceivers();
    }

    @Override
    public void onResume() {
        super.onResume();
        startReceivers();
    }

    public void setSupportActionBar(){
        // Does nothing until the view is inflated, or when the host is not an AppCompatActivity.
        if (oFragmentView != null && getActivity() instanceof AppCompatActivity) {
            Toolbar toolbar = oFragmentView.findViewById(AppResources.ResourceIds.toolbar);
            ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
            ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayShowTitleEnabled(false);
            ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(showBackIcon);

            if (showBackIcon) {
                ThemeResources.applyDefaultActionBarTint((AppCompatActivity) getActivity());
            }
        }
    }
}
