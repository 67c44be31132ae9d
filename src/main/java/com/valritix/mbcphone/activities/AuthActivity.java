/*
 * Runs the sign-in screen: it builds its layout by hand, swaps each login step (login form, PIN,
 * SMS or token code, sensor prompt, pay control, password change) into one content frame, and
 * shows the dialogs, while an injected presenter makes every decision. The presenter is attached
 * in onResume and detached in onPause, and the screen controller holds this activity and a
 * main-thread handler over the same window. Most user actions first ask the controller's
 * isDataReady: if it is true they run at once, and if not they are passed as a callback to its
 * start method. Pushed auth codes arrive through the AuthCodeHandler methods and are typed into
 * the SMS fragment.
 */
package com.valritix.mbcphone.activities;

import app.resources.ColorRes;
import app.resources.Drawables;
import app.resources.LayoutIds;
import app.resources.ResourceIds;
import app.resources.StringIds;
import app.resources.StyleRes;
import databinding.AuthBinding;
import lookup.ViewLookup;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.dialogs.bottomsheet.ItemPickerListener;
import com.valritix.mbcphone.dialogs.bottomsheet.SimpleListBottomFragment;
import com.valritix.mbcphone.fragments.PayControlAuthFragment;
import com.valritix.mbcphone.ms.biometric.FingerprintAuthenticator;
import com.valritix.mbcphone.push.AuthCodeHandler;
import com.valritix.mbcphone.screen.auth.activity.AuthActions;
import com.valritix.mbcphone.screen.auth.activity.AuthCallbackAdapter;
import com.valritix.mbcphone.screen.auth.activity.AuthPresenter;
import com.valritix.mbcphone.screen.auth.activity.AuthScreenController;
import com.valritix.mbcphone.screen.auth.activity.AuthView;
import com.valritix.mbcphone.screen.auth.activity.AuthClickListener;
import com.valritix.mbcphone.screen.auth.activity.PinLoginActions;
import com.valritix.mbcphone.screen.auth.login.SigninFragment;
import com.valritix.mbcphone.screen.auth.pin.PinCodeFragment;
import com.valritix.mbcphone.screen.auth.sensor.UseSensorFragment;
import com.valritix.mbcphone.screen.auth.sms.SmsLoginActions;
import com.valritix.mbcphone.screen.auth.sms.SmsLoginFragment;
import com.valritix.mbcphone.screen.model.LoginStage;
import com.valritix.mbcphone.screen.model.common.DocumentError;
import com.valritix.mbcphone.screen.model.docs.auth.GetSignatireMethodsResponse;
import com.valritix.mbcphone.screen.settings.changepassword.ChangePasswordFragment;
import com.valritix.mbcphone.threads.worker.CustsBranchesDataWorker;
import com.valritix.mbcphone.toolset.AuthDialogCallback;
import com.valritix.mbcphone.toolset.SessionErrorChecker;
import com.valritix.mbcphone.toolset.StyleCache;
import com.valritix.mbcphone.toolset.LocalizationUtils;
import com.valritix.mbcphone.toolset.utils.DialogHelper;
import com.valritix.mbcphone.toolset.utils.ThemeResources;
import com.valritix.mbcphone.view.styled.StyledAlertDialog;
import com.valritix.mbcphone.view.styled.StyledRelativeLayout;

import java.util.Calendar;
import java.util.List;

/**
 * One object acts as the presenter's view, as the action target for the auth and SMS screens, and
 * as the receiver of pushed auth codes, so all of these reach the presenter through this class.
 */
public class AuthActivity extends AppCompatActivity implements AuthView, AuthActions, SmsLoginActions, AuthCodeHandler {

    /**
     * Tag under which showSignatureMethods shows the bottom sheet in the fragment manager.
     */
    private static final String SELECT_SIGNATURE_METHOD_FRAGMENT_TAG = "SELECT_SIGNATURE_METHOD_FRAGMENT_TAG";
    /**
     * Built by hand in onCreate and null before that; showProgress, hideProgress and
     * onStylesLoaded depend on it.
     */
    private AuthBinding binding;
    /**
     * Not assigned in this class, but onResume and most action methods call it, so it must be set
     * before onResume runs.
     */
    AuthPresenter presenter;
    private InputMethodManager imm;

