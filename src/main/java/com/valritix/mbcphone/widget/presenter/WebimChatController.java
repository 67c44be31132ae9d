/*
 * Opens a Webim chat session inside the given activity and closes that activity after a fatal chat
 * error is shown. drawForm reads the chat settings, push id and visitor data, builds the session,
 * and puts a WebimChatFragment into the content container. Fatal errors arrive at onError, which
 * shows a message dialog whose result callback, through PresenterCallbackDispatcher, reaches
 * finishActivityOnDismiss and finishes the activity.
 */
package com.valritix.mbcphone.widget.presenter;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.format.AccountUtils;
import app.resources.ResourceIds;
import app.resources.StringIds;

import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.chats.webim.WebimChatFragment;
import com.valritix.mbcphone.interfaces.IChatController;
import com.valritix.mbcphone.structures.FunctionalitySettings;
import com.valritix.mbcphone.structures.SettingKey;
import com.valritix.mbcphone.toolset.LocalizationUtils;
import com.valritix.mbcphone.toolset.utils.DialogHelper;

import ru.webim.android.sdk.FatalErrorHandler;
import ru.webim.android.sdk.Webim;
import ru.webim.android.sdk.WebimError;
import ru.webim.android.sdk.WebimSession;

public class WebimChatController implements IChatController, FatalErrorHandler {

    private static final String TAG = "WebimChatBSS";

    /**
     * showError and finishActivity do nothing when this is null, but drawForm needs it to be
     * non-null.
     */
    private AppCompatActivity activity;

    public WebimChatController(AppCompatActivity activity) {
        this.activity = activity;
    }

    // Entry point for the error dialog callback
    public static void finishActivityOnDismiss(WebimChatController controller, Bundle alertDialogResult) {
        controller.finishActivity(alertDialogResult);
    }

    private void finishActivity(Bundle alertDialogResult) {
        // The bundle is not read, so any dialog result ends the activity.
        if (activity != null) {
            activity.finish();
        }
    }

    @Override
    public void saveState(Bundle outState) {

    }

    private void showError(int titleId, int messageId, String messageParam) {
        if (activity == null) {
            return;
        }
        String title = LocalizationUtils.getLocalizedString(activity, titleId);
        // An empty or null parameter selects the plain string; otherwise the string is formatted
        // with it, for example the unknown-error text filled with the library's error string.
        String message = TextUtils.isEmpty(messageParam)
                ? LocalizationUtils.getLocalizedString(activity, messageId)
                : LocalizationUtils.formatLocalizedString(activity, messageId, messageParam)
                ;
        Bundle alertDialogParams = androidx.mediarouter.media.CommonCalls.sizedBundleOf(
            2,
            "Title", title
        );
        // Type 23 is not read on PresenterCallbackDispatcher's alert path, which always routes to
        // finishActivityOnDismiss with this controller as target.
        DialogHelper.showMessageDialog(
            activity, message, alertDialogParams,
            new PresenterCallbackDispatcher(this, 23)
        );
    }

    @Override
    public void drawForm() {
        String chatPushId = MBSClient.getAppContext().getPushManager().getChatPushId();
        FunctionalitySettings chatSettings = androidx.mediarouter.media.CommonCalls.functionalitySettings();
        // Account name and location come from the "Chat" settings group and are passed to the
        // builder as they are.
        String accountName = chatSettings.getSettingValue("Chat", SettingKey.ACCOUNT.toString());
        String location = chatSettings.getSettingValue("Chat", SettingKey.LOCATION.toString());
        Webim.SessionBuilder builder = Webim.newSessionBuilder()
            .setContext(activity)
            .setErrorHandler(this)
            .setAccountName(accountName)
            .setLocation(location)
            ;
        // Push is added only when a chat push id exists, using FCM with that id as the token.
        if (!TextUtils.isEmpty(chatPushId)) {
            builder
                .setPushSystem(Webim.PushSystem.FCM)
                .setPushToken(chatPushId)
                ;
        }
        if (MBSClient.getAppContext().isLoggedInMode()) {
            // The visitor-data key stays empty unless the ONE_ORG_IN_REQUEST chat setting equals
            // "1", in which case the current org id is used; if no JSON is stored under the key,
            // visitor fields are left unset.
            String orgId = "";
            FunctionalitySettings functionalitySettings = androidx.mediarouter.media.CommonCalls.functionalitySettings();
            boolean oneOrgInRequestSetting = androidx.mediarouter.media.CommonCalls.settingEquals(SettingKey.ONE_ORG_IN_REQUEST, functionalitySettings, "Chat", "1");
            if (oneOrgInRequestSetting) {
                orgId = AccountUtils.getCurrentOrgId();
            }
            String visitorFieldsJson = MBSClient.getAppContext().getMainDataManager().chatData.visitorFieldsByOrgId.get(orgId);
            if (!TextUtils.isEmpty(visitorFieldsJson)) {
                builder
                    .setVisitorFieldsJson(visitorFieldsJson)
                    ;
            }
        }

        WebimSession webimSession = builder.build();

        WebimChatFragment webimChatFragment = new WebimChatFragment();
        webimChatFragment.setWebimSession(webimSession);

        FragmentManager ftm = activity.getSupportFragmentManager();
        FragmentTransaction tr = ftm.beginTransaction();
        // replace drops whatever fragment held the content container, so each call to drawForm
        // shows a fresh chat with a newly built session.
        tr.replace(ResourceIds.content, webimChatFragment).commit();
    }

    @Override
    public void onError(WebimError<FatalErrorHandler.FatalErrorType> error) {
        // Banned visitors and blocked accounts get fixed texts with no parameter; every other
        // fatal type shows the unknown-error template filled with the library's error string.
        switch (error.getErrorType()) {
            case VISITOR_BANNED:
                int errorUserBannedHeader = StringIds.errorUserBannedHeader;
                int errorUserBannedDesc = StringIds.errorUserBannedDesc;
                String param = null;
                showError(errorUserBannedHeader, errorUserBannedDesc, param);
                break;
            case ACCOUNT_BLOCKED:
                showError(StringIds.errorAccountBlockedHeader, StringIds.errorAccountBlockedDesc, null);
                break;
            default:
                showError(StringIds.errorUnknownHeader, StringIds.errorUnknownDescTmpl, error.getErrorString());
                break;
        }
    }

    private static void ignoreMessage(String message) {}

    @Override
    public void closeChat() {

    }
}
