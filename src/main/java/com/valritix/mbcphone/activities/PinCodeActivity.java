package com.valritix.mbcphone.activities;

import app.format.AccountUtils;
import app.resources.LayoutIds;
import app.resources.ResourceIds;

import android.content.Intent;
import android.os.Bundle;

import com.valritix.mbcphone.screen.auth.activity.AuthActions;
import com.valritix.mbcphone.screen.auth.activity.AuthClickListener;
import com.valritix.mbcphone.screen.auth.pin.PinCodeFragment;

/**
 * Creates a PIN for entering the app from the security settings. The PIN entered twice goes back
 * to the caller under "DATA"; leaving the screen cancels the creation. The PIN screen shows the
 * same fragment as the login, so this activity takes its actions.
 */
public class PinCodeActivity extends BaseActivity implements AuthActions {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (isAppWasKilled()) {
            return;
        }
        setContentView(LayoutIds.base_activity);
        // After recreation the fragment manager restores the PIN screen.
        if (savedInstanceState == null) {
            PinCodeFragment fragment = PinCodeFragment.newInstance(getIntent().getBooleanExtra("SET_PIN_CODE", true),
                    PinCodeFragment.FROM_SETTINGS);
            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(ResourceIds.content, fragment, PinCodeFragment.TAG)
                    .commit();
        }
    }

    /**
     * Returns the created PIN to the caller.
     */
    private void finishWithPin(String pin) {
        Intent data = new Intent();
        data.putExtra("DATA", pin);
        setResult(RESULT_OK, data);
        finish();
    }

    private void cancel() {
        setResult(RESULT_CANCELED);
        finish();
    }

    @Override
    public void cancelPinOpenSignInByLoginForm() {
        cancel();
    }

    @Override
    public void cancelSetupPinCode() {
        cancel();
    }

    @Override
    public String getCurrentLogin() {
        return AccountUtils.getCustomerBankRecordId();
    }

    @Override
    public void onServerHostChanged() {
        // The server cannot be changed from the settings, so there is nothing to reload.
    }

    @Override
    public void openAppLanguages(AuthClickListener authClickListener) {
        authClickListener.onAppLanguagesClick();
    }

    @Override
    public void openChat(AuthClickListener authClickListener) {
        authClickListener.onChatBtnClick();
    }

    @Override
    public void openMap(AuthClickListener authClickListener) {
        authClickListener.onMapBtnClick();
    }

    @Override
    public void openNews(AuthClickListener authClickListener) {
        authClickListener.onNewsBtnClick();
    }

    @Override
    public void openRates(AuthClickListener authClickListener) {
        authClickListener.onRatesBtnClick();
    }

    @Override
    public void openRemindLogin(AuthClickListener authClickListener) {
        authClickListener.onRemindLoginBtnClick();
    }

    @Override
    public void pcSdk4KeysImportClick(AuthClickListener authClickListener) {
        authClickListener.pcSdk4KeysImportClick();
    }

    @Override
    public void resetPin() {
        cancel();
    }

    @Override
    public void scanPCQRCode(AuthClickListener authClickListener) {
        authClickListener.scanPCQRCodeClick();
    }

    @Override
    public void showAboutApp(AuthClickListener authClickListener) {
        authClickListener.onAboutAppClick();
    }

    @Override
    public void signInByLogin(boolean isDemoMode, String login, String password) {
        // The login form is not part of PIN creation.
        cancel();
    }

    @Override
    public void signInByPin(String pin, boolean isSetupPin) {
        finishWithPin(pin);
    }

    @Override
    public void signInByPin(String pin, boolean isSetupPin, boolean fromTouchId) {
        finishWithPin(pin);
    }
}