    /**
     * Links the two bottom-sheet callbacks: onItemClick sets it so the onDismiss that follows does
     * not count as a cancel, and every onDismiss clears it for the next sheet.
     */
    private boolean signatureMethodSelected;
    /**
     * Wall-clock milliseconds recorded at the end of a successful onCreate and returned by
     * getPageCreationTime; it stays 0 until then.
     */
    private long pageCreationTime;

    /**
     * Gates actions on data readiness; its activity and handler fields are set only between
     * onResume and onPause.
     */
    AuthScreenController authPageOnClickListener;

    /**
     * Fills the biometric prompt's title, subtitle and cancel label from localized strings; a new
     * object is built for each fingerprint enrolment started from the sensor fragment's listener.
     */
    private biometric.BiometricAuthSettings buildBiometricAuthSettings() {
        final biometric.BiometricAuthSettings biometricAuthSettings = new biometric.BiometricAuthSettings();
        biometricAuthSettings.title = LocalizationUtils.getLocalizedString(this, StringIds.touchId);
        biometricAuthSettings.subtitle = LocalizationUtils.getLocalizedString(this, StringIds.useTouchForConfirm);
        biometricAuthSettings.cancelText = LocalizationUtils.getLocalizedString(this, StringIds.cancel);
        return biometricAuthSettings;
    }

    /**
     * The three pay-control callbacks do nothing themselves and only forward to the presenter.
     */
    @Override public void continuePayControlAuth() {
        presenter.continuePayControlAuth();
    }

    @Override public void cancelPayControlAuth() {
        presenter.cancelPayControlAuth();
    }

    @Override public void onPayControlAuthFailed() {
        presenter.onPayControlAuthFailed();
    }

    // ------------- Lifecycle methods ---------------

