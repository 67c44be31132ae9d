/*
 * Validates the three password entries, sends the change request through an interactor, and turns
 * its success or failure callbacks into screen updates. Every screen update is posted to a
 * main-thread handler that is created on attach and cleared on detach. Updates issued while no
 * view is attached are dropped, and posted tasks check the view again before calling it. A
 * requestDoing flag blocks new requests while one is pending and after a success. The
 * authorization flag and the step verification decide whether success closes the screen, logs out
 * or reports failure.
 */
package com.valritix.mbcphone.screen.settings.changepassword;

import app.resources.StringIds;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.screen.interractors.changepassword.ChangePasswordInterractorImpl;
import com.valritix.mbcphone.screen.interractors.changepassword.ChangePasswordListener;
import com.valritix.mbcphone.screen.model.common.DocumentError;
import com.valritix.mbcphone.screen.model.common.StepVerification;
import com.valritix.mbcphone.screen.modules.AppMbsData;
import com.valritix.mbcphone.toolset.LocalizationUtils;

public class ChangePasswordFragmentPresenter implements ChangePasswordListener, ChangePasswordFragmentContract.Presenter<ChangePasswordView> {

    private boolean isAuthorizationCompleted;
    private AppMbsData app;

    private ChangePasswordInterractorImpl mChangePasswordInterractorImpl;
    /**
     * Set when a request is sent. It is cleared by failure replies and by the rejected-step
     * success branch, and left set otherwise.
     */
    private boolean requestDoing;
    private ChangePasswordView view;
    /**
     * Exists only between onViewAttached and onViewDetached; each post helper checks it for null.
     */
    private Handler handler;
    /**
     * Once a change succeeds, every later attach posts the close-screen dialog again, this time
     * with an empty message.
     */
    private boolean changePasswordActionDone;

    public ChangePasswordFragmentPresenter(AppMbsData app) {
        this.app = app;
        mChangePasswordInterractorImpl = new ChangePasswordInterractorImpl();
        // The interactor reports back to this presenter through its listener field.
        mChangePasswordInterractorImpl.mChangePasswordListener = this;
    }

    @Override
    public void onChangePasswordFailed(@NonNull DocumentError value) {
        viewSetProgressVisibility(false);
        requestDoing = false;

        // Code P306 shows the error with a forced logout and skips field clearing.
        if ("P306".equals(value.message.code)) {
            showErrorAndLogout(value.message.text);
            return;
        }

        showError(value.message.text);

        // Without a code, only the error is shown.
        if (TextUtils.isEmpty(value.message.code)) {
            return;
        }

        // The clear task is posted after the error task on the same handler, so it runs second.
        // For example, code P3142 shows the text and then empties the new and confirm fields.
        // Unknown codes only show the error.
        switch (value.message.code) {
            case "P314":
            case "P3150":
                clearOldPassword();
                break;
            case "P3141":
            case "P3142":
            case "P3143":
            case "P3144":
            case "P3145":
                clearNewAndConfirmPassword();
                break;
        }
    }

    @Override
    public void onChangePasswordSuccess(@NonNull StepVerification stepVerification, String message) {
        viewSetProgressVisibility(false);

        // An empty server message is replaced by the localized success text.
        if (TextUtils.isEmpty(message)) {
            message = LocalizationUtils.getLocalizedString(app.context, StringIds.passwordSuccessfulChanged);
        }

        // Before authorization, a MAC step shows the message with logout, and any other non-NONE
        // step reports failure instead. Otherwise, for example when authorization is completed or
        // the step is NONE, the screen closes and requestDoing stays true so the form cannot
        // resubmit.
        if (!isAuthorizationCompleted && stepVerification == StepVerification.MAC) {
            showErrorAndLogout(message);
        } else if (!isAuthorizationCompleted && stepVerification != StepVerification.NONE) {
            requestDoing = false;
            showError(LocalizationUtils.getLocalizedString(app.context, StringIds.passwordChangeFailed));
        } else {
            requestDoing = true;
            changePasswordActionDone = true;
            showMessageAndCloseScreen(message);
        }
    }

    @Override
    public void changePasswordBtnClick(String oldPassword, String newPassword, String newPasswordConfirm) {
        // Validation runs before the pending check, so invalid input shows an error even while a
        // request is outstanding.
        if (!validate(oldPassword, newPassword, newPasswordConfirm)) {
            return;
        }

        if (requestDoing) {
            return;
        }

        viewSetProgressVisibility(true);
        requestDoing = true;
        // Only the old and new passwords and the session token are sent; the confirmation was
        // checked locally.
        mChangePasswordInterractorImpl.changePassword(oldPassword, newPassword, app.token);
    }

