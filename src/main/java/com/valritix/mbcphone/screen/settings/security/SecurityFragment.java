/*
 * Builds the authorization-and-signing settings screen, sends its clicks and switch toggles to a
 * presenter, and offers view methods that the presenter calls back to update switches, visibility,
 * dialogs and progress. The presenter field is not assigned in this class; onAttach hands the
 * fragment to an inject call first, and onResume attaches the presenter while onPause detaches it.
 * Creating a PIN is a round trip: openCreatePinCodeScreen starts an activity for a result, and
 * onActivityResult reports either the PIN or a cancel back to the presenter. The switch setters
 * unhook the listener while they change the state.
 */
package com.valritix.mbcphone.screen.settings.security;

import R.AccountAccessChecker;

import app.format.AccountUtils;

import resources.AppResources;
import com.valritix.mbcphone.R;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.BaseBundle;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;

import com.valritix.mbcphone.activities.ActivityScreen;
import com.valritix.mbcphone.activities.ContainerActivity;
import com.valritix.mbcphone.activities.PinCodeActivity;
import com.valritix.mbcphone.activities.SecuritySettingsActivity;
import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.ms.biometric.FingerprintAuthenticator;
import com.valritix.mbcphone.structures.CryptoKeyInfo;
import com.valritix.mbcphone.structures.FunctionalitySettings;
import com.valritix.mbcphone.structures.SettingKey;
import com.valritix.mbcphone.toolset.LocalizationUtils;
import com.valritix.mbcphone.toolset.utils.DialogHelper;
import com.google.android.material.textfield.TextInputLayout;

import biometric.BiometricAuthSettings;

import injection.CustomFieldParserLambda;

import java.util.List;