    @Override
    public void onBackPressed() {
        // super runs first, so the back stack is popped or the activity finishes; then PIN setup
        // and pay-control auth are both cancelled on every back press, whatever screen was
        // showing.
        super.onBackPressed();
        presenter.cancelSetupPinCode();
        cancelPayControlAuth();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Injection happens before super.onCreate, so injected fields are set before any fragments
        // restored by super can call back into the activity.
        dagger.android.AndroidInjection.inject(this);
        super.onCreate(savedInstanceState);
        // Inflated with no parent; the root must be a StyledRelativeLayout, or the cast fails.
        View rootView = getLayoutInflater().inflate(LayoutIds.auth_activity, null, false);
        StyledRelativeLayout rootLayout = (StyledRelativeLayout) rootView;

        // viewId tracks which required view is being looked up, so the exception at the end names
        // the one that is missing: contentFrame if the frame is absent, progressFragment if only
        // the progress view is.
        int viewId = ResourceIds.contentFrame;
        FrameLayout contentFrame = (FrameLayout) ViewLookup.findChildView(viewId, rootView);
        if (contentFrame != null) {
            viewId = ResourceIds.progressFragment;
            View view = ViewLookup.findChildView(viewId, rootView);
            if (view != null) {
                StyledRelativeLayout progressLayout = (StyledRelativeLayout) view;
                // Wraps the progress container; showProgress and hideProgress toggle this holder's
                // view field.
                views.OperationCallback progressBinding = new views.OperationCallback(28, progressLayout, progressLayout);

                // The root layout is passed as the background too, so onStylesLoaded paints the
                // whole screen.
                binding = new AuthBinding(rootLayout, rootLayout, contentFrame, progressBinding);

                setContentView(rootLayout);
                imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

                // A static flag, set to true again on each creation of this screen.
                CustsBranchesDataWorker.setShouldShowLicenseWarning(true);

                // запоминаем время регистрации вью
                pageCreationTime = Calendar.getInstance().getTimeInMillis();
                // The early return marks success; reaching the code below means one of the two
                // views was not found.
                return;
            }
        }
        // Looks up the resource name of the missing id so the thrown exception names the view.
        String resourceName = rootView.getResources().getResourceName(viewId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with onViewDetached in onPause, so the presenter holds this view only while the
        // activity is resumed.
        presenter.onViewAttached(this);
        authPageOnClickListener.activity = this;
        // A Handler on the main looper runs the work posted to it on the UI thread.
        authPageOnClickListener.handler = new Handler(Looper.getMainLooper());
    }

    @Override
    public void onPause() {
        // The presenter is detached before super.onPause, and the controller's references are
        // cleared afterwards so it does not keep the paused activity.
        presenter.onViewDetached();
        super.onPause();
        authPageOnClickListener.activity = null;
        authPageOnClickListener.handler = null;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 103 is handled here: RESULT_OK reopens the sign-in form, and any other
        // result for 103 does nothing. Every other request code goes to super so that results
        // still reach fragments.
        switch (requestCode) {
            case REQUEST_CODE_ENTRY_ACTIVITY:
                if (resultCode == RESULT_OK) {
                    presenter.openSignInForm();
                }
                break;
            default:
                super.onActivityResult(requestCode, resultCode,data);
                break;
        }
    }

    @Override
    public void showProgress() {
        // The keyboard is hidden before the content is hidden, while the focused field is still
        // there to give a window token.
        hideKeyboard();
        binding.content.setVisibility(View.GONE);
        ((StyledRelativeLayout) binding.progress.view).setVisibility(View.VISIBLE);
    }

    @Override
    public void hideProgress() {
        binding.content.setVisibility(View.VISIBLE);
        ((StyledRelativeLayout) binding.progress.view).setVisibility(View.GONE);
    }

    @Override
    public long getPageCreationTime() {
        return pageCreationTime;
    }

    private void hideKeyboard() {
        // With no focused view there is no token, so nothing is hidden.
        View currentFocus = getCurrentFocus();
        if (currentFocus != null) {
            imm.hideSoftInputFromWindow(currentFocus.getWindowToken(), 0);
        }
    }

    /**
     * Two outcomes. If no background image value is stored for the theme and the style prefs hold
     * a styles hash, the screen gets a flat theme colour and the method returns. Otherwise, for
     * example when an image is stored or no hash exists yet, the themed drawable is loaded, with
     * auth_bg as the fallback.
     */
    @Override
    public void onStylesLoaded() {
        int key = StringIds.key_loginBackgroundImage;
        if (!ThemeResources.hasStoredThemeValue(this, key)) {
            ThemeResources.getThemeManager();
            if (StyleCache.getPreferences().getString("prefs_key_styles_hash", null) != null) {
                // The returned value is used directly as a colour int, with login_background_color
                // as the fallback.
                int resId = ThemeResources.getThemeColor(this, StringIds.key_loginBackgroundColor, ColorRes.login_background_color);
                binding.background.setBackgroundColor(resId);
                return;
            }
        }
        // Меняем фоновое изображение
        Drawable drawable = ThemeResources.loadThemeDrawable(
                this,key, Drawables.auth_bg, true, false);
        binding.background.setBackground(drawable);
    }

    /**
     * Same pattern for each menu action down to showAboutApp: if the controller's data is ready,
     * the listener method runs now; if not, a method reference to it is passed to start.
     */
    @Override public void openAppLanguages(AuthClickListener menuClickAction) {
        AuthScreenController menuClickListener = authPageOnClickListener;
        if (menuClickListener.isDataReady()) {
            menuClickAction.onAppLanguagesClick();
        } else {
            menuClickListener.start(menuClickAction::onAppLanguagesClick);
        }
    }

    @Override public void openChat(AuthClickListener menuClickAction) {
        AuthScreenController menuClickListener = authPageOnClickListener;
        if (menuClickListener.isDataReady()) {
            menuClickAction.onChatBtnClick();
        } else {
            menuClickListener.start(menuClickAction::onChatBtnClick);
        }
    }

    @Override public void openMap(AuthClickListener menuClickAction) {
        AuthScreenController menuClickListener = authPageOnClickListener;
        if (menuClickListener.isDataReady()) {
            menuClickAction.onMapBtnClick();
        } else {
            menuClickListener.start(menuClickAction::onMapBtnClick);
        }
    }

    @Override public void openNews(AuthClickListener menuClickAction) {
        AuthScreenController menuClickListener = authPageOnClickListener;
        if (menuClickListener.isDataReady()) {
            menuClickAction.onNewsBtnClick();
        } else {
            menuClickListener.start(menuClickAction::onNewsBtnClick);
        }
    }

    @Override public void openRates(AuthClickListener menuClickAction) {
        AuthScreenController menuClickListener = authPageOnClickListener;
        if (menuClickListener.isDataReady()) {
            menuClickAction.onRatesBtnClick();
        } else {
            menuClickListener.start(menuClickAction::onRatesBtnClick);
        }
    }

    @Override public void openRemindLogin(AuthClickListener menuClickAction) {
        AuthScreenController menuClickListener = authPageOnClickListener;
        if (menuClickListener.isDataReady()) {
            menuClickAction.onRemindLoginBtnClick();
        } else {
            menuClickListener.start(menuClickAction::onRemindLoginBtnClick);
        }
    }

    @Override public void showAboutApp(AuthClickListener menuClickAction) {
        AuthScreenController menuClickListener = authPageOnClickListener;
        if (menuClickListener.isDataReady()) {
            menuClickAction.onAboutAppClick();
        } else {
            menuClickListener.start(menuClickAction::onAboutAppClick);
        }
    }

    /**
     * Unlike the menu actions above, this one and the QR scan skip the readiness check and run at
     * once.
     */
    @Override public void pcSdk4KeysImportClick(AuthClickListener menuClickAction) {
        menuClickAction.pcSdk4KeysImportClick();
    }

    @Override public void scanPCQRCode(AuthClickListener menuClickAction) {
        menuClickAction.scanPCQRCodeClick();
    }

    @Override public void openScreenToSetupLoginPin() {
        // Setup flag true. The screen goes on the back stack, so Back returns to the previous
        // fragment and onBackPressed also cancels the PIN setup.
        PinCodeFragment fragment = PinCodeFragment.newInstance(true, 0);
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(ResourceIds.contentFrame, fragment, PinCodeFragment.TAG);
        ft.addToBackStack(PinCodeFragment.TAG);
        ft.commit();
    }

    /**
     * Replaced without a back-stack entry, so Back from the login form does not return to the
     * fragment it replaced.
     */
    @Override public void openSignInByLoginForm() {
        SigninFragment fragment = SigninFragment.newInstance();
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(ResourceIds.contentFrame, fragment);
        ft.commit();
    }

    /**
     * The PIN sign-in form also stays off the back stack; its setup flag is false and its second
     * argument differs from the setup screen's.
     */
    @Override public void openSignInByPinForm() {
        PinCodeFragment fragment = PinCodeFragment.newInstance(false, 1);
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(ResourceIds.contentFrame, fragment, PinCodeFragment.TAG);
        ft.commit();
    }

    @Override public void checkCode(String exchangeId) {
        presenter.checkCode(exchangeId);
    }

    @Override public void sendCodeAgain() {
        presenter.sendCodeAgain();
    }

    /**
     * Cancelling code entry reopens sign-in through the presenter instead of popping the back
     * stack.
     */
    @Override public void cancelInputCode() {
        presenter.openSignInForm();
    }

    @Override public void cancelPinOpenSignInByLoginForm() {
        presenter.openSignInByLoginForm();
    }

    /**
     * The lambda captures the credentials, so a deferred run uses the same login and password that
     * were passed in.
     */
    @Override public void signInByLogin(boolean isDemoMode, String login, String password) {
        AuthScreenController menuClickListener = authPageOnClickListener;
        PinLoginActions pinLoginActions = presenter;

        if (menuClickListener.isDataReady()) {
            pinLoginActions.signInByLogin(isDemoMode, login, password);
        } else {
            menuClickListener.start(() -> pinLoginActions.signInByLogin(isDemoMode, login, password));
        }
    }

    @Override public void signInByPin(String pin, boolean isSetupPin, boolean fromTouchId) {
        AuthScreenController menuClickListener = authPageOnClickListener;
        PinLoginActions pinLoginActions = presenter;

        if (menuClickListener.isDataReady()) {
            pinLoginActions.signInByPin(pin, isSetupPin, fromTouchId);
        } else {
            menuClickListener.start(() -> pinLoginActions.signInByPin(pin, isSetupPin, fromTouchId));
        }
    }

    /**
     * The two-argument overload defers through AuthCallbackAdapter instead of a lambda, passing
     * the presenter, the PIN, the setup flag and 0.
     */
    @Override public void signInByPin(String pin, boolean isSetupPin) {
        AuthScreenController menuClickListener = authPageOnClickListener;
        PinLoginActions pinLoginActions = presenter;

        if (menuClickListener.isDataReady()) {
            pinLoginActions.signInByPin(pin, isSetupPin);
        } else {
            menuClickListener.start(new AuthCallbackAdapter(pinLoginActions, pin, isSetupPin, 0));
        }
    }

    /**
     * Resetting the PIN is gated on data readiness like sign-in.
     */
    @Override public void resetPin() {
        AuthScreenController menuClickListener = authPageOnClickListener;
        PinLoginActions pinLoginActions = presenter;

        if (menuClickListener.isDataReady()) {
            pinLoginActions.resetPin();
        } else {
            menuClickListener.start(pinLoginActions::resetPin);
        }
    }

    /**
     * Cancelling PIN setup goes on to the main screen, not back to login.
     */
    @Override public void cancelSetupPinCode() {
        openMainScreen();
    }

    @Override public void openMainScreen() {
        // Starts the main screen with a reload intent; this activity is not finished here.
        startActivity(MainScreenActivity.getMainScreenReloadIntent(this));
    }

    @Override public String getCurrentLogin() {
        return presenter.getCurrentLogin();
    }

    @Override public void hideTouchInFragment() {
        // The instanceof check turns the call into a no-op when no fragment has this tag or it is
        // not a PinCodeFragment.
        Fragment fragment = getSupportFragmentManager().findFragmentByTag("SETUP_NEW_PIN_FRAGMENT_TAG");
        if (fragment instanceof PinCodeFragment) {
            ((PinCodeFragment) fragment).hideFingerPrintButton();
        }
    }

    /**
     * Both sensor messages share one screen; restoring touch forces touch enabled and sets the
     * restore flag.
     */
    @Override public void showMessageCompleteSetPinCode(String generatedPin, boolean isTouchEnabled) {
        showUseSensorFragment(generatedPin, isTouchEnabled, false);
    }

    @Override public void showMessageRestoreTouch(String pin) {
        showUseSensorFragment(pin, true, true);
    }

    private void showUseSensorFragment(String pin, boolean isTouchEnabled, boolean restoreTouch) {
        UseSensorFragment fragment = UseSensorFragment.getInstance(isTouchEnabled, restoreTouch);
        // Decision table: accepted with touch available starts fingerprint enrolment and returns
        // without continuing sign-in; declined with touch available saves the preference as false
        // and then continues; with no touch, accepted or declined, sign-in simply continues.
        fragment.setListener((touchAvailable, accepted) -> {
            if (accepted) {
                if (touchAvailable) {
                    FingerprintAuthenticator authenticator = new FingerprintAuthenticator(this,
                            buildBiometricAuthSettings());
                    presenter.fingerprintAuthenticateAndSaveHash(pin, authenticator);
                    return;
                }
            } else if (touchAvailable) {
                presenter.saveUserTouchPreference(false);
            }
            presenter.continueSignInAfterSetPin();
        });
        // Progress is hidden so that the new fragment is visible.
        hideProgress();
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(ResourceIds.contentFrame, fragment, UseSensorFragment.TAG)
                .addToBackStack(UseSensorFragment.TAG)
                .commit();
    }

    @Override public void showScreenInputSmsCodeOrEtokenCode(String codeType, String message, String login) {
        // The SMS tag matters: showError, showMessageWrongCodeInput, isReadyForHandlingAuthCode
        // and onReceiveAuthCode all find this fragment by it.
        SmsLoginFragment fragment = SmsLoginFragment.newInstance(codeType, message, login);
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(ResourceIds.contentFrame, fragment, SmsLoginFragment.TAG);
        ft.addToBackStack(SmsLoginFragment.TAG);
        ft.commit();
    }

    /**
     * Both OK and cancel open the change-password screen, so dismissing the dialog does not skip
     * the password change.
     */
    @Override public void showDialogChangePassword() {
        StyledAlertDialog.Builder builder = new StyledAlertDialog.Builder(this, StyleRes.BasicAlertDialog);
        builder.setTitle(LocalizationUtils.getLocalizedString(this, StringIds.attention));
        builder.setMessage(LocalizationUtils.getLocalizedString(this, StringIds.dialogPasswordExpiredNeedUpdate));
        builder.setPositiveButton(LocalizationUtils.getLocalizedString(this, StringIds.dialogOK), (dialog, which) -> showChangePasswordScreen());
        builder.setOnCancelListener(dialog -> showChangePasswordScreen());
        builder.show();
    }

    private void showChangePasswordScreen() {
        ChangePasswordFragment fragment = ChangePasswordFragment.newInstance(false);
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(ResourceIds.contentFrame, fragment);
        // Added to the back stack without a name, so Back returns to the screen it replaced.
        ft.addToBackStack(null);
        ft.commit();
    }

    /**
     * Pressing OK or cancelling the dialog both reopen the sign-in form through the presenter.
     */
    @Override public void showErrorAndOpenSigninScreen(String errorMessage) {
        StyledAlertDialog.Builder builder = new StyledAlertDialog.Builder(this, StyleRes.BasicAlertDialog);
        builder.setTitle(LocalizationUtils.getLocalizedString(this, StringIds.errorAuthESign));
        builder.setMessage(errorMessage);
        builder.setPositiveButton(LocalizationUtils.getLocalizedString(this, StringIds.dialogOK), (dialog, which) -> presenter.openSignInForm());
        builder.setOnCancelListener(dialog -> presenter.openSignInForm());
        builder.show();
    }

    /**
     * If the SMS screen is present, its timer and time label are hidden, the code action button is
     * shown and code input is disabled before the warning appears; otherwise only the warning is
     * shown.
     */
    @Override public void showError(String errorMessage) {
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(SmsLoginFragment.TAG);
        if (fragment instanceof SmsLoginFragment) {
            SmsLoginFragment smsFragment = (SmsLoginFragment) fragment;
            smsFragment.setTimerVisibility(false);
            smsFragment.setCodeActionButtonVisibility(true);
            smsFragment.setCodeActionTimeLabelVisibility(false);
            smsFragment.setCodeEnabled(false);
        }
        DialogHelper.showWarningDialog(this, errorMessage);
    }

    /**
     * Sign-in continues whether the dialog is confirmed or cancelled.
     */
    @Override public void showMessageAndContinueSignIn(String title, String message) {
        StyledAlertDialog.Builder builder = new StyledAlertDialog.Builder(this, StyleRes.BasicAlertDialog);
        builder.setMessage(message);
        builder.setTitle(title);
        builder.setPositiveButton(LocalizationUtils.getLocalizedString(this, StringIds.dialogOK), (dialog, which) -> presenter.continueSignInAfterSetPin());
        builder.setOnCancelListener(dialog -> presenter.continueSignInAfterSetPin());
        builder.show();
    }

    @Override public void showMessageWrongCodeInput(String errorText) {
        // Once the warning is acknowledged, the SMS fragment, if it is still there, resets its
        // input state for another try.
        DialogHelper.showWarningWithListener(this, errorText, bundle -> {
            SmsLoginFragment fragment = (SmsLoginFragment) getSupportFragmentManager()
                    .findFragmentByTag(SmsLoginFragment.TAG);
            if (fragment != null) {
                fragment.refreshSmsInputState();
            }
        });
    }

    /**
     * Pay-control auth is cancelled right after the warning is shown, not when the warning closes.
     */
    @Override public void showErrorAndMakeAuth(String errorText) {
        DialogHelper.showWarningDialog(this, errorText);
        cancelPayControlAuth();
    }

    @Override public void showErrorAndCloseApp(String message) {
        // finish is passed as the dialog's listener, so the activity stays open until that
        // listener fires.
        DialogHelper.showMessageDialog(this, message, null, bundle -> finish());
    }

    @Override
    public void showAppTermsAgreementDialog() {
        // The presenter learns of acceptance only through the dialog's listener.
        DialogHelper.showWarningWithListener(
            this,
            getString(StringIds.appTermsAgreementText),
            bundle -> presenter.onAppTermsAccepted()
        );
    }

    @Override public void showScreenPayControlAuth(String confirmType, String loginType, LoginStage loginStage) {
        // confirmType is stored under AuthProfileUID and loginType under PC_KEY_ID; the stage is
        // added as a Serializable.
        Bundle args = androidx.mediarouter.media.CommonCalls.bundleOf("AuthProfileUID", confirmType, "PC_KEY_ID", loginType);
        args.putSerializable("LOGIN_STAGE", loginStage);

        Fragment fragment = new PayControlAuthFragment();
        fragment.setArguments(args);

        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // The same string serves as fragment tag and back-stack name.
        ft.replace(ResourceIds.contentFrame, fragment, "PAY_CONTROL_AUTH_FRAGMENT");
        ft.addToBackStack("PAY_CONTROL_AUTH_FRAGMENT");
        ft.commit();
    }

    @Override public void onServerHostChanged() {
        presenter.onServerHostChanged();
    }

    /**
     * True only when the SMS fragment exists and its codeType argument equals "sms"; any other
     * code type gives false. With the constant first, a missing codeType compares as false instead
     * of throwing.
     */
    @Override public boolean isReadyForHandlingAuthCode() {
        SmsLoginFragment smsFragment = (SmsLoginFragment) getSupportFragmentManager().findFragmentByTag(SmsLoginFragment.TAG);
        return smsFragment != null && "sms".equals(smsFragment.getArguments().getString("codeType"));
    }

    @Override public boolean isStateMatchPush() {
        return presenter.isStateMatchPush();
    }

    /**
     * Delivers a pushed code by typing it into the SMS fragment found by its tag.
     */
    @Override public void onReceiveAuthCode(String authCode) {
        SmsLoginFragment fragment = (SmsLoginFragment) getSupportFragmentManager().findFragmentByTag(SmsLoginFragment.TAG);
        fragment.enterAuthCode(authCode);
    }

    @Override public void onPushRegistrationComplete() {
        presenter.onPushRegistrationComplete();
    }

    @Override public void onPushRegistrationFailed(String systemErrorReason) {
        presenter.onPushRegistrationFailed(systemErrorReason);
    }

    /**
     * Shows the signature confirmations in a bottom sheet; the presenter gets either the picked
     * method or a cancel.
     */
    @Override public void showSignatureMethods(List<GetSignatireMethodsResponse.SignatureConfirmation> signatureConfirmations, String title) {
        SimpleListBottomFragment<GetSignatireMethodsResponse.SignatureConfirmation> dialogFragment = new SimpleListBottomFragment<>();
        dialogFragment.setList(signatureConfirmations);
        dialogFragment.setListener(new ItemPickerListener<GetSignatireMethodsResponse.SignatureConfirmation>() {
            @Override public void onItemClick(GetSignatireMethodsResponse.SignatureConfirmation t) {
                signatureMethodSelected = true;
                presenter.selectSignatureMethod(t);
            }

            // A dismiss after a pick finds the flag set and does not cancel; a dismiss with no
            // pick cancels the selection.
            @Override public void onDismiss() {
                if (!signatureMethodSelected) {
                    presenter.cancelSelectSignatureMethod();
                }
                signatureMethodSelected = false;
            }
        });
        // With no title the sheet gets no arguments at all.
        if (title != null) {
            Bundle args = new Bundle();
            args.putString("Title", title);
            dialogFragment.setArguments(args);
        }
        dialogFragment.show(getSupportFragmentManager(), SELECT_SIGNATURE_METHOD_FRAGMENT_TAG);
    }

    /**
     * Null does nothing. The code is upper-cased, so "p312" matches as well: P311 shows a confirm
     * dialog with Update and Cancel labels, P312 and P319 show a warning, and any other code goes
     * to the session-expiry check, which reports whether it handled the error. An error that is
     * not handled, or that has no code, falls back to the string overload.
     */
    @Override public void showErrorAndMakeAuth(DocumentError errorResponse) {
        boolean handled = false;

        if (errorResponse == null) {
            return;
        }

        // Despite its name, this is the app's session error checker, not a message.
        SessionErrorChecker errorMessage = MBSClient.getAppContext().getErrorHandler();
        DocumentError.Message responseMessage = errorResponse.message;
        if ((responseMessage != null) && !TextUtils.isEmpty(responseMessage.code)) {
            switch (errorResponse.message.code.toUpperCase()) {
                case "P311": {
                    Bundle arguments = new Bundle();
                    arguments.putString("labelButtonPositive", LocalizationUtils.getLocalizedString(this, StringIds.update));
                    arguments.putString("labelButtonNegative", LocalizationUtils.getLocalizedString(this, StringIds.cancel));
                    DialogHelper.showConfirmDialog(this, errorResponse.message.text, arguments, new AuthDialogCallback(this));
                    handled = true;
                    break;
                }
                case "P312":
                case "P319":
                    DialogHelper.showWarningWithListener(this, errorResponse.message.text, new AuthDialogCallback(this));
                    handled = true;
                    break;
                default: {
                    DocumentError.Message message = errorResponse.message;
                    handled = errorMessage.checkSessionExpired(message.code, message.text);
                    break;
                }
            }
        }

        if (!handled) {
            // With no message object, null text is passed on to the warning.
            showErrorAndMakeAuth(responseMessage != null ? responseMessage.text : null);
        }
    }

    /**
     * Request code matched in onActivityResult for the entry activity.
     */
    private final static int REQUEST_CODE_ENTRY_ACTIVITY = 103;
}
