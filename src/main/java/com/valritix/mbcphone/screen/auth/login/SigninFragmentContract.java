package com.valritix.mbcphone.screen.auth.login;

import com.valritix.mbcphone.screen.auth.activity.AuthClickListener;

import java.util.List;

public interface SigninFragmentContract {

    /**
     * Presenter for the sign-in screen; V is the view type it drives between onViewAttached and
     * onViewDetached.
     */
    interface Presenter<V> extends AuthClickListener {

        @Override
        default void onRemindLoginBtnClick() {}

        void pickAddServer();

        void pickChangeServer();

        void setNewServerAddress(String newServer);

        boolean isServerInHostsList(String apiHost);

        void changeServerHostApi(String apiHost, List<String> serverHosts);

        /**
         * True only when both fields are non-empty.
         */
        boolean canSignIn(String username, String password);

        void changeLoginPassword(String username, String password);

        void onViewAttached(V view);

        void onViewDetached();

        void onSetPinAfterLoginToggle(boolean isChecked);

        @Override
        void onAboutAppClick();

        @Override
        void onAppLanguagesClick();

        @Override
        void onChatBtnClick();

        @Override
        void onMapBtnClick();

        @Override
        void onNewsBtnClick();

        @Override
        void onRatesBtnClick();

        @Override
        void pcSdk4KeysImportClick();

        @Override
        void scanPCQRCodeClick();
    }
}
