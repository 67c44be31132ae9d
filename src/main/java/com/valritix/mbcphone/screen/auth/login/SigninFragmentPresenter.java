/*
 * Drives the sign-in screen: it tracks the attached view, reads app, PIN and server-host
 * preferences, and turns user input into view updates. Most updates are wrapped in PresenterTask,
 * PresenterBooleanTask or BottomButtonsTask and posted to a main-looper Handler. Each task calls a
 * static run* entry point, which forwards to a private *InView method that acts only while a view
 * is attached. onViewAttached must come first, since it sets the handler and view; before it and
 * after onViewDetached, the posting methods drop their work.
 */
package com.valritix.mbcphone.screen.auth.login;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.screen.modules.AppMbsData;
import com.valritix.mbcphone.screen.modules.AppSharedPreference;
import com.valritix.mbcphone.screen.modules.PinSharedPreference;
import com.valritix.mbcphone.structures.FunctionalitySettings;
import com.valritix.mbcphone.structures.SettingKey;
import com.valritix.mbcphone.toolset.LocalizationUtils;
import cookies.CookieJarImpl;
import cookies.CookieStorage;
import utils.WindowInsetsUtils;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.List;

import okhttp3.OkHttpClient;

public class SigninFragmentPresenter implements
        SigninFragmentContract.Presenter<SigninFragmentView> {

    /**
     * Created in onViewAttached on the main looper and cleared in onViewDetached. Every posting
     * method checks it, so calls outside that window are dropped without notice.
     */
    @Nullable
    private Handler handler;
    /**
     * Also cleared on detach. Tasks already queued still run, which is why each *InView method
     * checks it again before touching the view.
     */
    @Nullable
    private SigninFragmentView view;
    /**
     * While a view is attached, its token is cleared before chat, map or rates open. It also
     * supplies the server settings and the news URL.
     */
    private AppMbsData app;
    /**
     * Its cookie jar must be a CookieJarImpl, because the chat, map and rates paths cast it to
     * that type.
     */
    private OkHttpClient ok;
    private AppSharedPreference appPrefs;
    private PinSharedPreference pinPrefs;
    /**
     * Set from the restore-access setting in onViewAttached and passed on when the remind-login
     * button is clicked; it is false until the first attach.
     */
    private boolean isRestoreAccessRecoveryEnabled;
    /**
     * Mirrors the PIN-after-login preference: starts false here, is reloaded on attach and is
     * written through on each toggle.
     */
    private boolean saveLoginToggle;

    public SigninFragmentPresenter(AppMbsData appMbsData,
                                   OkHttpClient okCookiesHttpClient,
                                   AppSharedPreference appSharedPreference,
                                   PinSharedPreference pinSharedPreference) {
        app = appMbsData;
        ok = okCookiesHttpClient;
        appPrefs = appSharedPreference;
        pinPrefs = pinSharedPreference;
        saveLoginToggle = false;
    }

    // Entry points used by the tasks posted to the main thread handler
    public static void runSetBottomButtonsVisible(SigninFragmentPresenter presenter, boolean isVisibleChat, boolean isVisibleMap, boolean isVisiblePCQR, boolean isVisibleCurrency) {
        // Each entry point takes the presenter explicitly so the task classes can call it. The
        // forwarded method does nothing once the view is gone.
        presenter.setBottomLayoutButtonsVisibleInView(isVisibleChat, isVisibleMap, isVisiblePCQR, isVisibleCurrency);
    }

    public static void runShowAddServer(SigninFragmentPresenter presenter) {
        presenter.showAddNewServerAddressInView();
    }

    public static void runOpenMap(SigninFragmentPresenter presenter) {
        presenter.openMapInView();
    }

    public static void runServerHostChanged(SigninFragmentPresenter presenter) {
        presenter.onServerHostChangedInView();
    }

    public static void runScanQrCode(SigninFragmentPresenter presenter) {
        presenter.openPCQRCodeScannerInView();
    }

    public static void runSetScanQrVisible(SigninFragmentPresenter presenter, boolean isVisible) {
        presenter.setScanPCQrCodeLayoutVisibleInView(isVisible);
    }

    public static void runPcKeysImport(SigninFragmentPresenter presenter) {
        presenter.openPcSdk4KeysImportFormInView();
    }

    public static void runOpenNews(SigninFragmentPresenter presenter, String url) {
        presenter.openNewsInView(url);
    }

    public static void runShowRemindLogin(SigninFragmentPresenter presenter, boolean afterAppClearance) {
        presenter.openRemindLoginInView(afterAppClearance);
    }

    public static void runShowSelectServerHostsDialog(SigninFragmentPresenter presenter, List<String> serverHosts, String serverHost) {
        presenter.showSelectServerHostsDialogInView(serverHosts, serverHost);
    }

    public static void runOpenChat(SigninFragmentPresenter presenter) {
        presenter.openChatInView();
    }

    public static void runShowAbout(SigninFragmentPresenter presenter) {
        presenter.showAboutInView();
    }

    public static void runSetPcKeysImportVisible(SigninFragmentPresenter presenter, boolean isVisible) {
        presenter.setPcKeysImportLayoutVisibleInView(isVisible);
    }

    public static void runSetLoginEnabled(SigninFragmentPresenter presenter, boolean isEnabled) {
        presenter.setLoginButtonEnabledInView(isEnabled);
    }

    public static void runSetAppLanguagesIconVisible(SigninFragmentPresenter presenter, boolean isVisible) {
        presenter.setAppLanguagesIconVisibleInView(isVisible);
    }

    public static void runOpenAppLanguages(SigninFragmentPresenter presenter) {
        presenter.openAppLanguagesInView();
    }

    public static void runHidePinCodeCheckbox(SigninFragmentPresenter presenter) {
        presenter.hidePinCodeCheckboxInView();
    }

    public static void runOpenRates(SigninFragmentPresenter presenter) {
        presenter.openRatesInView();
    }

    public static void runShowPinCodeCheckbox(SigninFragmentPresenter presenter) {
        presenter.showPinCodeCheckboxInView();
    }

    @Override
    public void onRemindLoginBtnClick() {
        // Passes the restore-access flag read at attach time, posted as PresenterBooleanTask mode
        // 0.
        viewShowRemindLogin(isRestoreAccessRecoveryEnabled);
    }

    @Override
    public boolean canSignIn(String username, String password) {
        // TextUtils.isEmpty treats null and "" alike, so ("user", "") and (null, "pw") both return
        // false. Whitespace-only values count as filled.
        return !TextUtils.isEmpty(username) && !TextUtils.isEmpty(password);
    }

    @Override
    public void changeLoginPassword(String nLogin, String nPassword) {
        // Runs on each credential change. The button state is posted rather than set directly, so
        // it reaches the view on the main thread.
        viewSetLoginButtonEnabled(canSignIn(nLogin, nPassword));
    }

    @Override
    public void changeServerHostApi(final String newServer, final List<String> hosts) {
        // The host list is saved and the DB password cleared on every call, even when the api host
        // stays the same.
        appPrefs.saveHostsList(hosts);
        appPrefs.setDBPassword(null);
        // only switch and notify when the api host actually changes
        if (!newServer.equals(appPrefs.readApiHost())) {
            appPrefs.saveApiHost(newServer);
            viewOnServerHostChanged();
        }
    }

    @Override
    public boolean isServerInHostsList(final String apiHost) {
        try {
            URI u = new URI(apiHost);
            List<String> availableServers = appPrefs.readHostsList();
            for (String server : availableServers) {
                URI v = new URI(server);
                if (v.getHost().equals(u.getHost()) && v.getPort() == u.getPort()) {
                    return true;
                }
            }
        } catch (URISyntaxException syntaxException) {
            // Reached when apiHost, or a stored entry checked before any match, fails to parse.
            // Entries after that one are never checked.
            return false;
        }
        return false;
    }

    private void showAboutInView() {
        if(view != null) {
            view.showAbout();
        }
    }

    /**
     * The token reset and view.openChat() check for a view; the cookie reload runs
     * regardless.
     */
    private void openChatInView() {
        if(view != null) {
            app.token = null;
        }
        ((CookieJarImpl) ok.cookieJar()).saveCookies(CookieStorage.loadCookies(appPrefs));
        if (view != null) {
            view.openChat();
        }
    }

    /**
     * Follows the same order as opening chat: the token is cleared only with a view attached, then
     * stored cookies are pushed into the client's jar, then the view opens the map.
     */
    private void openMapInView() {
        if(view != null) {
            app.token = null;
        }
        ((CookieJarImpl) ok.cookieJar()).saveCookies(CookieStorage.loadCookies(appPrefs));
        if (view != null) {
            view.openMap();
        }
    }

    private void openNewsInView(String url) {
        if (view != null) {
            view.openNews(url);
        }
    }

    /**
     * Follows the chat pattern here too; the cookie reload happens even with no view attached.
     */
    private void openRatesInView() {
        if(view != null) {
            app.token = null;
        }
        ((CookieJarImpl) ok.cookieJar()).saveCookies(CookieStorage.loadCookies(appPrefs));
        if (view != null) {
            view.openRates();
        }
    }

    private void openPcSdk4KeysImportFormInView() {
        if (view != null) {
            view.openPcSdk4KeysImportForm();
        }
    }
    private void showAddNewServerAddressInView() {
        if(view != null) {
            view.showAddNewServerAddress();
        }
    }

    private void showSelectServerHostsDialogInView(List<String> serverHosts, String serverHost) {
        if(view != null) {
            view.showSelectServerHostsDialog(serverHosts, serverHost);
        }
    }

    private void openPCQRCodeScannerInView() {
        if(view != null) {
            view.openPCQRCodeScanner();
        }
    }

    private void hidePinCodeCheckboxInView() {
        if (view != null) {
            view.hidePinCodeCheckbox();
        }
    }

    private void onServerHostChangedInView() {
        if (view != null) {
            view.onServerHostChanged();
        }
    }

    private void setAppLanguagesIconVisibleInView(boolean isVisible) {
        if (view != null) {
            view.setAppLanguagesIconVisible(isVisible);
        }
    }

    private void setBottomLayoutButtonsVisibleInView(boolean isVisibleChat, boolean isVisibleMap, boolean isVisiblePCQR, boolean isVisibleCurrency) {
        if (view != null) {
            view.setBottomLayoutButtonsVisible(isVisibleChat, isVisibleMap, isVisiblePCQR, isVisibleCurrency);
        }
    }

    private void setLoginButtonEnabledInView(boolean isEnabled) {
        if (view != null) {
            view.setLoginButtonEnabled(isEnabled);
        }
    }

    private void setPcKeysImportLayoutVisibleInView(boolean isVisible) {
        if (view != null) {
            view.setPcKeysImportLayoutVisible(isVisible);
        }
    }
    private void setScanPCQrCodeLayoutVisibleInView(boolean isVisible) {
        if (view != null) {
            view.setScanPCQrCodeLayoutVisible(isVisible);
        }
    }

    private void openAppLanguagesInView() {
        if (view != null) {
            view.openAppLanguages();
        }
    }

    private void showPinCodeCheckboxInView() {
        if (view != null) {
            view.showPinCodeCheckbox();
        }
    }

    private void openRemindLoginInView(boolean afterAppClearance) {
        if (view != null) {
            view.openRemindLogin(afterAppClearance);
        }
    }

    /**
     * Posts BottomButtonsTask with mode 0, the mode that casts its target back to this class.
     */
    private void viewSetChatBtnVisible(boolean isVisibleChat, boolean isVisibleMap, boolean isVisiblePCQR, boolean isVisibleCurrency) {
        if (handler != null) {
            handler.post(new BottomButtonsTask(this, isVisibleChat, isVisibleMap, isVisiblePCQR, isVisibleCurrency, 0));
        }
    }

    private void viewShowRemindLogin(boolean afterAppClearance) {
        if (handler != null) {
            handler.post(new PresenterBooleanTask(this, afterAppClearance, 0));
        }
    }

    private void viewShowPinCodeCheckbox() {
        if (handler != null) {
            // These mode numbers must stay in step with PresenterTask's switch: 1 shows the PIN
            // checkbox, 0 signals a host change, 6 hides the checkbox and 3 opens languages.
            handler.post(new PresenterTask(this, 1));
        }
    }

    private void viewOnServerHostChanged() {
        if (handler != null) {
            handler.post(new PresenterTask(this, 0));
        }
    }

    private void viewHidePinCodeCheckbox() {
        if (handler != null) {
            handler.post(new PresenterTask(this, 6));
        }
    }

    private void viewSetLoginButtonEnabled(boolean isEnabled) {
        if (handler != null) {
            // PresenterBooleanTask modes used here: 1 for login enabled, 3 for the languages icon,
            // 2 for the keys-import layout and 4 for the QR-scan layout.
            handler.post(new PresenterBooleanTask(this, isEnabled, 1));
        }
    }

    private void viewSetAppLanguagesIconVisible(boolean isVisible) {
        if (handler != null) {
            handler.post(new PresenterBooleanTask(this, isVisible, 3));
        }
    }

    private void viewSetPcKeysImportBtnVisible(boolean isVisible) {
        if (handler != null) {
            handler.post(new PresenterBooleanTask(this, isVisible, 2));
        }
    }

    private void viewSetScanPCQrCodeBtnVisible(boolean isVisible) {
        if (handler != null) {
            handler.post(new PresenterBooleanTask(this, isVisible, 4));
        }
    }

    private void viewShowAppLanguages() {
        if (handler != null) {
            handler.post(new PresenterTask(this, 3));
        }
    }

    @Override
    public void onViewDetached() {
        // Clearing the handler stops further posts; tasks already queued still run but find no
        // view.
        handler = null;
        view = null;
    }

    @Override
    public void onSetPinAfterLoginToggle(boolean isChecked) {
        // Written to PIN preferences at once, so the choice outlives a detach and is read back on
        // the next attach.
        saveLoginToggle = isChecked;
        pinPrefs.setPinAfterLogin(saveLoginToggle);
    }

    @Override
    public void onAppLanguagesClick() {
        viewShowAppLanguages();
    }

    @Override
    public void onNewsBtnClick() {
        // The same news URL decides chat-button visibility at attach time. A null or empty URL
        // makes this click do nothing.
        String currentUrl = CookieStorage.getNewsUrl(app);
        if (handler != null && !TextUtils.isEmpty(currentUrl)) {
            handler.post(new dispatch.DispatchRunnable(16, this, currentUrl));
        }

    }

    @Override
    public void onAboutAppClick() {
        if (handler != null) {
            // Mode 4 selects runShowAbout in PresenterTask.
            handler.post(new PresenterTask(this, 4));
        }
    }

    @Override
    public void onChatBtnClick() {
        // Chat, map and rates use modes 2, 5 and 7; adding a server uses mode 8.
        if (handler != null) {
            handler.post(new PresenterTask(this, 2));
        }
    }

    @Override
    public void onMapBtnClick() {
        if (handler != null) {
            handler.post(new PresenterTask(this, 5));
        }
    }

    @Override
    public void onRatesBtnClick() {
        if (handler != null) {
            handler.post(new PresenterTask(this, 7));
        }
    }

    @Override
    public void pickAddServer() {
        if (handler != null) {
            handler.post(new PresenterTask(this, 8));
        }
    }

    @Override
    public void pickChangeServer() {
        // The host list and active host are read on the calling thread at click time and handed to
        // the posted task.
        final List<String> hosts = appPrefs.readHostsList();
        final String apiHost = appPrefs.readApiHost();
        if (handler != null) {
            handler.post(new androidx.camera.core.processing.PostedResultTasks(this, 4, hosts, apiHost));
        }
    }

    @Override
    public void setNewServerAddress(String newServer) {
        final String newAddress = newServer.replace("sbns-mobile/", "sbns-mobile");
        List<String> hosts = appPrefs.readHostsList();
        // The address is appended with no duplicate check and becomes the api host at once. Unlike
        // changeServerHostApi, this path keeps the DB password and always posts the host-change
        // notice.
        hosts.add(newAddress);
        appPrefs.saveHostsList(hosts);
        appPrefs.saveApiHost(newAddress);
        viewOnServerHostChanged();
    }

    @Override
    public void onViewAttached(SigninFragmentView view) {
        // View and handler are set before anything else, because the posting helpers below drop
        // their work while the handler is null.
        this.view = view;
        handler = new Handler(Looper.getMainLooper());
        saveLoginToggle = pinPrefs.isNeedSetPinAfterLogin();
        // Direct view calls like this run at once on the caller's thread. The posting helpers
        // instead queue their updates on the main looper.
        view.setSaveToggle(saveLoginToggle);
        FunctionalitySettings settings = MBSClient.getAppContext().getSettings().getFunctionalitySettings();
        boolean authPinCodeActive = androidx.mediarouter.media.CommonCalls.settingEquals(SettingKey.AUTH_PIN_CODE, settings, "Auth", "1");

        // Exactly one of show or hide is posted, so the PIN checkbox state is set on every attach.
        if (authPinCodeActive) {
            viewShowPinCodeCheckbox();
        } else {
            viewHidePinCodeCheckbox();
        }
        isRestoreAccessRecoveryEnabled =
                androidx.mediarouter.media.CommonCalls.settingEquals(SettingKey.RESTORE_AUTH_RECOVERY_ENABLED, settings, "restoreAuthAccess", "1");
        view.setRestoreAccess(isRestoreAccessRecoveryEnabled);
        // Without server settings, remind login is disabled and demo is forced on. With them, demo
        // follows the AUTH_DEMO check.
        final boolean remindLoginEnabled = app.serverSettings != null;
        view.setRemindLoginEnabled(remindLoginEnabled);
        if (app.serverSettings == null) {
            view.setDemoEnabled(true);
        } else {
            boolean demoActivated = androidx.mediarouter.media.CommonCalls.settingEquals(SettingKey.AUTH_DEMO, settings, "Auth", "1");
            view.setDemoEnabled(demoActivated);
        }

        // Chat visibility depends only on a non-empty news URL. Map and currency use their
        // settings checks, and the PC QR button needs both WindowInsetsUtils calls to return true.
        boolean isVisibleChat = !TextUtils.isEmpty(CookieStorage.getNewsUrl(app));
        boolean isVisibleMap = androidx.mediarouter.media.CommonCalls.settingEquals(SettingKey.AUTH_MAP_SHOW, settings, "NoCategory", "1");
        boolean isVisiblePCQR = WindowInsetsUtils.isFeatureSupported() && WindowInsetsUtils.isFeatureEnabled();
        boolean isVisibleCurrency = androidx.mediarouter.media.CommonCalls.settingEquals(SettingKey.AUTH_CURRENCY_SHOW, settings, "NoCategory", "1");
        viewSetChatBtnVisible(isVisibleChat, isVisibleMap, isVisiblePCQR, isVisibleCurrency);
        // Shown when PayControl is enabled in user settings and its manager is available or
        // configured. Enabled but neither available nor configured hides it.
        boolean scanQrCodeVisible =  MBSClient.getAppContext().getUserSettings().isPayControlEnabled() &&
                (MBSClient.getAppContext().getPayControlManager().isAvailable() || MBSClient.getAppContext().getPayControlManager().isConfigured());
        viewSetScanPCQrCodeBtnVisible(scanQrCodeVisible);
        // A missing language count reads as 0, and the icon appears only for two or more
        // languages, so a count of 1 also hides it.
        boolean languagesIconVisible = LocalizationUtils.getPreferences(app.context)
                .getInt("prefs_key_languages_count", 0) > 1;
        viewSetAppLanguagesIconVisible(languagesIconVisible);
        // Server host controls are hidden on every attach.
        view.setServerHostControlsVisibility(false);
        // Keys import needs the scan-QR condition plus at least one stored key. With PayControl
        // ready but 0 keys, scan shows and import stays hidden.
        viewSetPcKeysImportBtnVisible(scanQrCodeVisible && MBSClient.getAppContext().getPcKeyMigrationManager().keysStorage.getKeysCount() > 0);
    }

    @Override
    public void pcSdk4KeysImportClick() {
        if (handler != null) {
            // Mode 10 has no case of its own in PresenterTask and reaches its default, the
            // keys-import action.
            handler.post(new PresenterTask(this, 10));
        }
    }

    @Override
    public void scanPCQRCodeClick() {
        if (handler != null) {
            // Mode 9 selects runScanQrCode.
            handler.post(new PresenterTask(this, 9));
        }
    }
}
