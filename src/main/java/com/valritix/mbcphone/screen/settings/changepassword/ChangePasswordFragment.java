/*
 * Shows the change-password form, binds its views, and forwards user actions to an injected
 * presenter while showing whatever the presenter asks for. A launch flag saying whether
 * authorization is completed is read in onCreate, passed to the presenter, and decides the layout.
 * Before authorization the form takes auth-page colors and offers a remind-password or
 * restore-access button. After it, the title is hidden and the submit button hides while the
 * keyboard is up. The presenter is attached in onResume and detached in onPause, so its updates
 * reach this screen only while resumed, and both alert dialogs end in a logout when they report a
 * result.
 */
package com.valritix.mbcphone.screen.settings.changepassword;

import app.resources.ColorRes;
import app.resources.Dimens;
import app.resources.LayoutIds;
import app.resources.ResourceIds;
import app.resources.StringIds;
import app.callbacks.AppKillStateHolder;
import app.ui.binding.LoginFormBinding;
import dagger.android.support.AndroidSupportInjection;
import views.ViewFinder;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;

import com.valritix.mbcphone.activities.ActivityScreen;
import com.valritix.mbcphone.activities.ContainerActivity;
import com.valritix.mbcphone.activities.RestoreAccessActivity;
import com.valritix.mbcphone.structures.FunctionalitySettings;
import com.valritix.mbcphone.structures.SettingKey;
import com.valritix.mbcphone.toolset.utils.DialogHelper;
import com.valritix.mbcphone.toolset.utils.ThemeResources;
import com.valritix.mbcphone.toolset.LocalizationUtils;
import com.valritix.mbcphone.view.Keyboard;
import com.valritix.mbcphone.view.styled.StyledAppCompatTextView;
import com.valritix.mbcphone.view.styled.StyledConstraintLayout;
import com.valritix.mbcphone.view.styled.StyledGradientButton;
import com.valritix.mbcphone.view.styled.StyledMaterialButton;
import com.valritix.mbcphone.view.styled.StyledRelativeLayout;
import com.valritix.mbcphone.view.styled.StyledTextInputEditText;
import com.valritix.mbcphone.view.styled.StyledTextInputLayout;
import com.google.firebase.messaging.MultiRoleBinding;

public class ChangePasswordFragment extends Fragment implements ChangePasswordView, View.OnClickListener {

    /**
     * Assigned by ChangePasswordFragmentInjector from the same package. onCreate already calls it,
     * so injection in onAttach has to come first.
     */
    ChangePasswordFragmentContract.Presenter presenter;

    /**
     * Built in onCreateView once every required view is found. It stays null when onCreateView
     * returns early, so the methods that read it depend on a view having been created.
     */
    private LoginFormBinding binding;

    /**
     * Copied from the launch arguments in onCreate; false when no arguments were set.
     */
    private boolean isAuthorizationCompleted;
    /**
     * Read from the functionality settings in onCreate. It switches the remind button between
     * restore-access wording, which opens RestoreAccessActivity, and remind-password wording,
     * which opens ContainerActivity.
     */
    private boolean isRestoreAccessRecoveryEnabled;

    /**
     * The arguments hold only the authorization flag, which onCreate reads back under the same
     * key.
     */
    public static ChangePasswordFragment newInstance(boolean isAuthorizationCompleted) {
        Bundle args = new Bundle(1);
        args.putBoolean("IsAuthorizationCompleted", isAuthorizationCompleted);
        ChangePasswordFragment streamFragment = new ChangePasswordFragment();
        streamFragment.setArguments(args);
        return streamFragment;
    }