public class SecurityFragment extends Fragment implements SecurityFragmentView,
        View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    /**
     * Tags the PIN-creation activity so that onActivityResult can tell its result apart; results
     * with any other request code go to the superclass.
     */
    private static final int CREATE_PIN_REQUEST_CODE = 1;

    /**
     * Package-private and never assigned here; it is called from onResume through onPause and from
     * the click, toggle and dialog callbacks.
     */
    SecurityFragmentContract.Presenter presenter;

    private View useFingerprintLayout;
    private SwitchCompat useFingerprintSwitch;
    private View defaultSignLayout;
    private View dictionaryButton;
    private EditText signEditText;
    /**
     * Assigned only when the session extras hold a LastAuthMsg string; otherwise the whole
     * last-auth section is hidden and this field stays null.
     */
    private SwitchCompat showLastAuthSwitch;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View content = inflater.inflate(R.layout.fragment_security, container, false);

        content.findViewById(R.id.label_change_password).setOnClickListener(this);
        View controlQuestion = content.findViewById(R.id.label_control_question);
        controlQuestion.setOnClickListener(this);
        FunctionalitySettings functionalitySettings = MBSClient.getAppContext().getSettings().getFunctionalitySettings();
        // The control-question row is shown only if settingEquals reports a match against "1";
        // otherwise GONE removes the row from the layout.
        boolean restoreAuthEnabled = androidx.mediarouter.media.CommonCalls.settingEquals(SettingKey.RESTORE_AUTH_RECOVERY_ENABLED, functionalitySettings, "restoreAuthAccess", "1");
        controlQuestion.setVisibility(restoreAuthEnabled ? View.VISIBLE : View.GONE);

        useFingerprintLayout = content.findViewById(R.id.use_fingerprint_layout);
        useFingerprintSwitch = content.findViewById(R.id.use_fingerprint_switch);
        useFingerprintSwitch.setOnCheckedChangeListener(this);

        defaultSignLayout = content.findViewById(R.id.default_sign_layout);
        View signDictionaryView = content.findViewById(R.id.field_sign_dictionary);
        TextInputLayout textInputLayout = signDictionaryView.findViewById(R.id.inputLayout);
        textInputLayout.setHint(LocalizationUtils.getLocalizedString(getContext(), AppResources.StringIds.defaultSign));
        dictionaryButton = signDictionaryView.findViewById(R.id.selectButton);
        dictionaryButton.setOnClickListener(this);
        signEditText = signDictionaryView.findViewById(R.id.fieldValue);
        // The sign field is display-only (no cursor, selection, touch focus or click), so its text
        // changes only through setSelectedSignatureName after a pick from the dictionary button's
        // list.
        signEditText.setCursorVisible(false);
        signEditText.setTextIsSelectable(false);
        signEditText.setFocusableInTouchMode(false);
        signEditText.setClickable(false);

        LinearLayout lastAuthLayout = (LinearLayout) content.findViewById(R.id.last_auth_layout);

        // getString with a null default means a missing LastAuthMsg key takes the else branch and
        // hides the section.
        BaseBundle lastAuthData = MBSClient.getAppContext().getMainDataManager().sessionState.extras;
        String lastAuth = lastAuthData.getString("LastAuthMsg", null);
        if (lastAuth != null) {

            TextView lastAuthMsg = (TextView) content.findViewById(R.id.last_auth_msg);
            lastAuthMsg.setText(lastAuth);

            showLastAuthSwitch = (SwitchCompat) content.findViewById(R.id.show_last_auth_switch);
            // The saved state is applied before the listener is registered, so this setChecked
            // does not reach the presenter.
            showLastAuthSwitch.setChecked(lastAuthData.getBoolean("ShowLastAuthEnabled", false));
            showLastAuthSwitch.setOnCheckedChangeListener(this);
        } else {
            lastAuthLayout.setVisibility(View.GONE);
        }

        return content;
    }

    @Override
    public void onAttach(Context context) {
        // The inject call runs before super.onAttach, so whatever it sets is in place before the
        // later lifecycle calls that use the presenter.
        CustomFieldParserLambda.inject(this);
        super.onAttach(context);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The activity can be null once the fragment is detached. The toolbar title depends on the
        // current account: if advanced access is not allowed it shows "authorization", otherwise
        // "authAndSign".
        if (getActivity() != null) {
            TextView toolbarTitle = getActivity().findViewById(R.id.title);

            boolean isAdvancedAllowed = AccountAccessChecker.getInstance().isAdvancedAllowed(AccountUtils.getCurrentAccount());
            if (!isAdvancedAllowed) {
                toolbarTitle.setText(LocalizationUtils.getLocalizedString(getContext(), AppResources.StringIds.authorization));
            } else {
                toolbarTitle.setText(LocalizationUtils.getLocalizedString(getContext(), AppResources.StringIds.authAndSign));
            }
        }
    }

    @Override
    public void onResume() {
        // The presenter is attached before super.onResume and detached before super.onPause, so it
        // sees the view only while the fragment is resumed.
        presenter.onViewAttached(this);
        super.onResume();
    }

    @Override
    public void onPause() {
        presenter.onViewDetached();
        super.onPause();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the view id. "Change password" opens SecuritySettingsActivity with
        // SINGLE_TOP and a CHANGE_PASSWORD flag. The control-question row opens ContainerActivity
        // on the CONTROL_QUESTIONS screen. selectButton is the dictionary button inside the sign
        // field.
        int resId = v.getId();
        if (resId == R.id.label_change_password) {
            Intent startSecuritySettingsActivity = new Intent(getActivity(), SecuritySettingsActivity.class);
            startSecuritySettingsActivity.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startSecuritySettingsActivity.putExtra("CHANGE_PASSWORD", true);
            startActivity(startSecuritySettingsActivity);
        } else if (resId == R.id.label_control_question) {
            Intent intentControl = new Intent(getActivity(), ContainerActivity.class);
            intentControl.putExtra("TARGET_FRAGMENT", ActivityScreen.CONTROL_QUESTIONS);
            startActivity(intentControl);
        } else if (resId == R.id.selectButton) {
            presenter.onSignDictionaryClick();
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        BiometricAuthSettings authSettings;
        int resId = buttonView.getId();
        // Each toggle builds a new BiometricAuthSettings with localized title, subtitle and cancel
        // text and a new FingerprintAuthenticator bound to the current activity. The presenter
        // receives both the new state and that authenticator.
        if (resId == R.id.use_fingerprint_switch) {
            authSettings = new BiometricAuthSettings();
            authSettings.title = LocalizationUtils.getLocalizedString(getContext(), AppResources.StringIds.touchId);
            authSettings.subtitle = LocalizationUtils.getLocalizedString(getContext(), AppResources.StringIds.useTouchForConfirm);
            authSettings.cancelText = LocalizationUtils.getLocalizedString(getContext(), AppResources.StringIds.cancel);
            FingerprintAuthenticator fingerprintAuthenticator = new FingerprintAuthenticator(getActivity(), authSettings);
            presenter.onUseFingerprintChanged(isChecked, fingerprintAuthenticator);
        } else if (resId == R.id.show_last_auth_switch) {
            presenter.onShowLastAuthChanged(isChecked);
        }
    }

    @Override
    public void openCreatePinCodeScreen() {
        Intent intent = new Intent(getActivity(), PinCodeActivity.class);
        intent.putExtra("SET_PIN_CODE", true);
        // Starting with CREATE_PIN_REQUEST_CODE routes the result back through onActivityResult to
        // onCreatePinCodeDone or onCreatePinCodeCanceled.
        startActivityForResult(intent, CREATE_PIN_REQUEST_CODE);
    }

    @Override
    public void setUseFingerprintVisibility(boolean isVisible) {
        useFingerprintLayout.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setUseFingerprintChecked(boolean isChecked) {
        // Removing the listener around setChecked keeps the presenter's own updates, such as
        // reverting the switch, from firing onCheckedChanged and calling onUseFingerprintChanged
        // again.
        useFingerprintSwitch.setOnCheckedChangeListener(null);
        useFingerprintSwitch.setChecked(isChecked);
        useFingerprintSwitch.setOnCheckedChangeListener(this);
    }

    @Override
    public void setSignatureFieldVisibility(boolean isVisible) {
        defaultSignLayout.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setSignaturesListDictIconVisibility(boolean isVisible) {
        dictionaryButton.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showSignaturesList(List<CryptoKeyInfo> signaturesList) {
        if (getActivity() != null) {
            // Nothing is shown if the fragment is detached. The item picked in the list dialog
            // goes through selectSignature to the presenter.
            DialogHelper.showSimpleListDialog((AppCompatActivity) getActivity(), signaturesList, null, this::selectSignature);
        }
    }

    @Override
    public void setSelectedSignatureName(String name) {
        signEditText.setText(name);
    }

    @Override
    public void showSetPinConfirmDialog(String message) {
        if (getActivity() == null) {
            return;
        }

        // The confirm dialog's answer comes back through confirmSetPin as a positive-button flag.
        DialogHelper.showConfirmDialog((AppCompatActivity) getActivity(), message, null, this::confirmSetPin);
    }

    @Override
    public void showAlertDialog(String message) {
        if (getActivity() != null) {
            DialogHelper.showMessageDialog(getActivity(), message, null, null);
        }
    }

    @Override
    public void setProgressVisibility(boolean isVisible) {
        // Shows or hides the progress indicator on the host activity; it does nothing while
        // detached.
        if (getActivity() == null) {
            return;
        }
        if (isVisible) {
            DialogHelper.showProgress((AppCompatActivity) getActivity());
        } else {
            DialogHelper.hideProgress((AppCompatActivity) getActivity());
        }
    }

    @Override
    public void setShowLastAuthChecked(boolean isChecked) {
        // Same listener swap as for the fingerprint switch, so onShowLastAuthChanged is not called
        // back for the presenter's own update.
        showLastAuthSwitch.setOnCheckedChangeListener(null);
        showLastAuthSwitch.setChecked(isChecked);
        showLastAuthSwitch.setOnCheckedChangeListener(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == CREATE_PIN_REQUEST_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                // RESULT_OK passes the "DATA" extra as the PIN, or null when no intent came back.
                // Any other result code, including a user cancel, counts as canceled.
                String pinCode = null;
                if (data != null) {
                    pinCode = data.getStringExtra("DATA");
                }
                presenter.onCreatePinCodeDone(pinCode);
            } else {
                presenter.onCreatePinCodeCanceled();
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    //----------------------------------------------------------------------------------------------
    //------------------------------------- INNER ----------------------------------------
    //----------------------------------------------------------------------------------------------

    void confirmSetPin(Bundle b, boolean isPositiveBtnPressed) {
        // The Bundle argument is ignored; only which button was pressed is forwarded.
        presenter.onConfirmSetPin(isPositiveBtnPressed);
    }

    void selectSignature(CryptoKeyInfo signature) {
        // Forwards the CryptoKeyInfo picked in the signatures list; the presenter is then expected
        // to call setSelectedSignatureName to fill the field.
        presenter.onSignatureSelected(signature);
    }
}