    @Override
    public void onViewAttached(ChangePasswordView view) {
        this.view = view;
        // A new handler is created on each attach. It uses the main looper, so posted tasks run on
        // the UI thread.
        this.handler = new Handler(Looper.getMainLooper());

        if (changePasswordActionDone) {
            showMessageAndCloseScreen("");
        }
    }

    @Override
    public void setAuthorizationCompleted(final boolean authorizationCompleted) {
        this.isAuthorizationCompleted = authorizationCompleted;
    }

    @Override
    public void onViewDetached() {
        // Tasks already posted still run, but they find view null and do nothing.
        view = null;
        handler = null;
    }

    @Override
    public void logout() {
        MBSClient.getAppContext().getLogoffManager().doLogoffAndGoAuth();
    }

    /**
     * Checks in order and stops at the first failure, each with its own message: empty old, empty
     * new, empty confirmation, then mismatch. Example: old "a", new "b1" and confirm "b2" pass the
     * emptiness checks and fail only the equality check.
     */
    private boolean validate(String oldPassword, String newPassword, String newPasswordConfirm) {
        if (oldPassword.length() == 0) {
            showError(LocalizationUtils.getLocalizedString(app.context, StringIds.needEnterCurrentPassword));
            return false;
        }

        if (newPassword.length() == 0) {
            showError(LocalizationUtils.getLocalizedString(app.context, StringIds.needEnterNewPassword));
            return false;
        }

        if (newPasswordConfirm.length() == 0) {
            showError(LocalizationUtils.getLocalizedString(app.context, StringIds.needEnterNewPasswordAgain));
            return false;
        }

        if (!newPassword.equals(newPasswordConfirm)) {
            showError(LocalizationUtils.getLocalizedString(app.context, StringIds.newPasswordNotEqualsConfirmPassword));
            return false;
        }

        return true;
    }

    /**
     * The lambda reads view again when it runs, since the view may have been detached by then.
     */
    private void viewSetProgressVisibility(final boolean visibility) {
        if (handler != null) {
            handler.post(() -> {
                if (view != null) {
                    view.setProgressVisibility(visibility);
                }
            });
        }
    }

    private void showError(String errorMessage) {
        if (handler != null) {
            handler.post(new ChangePasswordMessageTask(this, errorMessage, 1));
        }
    }

    private void showErrorAndLogout(String message) {
        if (handler != null) {
            handler.post(new ChangePasswordMessageTask(this, message, 2));
        }
    }

    private void showMessageAndCloseScreen(String message) {
        if (handler != null) {
            handler.post(new ChangePasswordMessageTask(this, message, 0));
        }
    }

    private void clearNewAndConfirmPassword() {
        if (handler != null) {
            handler.post(new ChangePasswordActionTask(this, 0));
        }
    }

    private void clearOldPassword() {
        if (handler != null) {
            handler.post(new ChangePasswordActionTask(this, 1));
        }
    }

    /**
     * Static entry points used by the posted tasks. Each reads the current view and does nothing
     * when none is attached.
     */
    public static void invokeShowMessageAndCloseScreen(ChangePasswordFragmentPresenter presenter, String message) {
        ChangePasswordView view = presenter.view;
        if (view != null) {
            // The dialog title is the localized done text.
            view.closeScreen(LocalizationUtils.getLocalizedString(presenter.app.context, StringIds.done), message);
        }
    }

    public static void invokeShowError(ChangePasswordFragmentPresenter presenter, String message) {
        ChangePasswordView view = presenter.view;
        if (view != null) {
            view.showError(message);
        }
    }

    public static void invokeShowErrorAndLogout(ChangePasswordFragmentPresenter presenter, String message) {
        ChangePasswordView view = presenter.view;
        if (view != null) {
            view.showErrorAndLogout(message);
        }
    }

    public static void invokeClearNewAndConfirmPassword(ChangePasswordFragmentPresenter presenter) {
        ChangePasswordView view = presenter.view;
        if (view != null) {
            view.clearNewAndConfirmPassword();
        }
    }

    public static void invokeClearOldPassword(ChangePasswordFragmentPresenter presenter) {
        ChangePasswordView view = presenter.view;
        if (view != null) {
            view.clearOldPassword();
        }
    }
}
