/*
 * Builds the key authentication screen with one of two presenters. If the key named by the
 * "PC_KEY_ID" argument is available under the current demo mode setting, the online presenter is
 * used; otherwise the offline one is. The presenter receives savedInstanceState at creation and
 * writes its state back in onSaveInstanceState. Because draw is called in every onResume, the
 * screen is redrawn each time the fragment returns to the foreground.
 */
package com.valritix.mbcphone.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.resources.LayoutIds;

import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.paycontrol.PCOfflineAuthPresenter;
import com.valritix.mbcphone.paycontrol.PCOnlineAuthPresenter;
import com.valritix.mbcphone.paycontrol.PayControlManager;
import com.valritix.mbcphone.paycontrol.StatefulView;
import com.valritix.mbcphone.structures.BankDataIndex;

public class PayControlAuthFragment extends DefaultFragment {
    public final static String TAG = "PAY_CONTROL_AUTH_FRAGMENT";

    private StatefulView presenter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        oFragmentView = inflater.inflate(LayoutIds.fragment_paycontrol_auth, container, false);

        // requireArguments throws when no arguments are set.
        String keyId = requireArguments().getString("PC_KEY_ID");
        boolean demoModeOff = MBSClient.getAppContext().getUserSettings().isDemoModeOff();
        PayControlManager pcManager = MBSClient.getAppContext().getPayControlManager();

        // The bank data index is taken through the PayControl manager's client.
        BankDataIndex bankDataIndex = pcManager.client.getMainDataManager().bankData;

        // Availability depends on both the key id and whether demo mode is off.
        if (pcManager.isKeyAvailable(keyId, demoModeOff)) {
            presenter = new PCOnlineAuthPresenter(this, bankDataIndex, savedInstanceState);
        } else {
            presenter = new PCOfflineAuthPresenter(this, bankDataIndex, savedInstanceState);
        }

        return oFragmentView;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        presenter.saveState(outState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Drawing happens here rather than in onCreateView, so it repeats on every resume.
        presenter.draw();
    }
}
