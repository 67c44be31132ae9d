/*
 * Click callbacks for auth-area buttons: chat, rates, news, map, login reminder, about, languages,
 * PC QR scanning and key import.
 */
package com.valritix.mbcphone.screen.auth.activity;

public interface AuthClickListener {

    void onChatBtnClick();
    void onRatesBtnClick();
    void onNewsBtnClick();
    void onMapBtnClick();

    void onRemindLoginBtnClick();
    void onAboutAppClick();
    void onAppLanguagesClick();
    void scanPCQRCodeClick();

    void pcSdk4KeysImportClick();
}
