package com.valritix.mbcphone.fragments;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.structures.FunctionalitySettings;
import com.valritix.mbcphone.structures.SettingKey;
import com.valritix.mbcphone.toolset.LocalizationUtils;

import app.callbacks.AppKillStateHolder;
import app.resources.LayoutIds;
import app.resources.ResourceIds;
import app.resources.StringIds;

/**
 * Tells the user how to get the login or password back: the bank's text and up to two phone
 * numbers from the "restoreAuthAccess" settings; tapping a number opens the dialer.
 */
public class RemindLoginOrPasswordFragment extends DefaultFragment {

    public static RemindLoginOrPasswordFragment newInstance(boolean showBackIcon) {
        RemindLoginOrPasswordFragment fragment = new RemindLoginOrPasswordFragment();
        fragment.setArguments(getNewArgs(showBackIcon));
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (getActivity() != null && ((AppKillStateHolder) getActivity()).isAppWasKilled()) {
            return null;
        }
        oFragmentView = inflater.inflate(LayoutIds.fragment_remind_login_or_password, container, false);
        setSupportActionBar();
        ((TextView) oFragmentView.findViewById(ResourceIds.title))
                .setText(LocalizationUtils.getLocalizedString(getContext(), StringIds.remindLoginOrPassword));

        FunctionalitySettings settings = MBSClient.getAppContext().getSettings().getFunctionalitySettings();
        String mainText = settings.getSettingValue("restoreAuthAccess", SettingKey.RESTORE_AUTH_MAIN_TEXT.toString());
        ((TextView) oFragmentView.findViewById(ResourceIds.label_remind_login_or_password)).setText(mainText);

        setupPhone(settings, SettingKey.RESTORE_AUTH_FIRST_LABEL, SettingKey.RESTORE_AUTH_FIRST_PHONE,
                ResourceIds.label_first_contact_phone, ResourceIds.first_contact_phone);
        setupPhone(settings, SettingKey.RESTORE_AUTH_SECOND_LABEL, SettingKey.RESTORE_AUTH_SECOND_PHONE,
                ResourceIds.label_second_contact_phone, ResourceIds.second_contact_phone);
        return oFragmentView;
    }

    /**
     * A phone that is not set hides its label and value.
     */
    private void setupPhone(FunctionalitySettings settings, SettingKey labelKey, SettingKey phoneKey, int labelViewId, int phoneViewId) {
        String phone = settings.getSettingValue("restoreAuthAccess", phoneKey.toString());
        TextView labelView = oFragmentView.findViewById(labelViewId);
        TextView phoneView = oFragmentView.findViewById(phoneViewId);
        if (TextUtils.isEmpty(phone)) {
            labelView.setVisibility(View.GONE);
            phoneView.setVisibility(View.GONE);
            return;
        }
        labelView.setText(settings.getSettingValue("restoreAuthAccess", labelKey.toString()));
        phoneView.setText(phone);
        phoneView.setOnClickListener(v -> {
            // ACTION_DIAL only fills in the number, so no call permission is needed.
            Intent intent = new Intent(Intent.ACTION_DIAL);
            intent.setData(Uri.parse("tel:" + phone));
            startActivity(intent);
        });
    }
}