    /**
     * Applies the flag-dependent layout to the bound views, so it must run after binding is set.
     * It changes nothing when the fragment has no context or activity.
     */
    private void setupView() {
        if (getContext() == null || getActivity() == null) {
            return;
        }
        binding.title.setText(LocalizationUtils.getLocalizedString(getContext(), StringIds.changePasswordTitle));
        // Before authorization the form gets a top margin, side padding and auth-page colors, and
        // the remind button gets its text and this fragment as its click listener.
        if (!isAuthorizationCompleted) {
            // The cast requires the controls container's parent to be a RelativeLayout; other
            // layout params would throw ClassCastException.
            ViewGroup.MarginLayoutParams alp = (RelativeLayout.LayoutParams) binding.controlsContainer.getLayoutParams();
            alp.setMargins(0, getContext().getResources().getDimensionPixelOffset(Dimens.extra_large_horizontal_margin), 0, 0);
            binding.controlsContainer.setLayoutParams(alp);
            binding.title.setTextColor(ThemeResources.getThemeColor(getContext(), StringIds.key_authPageTextColor, ColorRes.auth_page_text_color));
            int padding = getContext().getResources().getDimensionPixelOffset(Dimens.auth_page_side_padding);
            // Only the left and right padding change; top and bottom keep their current values.
            binding.controlsContainer.setPadding(padding, binding.controlsContainer.getPaddingTop(), padding, binding.controlsContainer.getPaddingBottom());
            updateColorForAuthPage(binding.oldPasswordWrapper);
            updateColorForAuthPage(binding.oldPassword);
            updateColorForAuthPage(binding.newPasswordWrapper);
            updateColorForAuthPage(binding.newPassword);
            updateColorForAuthPage(binding.newPasswordConfirmWrapper);
            updateColorForAuthPage(binding.newPasswordConfirm);
            updateColorForAuthPage((StyledGradientButton) binding.btnChangePassword.target);
            binding.btnRemindPassword.setText(isRestoreAccessRecoveryEnabled ? LocalizationUtils.getLocalizedString(getContext(), StringIds.restoreAccessForgotPassword) : LocalizationUtils.getLocalizedString(getContext(), StringIds.remindPassword));
            binding.btnRemindPassword.setOnClickListener(this);
        } else {
            // After authorization the title is hidden. The listener added next runs on every
            // global layout pass and is not removed in this class.
            binding.title.setVisibility(View.GONE);
            // Hide the change password button while the keyboard is shown
            binding.coordinatorLayout.getViewTreeObserver().addOnGlobalLayoutListener(() -> ((StyledGradientButton) binding.btnChangePassword.target).setVisibility(Keyboard.isKeyboardShown(binding.coordinatorLayout) ? View.GONE : View.VISIBLE));
        }
        // Visible only before authorization, matching the branch above where its click listener is
        // set.
        binding.btnRemindPassword.setVisibility(isAuthorizationCompleted ? View.GONE : View.VISIBLE);
    }

    /**
     * In restore-access mode, RestoreAccessActivity starts for a result under its request code.
     * Otherwise ContainerActivity opens with a TARGET_FRAGMENT extra naming the remind screen and
     * is started without a result.
     */
    private void showRemindLogin() {
        if (getContext() == null) {
            return;
        }
        Intent intent = new Intent();
        if (isRestoreAccessRecoveryEnabled) {
            intent.setClass(getActivity(), RestoreAccessActivity.class);
            startActivityForResult(intent, RestoreAccessActivity.RESTORE_ACCESS_REQUEST_CODE);
        } else {
            intent.setClass(getContext(), ContainerActivity.class);
            intent.putExtra("TARGET_FRAGMENT", ActivityScreen.REMIND_LOGIN_OR_PASSWORD);
            getContext().startActivity(intent);
        }
    }

    /**
     * Each overload recolors one view type for the auth page. Every call passes a theme key
     * together with a color resource.
     */
    private void updateColorForAuthPage(@NonNull StyledTextInputLayout v) {
        v.updateAccentColor(StringIds.key_loginInputAccentColor, ColorRes.auth_input_accent_color);
        v.updateIdleColor(StringIds.key_loginInputHintColor, ColorRes.auth_input_idle_color);
        v.updateEndIconTintColor(StringIds.key_loginInputAccentColor, ColorRes.auth_input_accent_color);
    }

    private void updateColorForAuthPage(@NonNull StyledTextInputEditText v) {
        v.updateTextColor(StringIds.key_loginInputTextColor, ColorRes.auth_input_text_color);
        v.updateColors(StringIds.key_loginInputAccentColor, ColorRes.auth_input_accent_color, StringIds.key_loginInputHintColor, ColorRes.auth_input_idle_color);
        v.updateCompoundDrawablesTint(StringIds.key_loginInputAccentColor, ColorRes.auth_input_accent_color);
    }

