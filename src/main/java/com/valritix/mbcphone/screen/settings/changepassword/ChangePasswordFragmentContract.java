/*
 * Presenter methods the change-password screen calls, typed by the view it attaches. The fragment
 * holds the presenter as a raw type.
 */
package com.valritix.mbcphone.screen.settings.changepassword;

public interface ChangePasswordFragmentContract {

    interface Presenter<V> {

        void changePasswordBtnClick(String oldPassword, String newPassword, String
                newPasswordConfirm);

        void onViewDetached();

        void setAuthorizationCompleted(boolean authorizationCompleted);

        void onViewAttached(V view);

        void logout();
    }
}
