/*
 * Screen operations the presenter invokes, each through tasks posted to its main-thread handler
 * and only while a view is attached.
 */
package com.valritix.mbcphone.screen.settings.changepassword;

public interface ChangePasswordView {

    void showError(String errorMessage);

    void setProgressVisibility(boolean visibility);

    void clearNewAndConfirmPassword();

    void clearOldPassword();

    void showErrorAndLogout(String message);

    void closeScreen(String title, String message);
}