    private void updateColorForAuthPage(@NonNull StyledGradientButton v) {
        v.updateEnabledColors(StringIds.key_loginButtonFirstColor, ColorRes.login_button_first_color,
                StringIds.key_loginButtonSecondColor, ColorRes.login_button_second_color);
        v.updateDisabledColors(StringIds.key_loginButtonColorDisabled, ColorRes.login_button_color_disabled,
                StringIds.key_loginButtonColorDisabled, ColorRes.login_button_color_disabled);
        v.updateTextColor(StringIds.key_loginButtonTextColor, ColorRes.login_button_text_color,
                StringIds.key_loginButtonTextColorDisabled, ColorRes.login_button_text_color_disabled);
    }

    @Override
    public void onAttach(Context context) {
        // Injection runs before super.onAttach and therefore before onCreate, which already calls
        // the injected presenter.
        AndroidSupportInjection.inject(this);
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The restore-access flag is computed once per creation from these functionality settings.
        FunctionalitySettings settings = androidx.mediarouter.media.CommonCalls.functionalitySettings();
        isRestoreAccessRecoveryEnabled = androidx.mediarouter.media.CommonCalls.settingEquals(SettingKey.RESTORE_AUTH_RECOVERY_ENABLED, settings, "restoreAuthAccess", "1");
        Bundle args = getArguments();
        // Missing arguments leave the flag false, which selects the pre-authorization layout.
        isAuthorizationCompleted = args != null && getArguments().getBoolean("IsAuthorizationCompleted", false);
        // The presenter needs the flag before any reply arrives, because the flag decides how a
        // successful change is handled.
        presenter.setAuthorizationCompleted(isAuthorizationCompleted);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // When the hosting activity reports that the app was killed, no view is created and
        // binding stays unset.
        if (getActivity() instanceof AppKillStateHolder && (((AppKillStateHolder) getActivity()).isAppWasKilled())) {
            return null;
        }
        final View rootView = inflater.inflate(LayoutIds.fragment_change_password, container, false);
        // Look up every required view; the id of the first missing one is reported below
        int viewId = ResourceIds.btn_change_password;
        // viewId always holds the id being looked up, so a failed lookup falls through to the
        // exception with that id. For example, a missing new_password_confirm puts its resource
        // name in the message.
        View btnChangePassword = ViewFinder.findChildViewById(viewId, rootView);
        if (btnChangePassword != null) {
            // The change-password button is held wrapped. Later code reaches the real button
            // through its target field.
            MultiRoleBinding changePasswordButton = new MultiRoleBinding((StyledGradientButton) btnChangePassword, 6);
            viewId = ResourceIds.btn_remind_password;
            StyledMaterialButton btnRemindPassword = (StyledMaterialButton) ViewFinder.findChildViewById(viewId, rootView);
            if (btnRemindPassword != null) {
                viewId = ResourceIds.container;
                // The container view is only checked for presence; it is not kept.
                if ((StyledRelativeLayout) ViewFinder.findChildViewById(viewId, rootView) != null) {
                    viewId = ResourceIds.controls_container;
                    StyledConstraintLayout controlsContainer = (StyledConstraintLayout) ViewFinder.findChildViewById(viewId, rootView);
                    if (controlsContainer != null) {
                        viewId = ResourceIds.new_password;
                        StyledTextInputEditText newPassword = (StyledTextInputEditText) ViewFinder.findChildViewById(viewId, rootView);
                        if (newPassword != null) {
                            viewId = ResourceIds.new_password_confirm;
                            StyledTextInputEditText newPasswordConfirm = (StyledTextInputEditText) ViewFinder.findChildViewById(viewId, rootView);
                            if (newPasswordConfirm != null) {
                                viewId = ResourceIds.new_password_confirm_wrapper;
                                StyledTextInputLayout newPasswordConfirmWrapper = (StyledTextInputLayout) ViewFinder.findChildViewById(viewId, rootView);
                                if (newPasswordConfirmWrapper != null) {
                                    viewId = ResourceIds.new_password_wrapper;
                                    StyledTextInputLayout newPasswordWrapper = (StyledTextInputLayout) ViewFinder.findChildViewById(viewId, rootView);
                                    if (newPasswordWrapper != null) {
                                        viewId = ResourceIds.old_password;
                                        StyledTextInputEditText oldPassword = (StyledTextInputEditText) ViewFinder.findChildViewById(viewId, rootView);
                                        if (oldPassword != null) {
                                            viewId = ResourceIds.old_password_wrapper;
                                            StyledTextInputLayout oldPasswordWrapper = (StyledTextInputLayout) ViewFinder.findChildViewById(viewId, rootView);
                                            if (oldPasswordWrapper != null) {
                                                // The root view is the coordinator layout itself and
                                                // goes into the binding both as root and as
                                                // coordinator.
                                                CoordinatorLayout coordinatorLayout = (CoordinatorLayout) rootView;
                                                viewId = ResourceIds.title;
                                                StyledAppCompatTextView title = (StyledAppCompatTextView) ViewFinder.findChildViewById(viewId, rootView);
                                                if (title != null) {
                                                    this.binding = new LoginFormBinding(coordinatorLayout, changePasswordButton, btnRemindPassword, controlsContainer, newPassword, newPasswordConfirm, newPasswordConfirmWrapper, newPasswordWrapper, oldPassword, oldPasswordWrapper, coordinatorLayout, title);
                                                    // setupView runs before the button receives its text
                                                    // and click listener.
                                                    this.setupView();
                                                    ((StyledGradientButton) this.binding.btnChangePassword.target).setText(LocalizationUtils.getLocalizedString(this.getContext(), StringIds.changePassword));
                                                    ((StyledGradientButton) this.binding.btnChangePassword.target).setOnClickListener(this);
                                                    return this.binding.rootView;
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only when a lookup returned null; the exception names the last view looked up.
        String resourceName = rootView.getResources().getResourceName(viewId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @Override
    public void onPause() {
        // Detaching before super.onPause makes the presenter drop further view updates until
        // onResume attaches it again.
        presenter.onViewDetached();
        super.onPause();
    }

    @Override
    public void onResume() {
        // Attaching can immediately post the close-screen dialog when a password change has
        // already succeeded.
        presenter.onViewAttached(this);
        super.onResume();
    }

    @Override
    public void onClick(@NonNull View v) {
        // Only the two buttons route here, and the remind button is registered only before
        // authorization.
        int id = v.getId();
        if (id == ResourceIds.btn_change_password) {
            // All three fields are read as strings; validation and the duplicate-request check
            // happen in the presenter.
            presenter.changePasswordBtnClick(binding.oldPassword.getText().toString(),
                    binding.newPassword.getText().toString(),
                    binding.newPasswordConfirm.getText().toString());
        } else if (id == ResourceIds.btn_remind_password) {
            showRemindLogin();
        }
    }

    @Override
    public void clearNewAndConfirmPassword() {
        // Passing null empties the fields, and focus moves to the new password field for re-entry.
        binding.newPassword.setText(null);
        binding.newPasswordConfirm.setText(null);
        binding.newPassword.requestFocus();
    }

    @Override
    public void clearOldPassword() {
        binding.oldPassword.setText(null);
        binding.oldPassword.requestFocus();
    }

    @Override
    public void closeScreen(String title, String message) {
        // The dialog arguments carry the title under the key Title; the message is passed as its
        // own argument.
        Bundle bundle = androidx.mediarouter.media.CommonCalls.sizedBundleOf(1, "Title", title);
        // Selector 0 sends the dialog result to onCloseScreenResult, which logs out.
        DialogHelper.showAlertDialog(getActivity(), message, bundle, new ChangePasswordDialogListener(this, 0));
    }

    /**
     * The result bundle is ignored; closing the success dialog always ends in a logout through the
     * presenter.
     */
    public static void onCloseScreenResult(ChangePasswordFragment fragment, Bundle result) {
        fragment.presenter.logout();
    }

    /**
     * Also ignores the result and logs out, for the dialog shown by showErrorAndLogout.
     */
    public static void onErrorLogoutResult(ChangePasswordFragment fragment, Bundle result) {
        fragment.presenter.logout();
    }

    @Override
    public void setProgressVisibility(final boolean visibility) {
        // Skipped when the fragment has no activity. The host activity must be an
        // AppCompatActivity for the casts below.
        if (getActivity() == null) {
            return;
        }
        if (visibility) {
            DialogHelper.showProgress((AppCompatActivity) getActivity());
        } else {
            DialogHelper.hideProgress((AppCompatActivity) getActivity());
        }
    }

    @Override
    public void showError(String message) {
        // The host activity is cast to AppCompatActivity here too.
        DialogHelper.showErrorDialog((AppCompatActivity) getActivity(), message);
    }

    @Override
    public void showErrorAndLogout(String message) {
        // No dialog arguments are passed; selector 1 routes the result to onErrorLogoutResult.
        DialogHelper.showAlertDialog(getActivity(), message, null, new ChangePasswordDialogListener(this, 1));
    }
}
