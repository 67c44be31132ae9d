/*
 * Tracks push messages and the three push services for the activity that last called
 * bindPushServices successfully. Local broadcasts drive it. New push ids are saved into
 * ServerSettings and then trigger device registration. Each incoming push is added to
 * receivedPushes and, if the current screen should show it, to visiblePushes. It is sent to the
 * handling service, or queued in pendingPushes when that send is not possible. The service
 * connections and their handler objects share this manager's context and PushSettingsHolder,
 * reaching them through the static accessors near the end. unBindPushServices with the same
 * activity releases bindings and receivers and clears context. Whether each push type is enabled
 * comes from server settings, version info and PayControl state.
 */
package com.valritix.mbcphone.push;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.valritix.mbcphone.activities.AuthActivity;
import com.valritix.mbcphone.activities.ConfirmPCOperationActivity;
import com.valritix.mbcphone.activities.ConfirmPCTransactionActivity;
import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.dialogs.PushDialogListener;
import com.valritix.mbcphone.dialogs.PushListFragment;
import com.valritix.mbcphone.ms.push.CMProjectParams;
import com.valritix.mbcphone.ms.push.FCMInteractionService;
import com.valritix.mbcphone.screen.auth.activity.AuthView;
import com.valritix.mbcphone.structures.FunctionalitySettings;
import com.valritix.mbcphone.structures.ServerSettings;
import com.valritix.mbcphone.toolset.LocalizationUtils;
import com.valritix.mbcphone.toolset.utils.DialogHelper;
import com.valritix.mbcphone.toolset.utils.FormUiUtils;
import com.valritix.mbcphone.toolset.utils.PushHelper;

import msdata.AppMSDataProvider;
import app.resources.StringIds;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PushManager implements PushDialogListener {

    /**
     * Used both as broadcast extra names for the three push ids and as keys of the
     * sender-parameter maps.
     */
    private static final String USUAL_PUSH_DATA_KEY = "UsualPush";
    private static final String PC_PUSH_DATA_KEY = "PCPush";
    private static final String CHAT_PUSH_DATA_KEY = "ChatPush";

    private final MBSClient application;

    /**
     * receivedPushes keeps every push seen this session; visiblePushes is the subset the current
     * screen shows and is rebuilt on binding; pendingPushes queues pushes whose request could not
     * be sent yet.
     */
    private final List<PushMessage> receivedPushes;
    private final List<PushMessage> pendingPushes;
    private final List<PushMessage> visiblePushes;
    private final PushSettingsHolder pushSettingsHolder;

    /**
     * The bound activity, or null when no screen is bound; isPushVisible and all dialog calls
     * depend on it.
     */
    private Context context;
    private final AppMSDataProvider appMSDataProvider;

    public PushManager(MBSClient application) {
        this.application = application;
        receivedPushes = new ArrayList<>();
        pendingPushes = new ArrayList<>();
        visiblePushes = new ArrayList<>();
        pushSettingsHolder = new PushSettingsHolder();
        appMSDataProvider = new AppMSDataProvider(application);
    }

    private void addPendingPush(PushMessage pushMessage) {
        pendingPushes.add(pushMessage);
    }

    private void addReceivedPush(PushMessage pushMessage) {
        // A FRAUD push received while logged out is forced to AUTH_REQUIRED so it waits for login;
        // every other push keeps its own state.
        pushMessage.setState(pushMessage.getMessageType() == PushCategory.FRAUD
                ? !application.isLoggedInMode() ? PushNotificationState.AUTH_REQUIRED : pushMessage.getState()
                : pushMessage.getState());
        receivedPushes.add(pushMessage);
        // Visibility is only tested while a screen is bound, because the rules depend on context.
        if (context != null && isPushVisible(pushMessage)) {
            visiblePushes.add(pushMessage);
        }
    }

    private void bindDeviceRegistrationService(Activity activity) {
        deviceRegistrationServiceConnection = new DeviceRegistrationServiceConnection(activity, deviceInfoServiceMessageHandler);
        Intent intent = new Intent(activity, DeviceRegistrationService.class);
        activity.bindService(intent, deviceRegistrationServiceConnection, Context.BIND_AUTO_CREATE);
    }

    private void bindPushHandlingService(Activity activity) {
        pushHandlingServiceConnection = new PushHandlingServiceConnection(activity, pushServiceMessageHandler);
        // The shared pendingPushes list is handed over before binding. visiblePushes is then
        // rebuilt for the new screen, which shows the list if needed.
        pushHandlingServiceConnection.setPendingPushes(pendingPushes);
        Intent intent = new Intent(activity, PushHandlingService.class);
        activity.bindService(intent, pushHandlingServiceConnection, Context.BIND_AUTO_CREATE);
        buildVisiblePushesList();
        PushHelper.showPushListIfNeeded((AppCompatActivity)activity);
    }

    private void bindPushSettingsService(Activity activity) {
        pushSettingsServiceConnection = new PushSettingsServiceConnection(activity, pushSettingsServiceMessageHandler);
        Intent intent = new Intent(activity, PushSettingsService.class);
        activity.bindService(intent, pushSettingsServiceConnection, Context.BIND_AUTO_CREATE);
    }

    private void buildVisiblePushesList() {
        // Rebuilt from scratch for the current context. While logged out, a FRAUD push that is not
        // DELAYED becomes AUTH_REQUIRED, so a DELAYED one stays visible only on the main screen.
        visiblePushes.clear();
        for (PushMessage message : receivedPushes) {
            if(message.getMessageType() == PushCategory.FRAUD && !application.isLoggedInMode() && message.getState() != PushNotificationState.DELAYED) {
                message.setState(PushNotificationState.AUTH_REQUIRED);
            }
            if (isPushVisible(message)) {
                visiblePushes.add(message);
            }
        }
    }

    private void handleReceivedPushIfNeeded(PushMessage pushMessage) {

        // A request goes out only for a non-INFO push that needs one, is not waiting for login,
        // and is not a CODE push still in RECEIVED. For example, a CODE push opened from a
        // notification (NOTIFICATION_READ) passes, while a freshly broadcast one does not.
        if (pushMessage.getMessageType() != PushCategory.INFO && pushMessage.isNeedRequest()
                && pushMessage.getState() != PushNotificationState.AUTH_REQUIRED
                && !(pushMessage.getMessageType() == PushCategory.CODE && pushMessage.getState() == PushNotificationState.RECEIVED)) {
            // With no handling connection, or when the send reports failure, the push is queued
            // for a later flush.
            if (pushHandlingServiceConnection == null || !pushHandlingServiceConnection.sendDataToService(pushMessage)) {
                addPendingPush(pushMessage);
            }
        }
    }

    private void handleMainPagePushes() {
        // FRAUD pushes that were held for login or delayed and never sent are reset to RECEIVED
        // and queued, then the whole queue is flushed at once.
        for (PushMessage pushMessage : visiblePushes) {
            if(pushMessage.getMessageType() == PushCategory.FRAUD && pushMessage.isNeedRequest() && !pushMessage.isRequestSent() &&
                    (pushMessage.getState() == PushNotificationState.AUTH_REQUIRED || pushMessage.getState() == PushNotificationState.DELAYED )){
                pushMessage.setState(PushNotificationState.RECEIVED);
                addPendingPush(pushMessage);
            }
        }
        // This dereferences the handling connection, so it must only run while that service is
        // bound.
        pushHandlingServiceConnection.sendPendingPushesToService();
        // The list is shown only when its dialog is not already on screen, avoiding a second copy.
        if (!DialogHelper.isDialogShowing((AppCompatActivity) context, PushListFragment.TAG)) {
            PushHelper.showPushListIfNeeded((AppCompatActivity) context);
        }
    }

    private boolean hasPushId() {
        // True when at least one push type is both enabled and has a stored id.
        return (isUsualPushEnabled() && isUsualPushRegistered())
                || ((isPCPushEnabled() && isPCPushRegistered())
                || (isChatPushEnabled() && isChatPushRegistered()));
    }

    private boolean isChatPushRegistered() {
        return !TextUtils.isEmpty(getChatPushId());
    }

    private boolean isDeviceInfoRequestSupported() {
        // Supported only when the database holds version info for these three keys.
        return application.getDBUtility().isVersionsInfoExist("managepush", "bind", "push");
    }

    private boolean isPCPushRegistered() {
        return !TextUtils.isEmpty(getPCPushId());
    }

    private boolean isPushVisible(PushMessage pushMessage) {

        boolean result = false;
        switch (pushMessage.getMessageType()) {
            case FRAUD:
                // Because && binds tighter than ||, a FRAUD push shows in three cases: logged out
                // and AUTH_REQUIRED, on the main screen, or logged in on any screen that is not an
                // AuthCodeHandler.
                if (!application.isLoggedInMode() && pushMessage.getState() == PushNotificationState.AUTH_REQUIRED
                        || DialogHelper.isMainScreenPage(context)
                        || application.isLoggedInMode() && !(context instanceof AuthCodeHandler)) {
                    result = true;
                }
                break;
            case CODE:
                // A code push that arrived after the page was created is always shown
                if (context instanceof AuthCodeHandler && ((AuthCodeHandler) context).getPageCreationTime() < pushMessage.getTime()) {
                    result = true;
                } else {
                    // Otherwise the push shows on screens that are not AuthCodeHandlers, and on
                    // AuthActivity even when it is one. For example, a page created at 100 and a
                    // push timed 90 on a non-AuthActivity handler gives false.
                    result = !(context instanceof AuthCodeHandler) || context instanceof AuthActivity;
                }
                break;
            case PC:
            case INFO:
                // PC and INFO use the same screen rule as older code pushes; any other type stays
                // hidden.
                result = !(context instanceof AuthCodeHandler) || context instanceof AuthActivity;
        }
        return result;
    }

    private boolean isUsualPushRegistered() {
        return !TextUtils.isEmpty(getUsualPushId());
    }

    private void removePushFromList(PushMessage pushMessage) {
        // Removes from both display lists only; a queued copy in pendingPushes is left alone.
        receivedPushes.remove(pushMessage);
        visiblePushes.remove(pushMessage);
    }

    private void showPushIfVisible(PushMessage pushMessage) {

        // Guarded on context because the list can only be shown on a bound screen.
        if (context != null && isPushVisible(pushMessage)) {
            PushHelper.showPushListIfNeeded((AppCompatActivity) context);
        }
    }

    private void registerPushIdReceiver(AuthActivity activity) {
        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(activity);
        // Receives the push ids broadcast after registration with the cloud messaging service;
        // registered only for AuthActivity.
        androidx.mediarouter.media.CommonCalls.registerReceiver("PushToken", localBroadcastManager, pushIdReceiver);
    }

    private void registerPushMessageReceiver(Activity activity) {
        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(activity);
        androidx.mediarouter.media.CommonCalls.registerReceiver("ReceivePush", localBroadcastManager, pushMessageReceiver);
    }

    private void registerPushMessagesDeletedListener(Activity activity) {
        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(activity);
        androidx.mediarouter.media.CommonCalls.registerReceiver("PushMessagesDeleted", localBroadcastManager, pushMessagesDeletedListener);
    }

    private final BroadcastReceiver pushIdReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String pushId = intent.getStringExtra(USUAL_PUSH_DATA_KEY);
            String pcPushId = intent.getStringExtra(PC_PUSH_DATA_KEY);
            String chatPushId = intent.getStringExtra(CHAT_PUSH_DATA_KEY);
            Context managerContext = getContext(PushManager.this);
            SimpleDateFormat dateFormat = PushHelper.timeFormat;
            // A type needs attention when it is enabled but its id arrived empty. These flags
            // build one combined error text, which is empty when nothing is missing.
            boolean needUpdateUsualPush = MBSClient.getAppContext().getPushManager().isUsualPushEnabled() && TextUtils.isEmpty(pushId);
            boolean needUpdatePCPush = MBSClient.getAppContext().getPushManager().isPCPushEnabled() && TextUtils.isEmpty(pcPushId);
            boolean needUpdateChatPush = MBSClient.getAppContext().getPushManager().isChatPushEnabled() && TextUtils.isEmpty(chatPushId);
            String format = LocalizationUtils.getLocalizedString(managerContext, StringIds.cmRegistrationFailed);
            String errorMessage = (!needUpdateUsualPush && !needUpdatePCPush && !needUpdateChatPush)? "" :
                    PushHelper.appendPushErrors(managerContext, format, needUpdateUsualPush, needUpdatePCPush, needUpdateChatPush);
            // With no ids at all, registration failed. An AuthView gets the error through its
            // callback; any other context gets a toast.
            if (TextUtils.isEmpty(pushId) && TextUtils.isEmpty(pcPushId) && TextUtils.isEmpty(chatPushId)) {
                if (getContext(PushManager.this) instanceof AuthView) {
                    ((AuthView) getContext(PushManager.this)).onPushRegistrationFailed(errorMessage);
                } else {
                    DialogHelper.showToast(getContext(PushManager.this), errorMessage);
                }

            }else {
                try {
                    MBSClient client = getApplication(PushManager.this).getMainDataManager().client;
                    ServerSettings serverSettings = client.getSettings().getServerSettings();
                    // Null ids are stored as empty strings, so the getters and registered checks
                    // treat them as unset.
                    serverSettings.setPushId(pushId == null ? "" : pushId);
                    serverSettings.setPCPushId(pcPushId == null ? "" : pcPushId);
                    serverSettings.setChatPushId(chatPushId == null ? "" : chatPushId);
                    client.getDBUtility().updateServerSettings(serverSettings);
                    // With only a chat id, device registration is skipped. The context is cast to
                    // AuthView and told registration completed.
                    if(TextUtils.isEmpty(pushId) && TextUtils.isEmpty(pcPushId) ) {
                        ((AuthView)getContext(PushManager.this)).onPushRegistrationComplete();
                    } else {
                        // Device registration needs a bound connection; without one the user gets
                        // the not-registered message instead.
                        if (getDeviceRegistrationConnection(PushManager.this) == null || !getDeviceRegistrationConnection(PushManager.this).isBound()) {
                            String deviceNotRegisteredMessage = PushHelper.getDeviceNotRegisteredMessage(getContext(PushManager.this));
                            if (getContext(PushManager.this) instanceof AuthView) {
                                ((AuthView) getContext(PushManager.this)).onPushRegistrationFailed(deviceNotRegisteredMessage);
                            }
                            else {
                                DialogHelper.showToast(getContext(PushManager.this), deviceNotRegisteredMessage);
                            }
                        } else {
                            // Sends the new ids to the device registration service; its answer
                            // arrives later in DeviceRegistrationMessageHandler.
                            getDeviceRegistrationConnection(PushManager.this).sendDataToService();
                        }
                    }

                    // On partial success, the user still sees which enabled types lacked an id.
                    if (!TextUtils.isEmpty(errorMessage)) {
                        DialogHelper.showToast(getContext(PushManager.this), errorMessage);
                    }
                } catch (Exception e) {
                    // Any exception while saving or registering is reported as a registration
                    // failure, using the same AuthView-or-toast choice.
                    String registrationFailedMessage = PushHelper.getRegistrationFailedMessage(getContext(PushManager.this));
                    Context currentContext = getContext(PushManager.this);
                    if (currentContext instanceof AuthView) {
                        ((AuthView) currentContext).onPushRegistrationFailed(registrationFailedMessage);
                    } else {
                        DialogHelper.showToast(currentContext, registrationFailedMessage);
                    }
                }
            }
        }
    };

    private final BroadcastReceiver pushMessageReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            // Broadcast pushes start in RECEIVED. receivePush runs first because it may change a
            // FRAUD push to AUTH_REQUIRED, which the request check then reads.
            PushMessage pushMessage = new PushMessage(intent.getExtras(), PushNotificationState.RECEIVED);
            receivePush(PushManager.this, pushMessage);
            handleReceivedPush(PushManager.this, pushMessage);
            if (getContext(PushManager.this) != null && isPushVisibleTo(PushManager.this, pushMessage)) {
                PushHelper.showPushListIfNeeded((AppCompatActivity) getContext(PushManager.this));
            }
        }
    };
    private DeviceRegistrationServiceConnection deviceRegistrationServiceConnection;
    private PushHandlingServiceConnection pushHandlingServiceConnection;
    private final BroadcastReceiver pushMessagesDeletedListener = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The application context is used, so this toast works with no bound screen.
            String text = LocalizationUtils.getLocalizedString(getApplication(PushManager.this).getApplicationContext(), StringIds.cmOnDeleteMessagesText);
            DialogHelper.showToast(getApplication(PushManager.this).getApplicationContext(), text);
        }
    };

    /**
     * Each handler is created once with this manager and passed to every new connection of its
     * kind.
     */
    private final DeviceRegistrationListener deviceInfoServiceMessageHandler = new DeviceRegistrationMessageHandler(this);
    private final PushComponent pushServiceMessageHandler = new PushManagerHolder(this);
    private PushSettingsServiceConnection pushSettingsServiceConnection;
    private final PushSettingsListener pushSettingsServiceMessageHandler = new PushSettingsMessageHandler(this);

    public PushSettingsHolder getPushSettingsHolder() {
        return pushSettingsHolder;
    }

    public void bindPushServices(Activity activity) {

        if (activity instanceof AuthActivity) {
            registerPushIdReceiver((AuthActivity) activity);
        }
        // AuthActivity always binds, so a first registration can happen there. Other screens bind
        // only if a push type is enabled and has an id.
        if (activity instanceof AuthActivity || (isPushEnabled() && hasPushId())) {
            context = activity;
            bindDeviceRegistrationService(activity);
            registerPushMessageReceiver(activity);
            bindPushHandlingService(activity);
            if (isUsualPushEnabled() && isUsualPushRegistered()) {
                // The settings service binds only for a registered usual push, and only on the
                // main screen or on a push-capable screen while logged in.
                if (DialogHelper.isMainScreenPage(context) || application.isLoggedInMode() && PushHelper.isPushCapableActivity(activity)) {
                    bindPushSettingsService(activity);
                }
            }
        }
        // The deleted-messages listener is registered whenever pushes are enabled, even if nothing
        // else was bound.
        if (isPushEnabled()) {
            registerPushMessagesDeletedListener(activity);
        }
    }

    public boolean callCMRegistration() {
        // Returns true when FCMInteractionService.callRegistration returns without throwing, and
        // false when it throws.
        try {
            MBSClient application = this.application;
            FCMInteractionService.callRegistration(application, application);
            return true;
        } catch (Exception e) {
            return false;
        }
    }
    public boolean callDeviceRegistration() {
       // False without a registration connection; otherwise the connection's own send result.
       if (deviceRegistrationServiceConnection!= null) {
           return deviceRegistrationServiceConnection.sendDataToService();
       }
       return false;
    }

    public Context getAppContext() {
        return application.getApplicationContext();
    }

    public String getChatPushId() {
        // Each id getter returns an empty string, never null, when the settings or the id are
        // missing.
        ServerSettings serverSettings = application.getSettings().getServerSettings();
        String chatPushId = (serverSettings != null) ? serverSettings.getChatPushId() : null;
        return (chatPushId == null) ? "" : chatPushId;
    }

    public String getUsualPushId() {
        ServerSettings serverSettings = application.getSettings().getServerSettings();
        String pushId = (serverSettings != null) ? serverSettings.getPushId() : null;
        return (pushId == null) ? "" : pushId;
    }

    public String getPCPushId() {
        ServerSettings serverSettings = application.getSettings().getServerSettings();
        String pcPushId = (serverSettings != null) ? serverSettings.getPCPushId() : null;
        return (pcPushId == null) ? "" : pcPushId;
    }

    public List<PushMessage> getVisiblePushes() {
        // Returns the live list; callers see later additions and removals.
        return visiblePushes;
    }

    public synchronized void onMainDataLoadStateChanged() {

        // Does nothing unless the bound screen is the main page and its data is ready; only then
        // are settings handled and pending pushes flushed.
        if (DialogHelper.isMainScreenPage(context)) {
            boolean isMainPageReady = DialogHelper.isMainPageReady(context);
            if (isMainPageReady) {
                PushHelper.handlePushSettings((AppCompatActivity) context);
                PushHelper.showPushSettingsDialogs((AppCompatActivity) context);
                handleMainPagePushes();
            }
        }
    }

    @Override
    public void onPushActionClick(PushMessage pushMessage) {
        // The dialog type decides the action. Every case except RECEIVE_AUTH_CODE removes the push
        // first, so it disappears before the next screen opens.
        AuthCodeStep pushDialogType = PushHelper.getPushDialogType(context, pushMessage);
        switch (pushDialogType) {
            case RECEIVE_AUTH_CODE:
                // The push is marked USER_READ and sent, or queued if the send fails. It stays in
                // both lists.
                pushMessage.setState(PushNotificationState.USER_READ);
                if (!pushHandlingServiceConnection.sendDataToService(pushMessage)) {
                    addPendingPush(pushMessage);
                }
                break;
            case ENTER_AUTH_CODE:
                removePushFromList(pushMessage);
                // The code comes from the downloaded data and goes to the bound screen, which must
                // be an AuthCodeHandler.
                String authCode = pushMessage.getDownloadedData().getString(PushFieldKind.AUTH_CODE.name());
                ((AuthCodeHandler) context).onReceiveAuthCode(authCode);
                break;
            case CONFIRM_PC_TRANSACTION:
                removePushFromList(pushMessage);
                String pcKeyId = pushMessage.getDownloadedData().getString(PushFieldKind.PC_KEY_ID.name());
                String transactionId = pushMessage.getDownloadedData().getString(PushFieldKind.PC_TRANSACTION_ID.name());
                Intent confirmPCTransactionIntent = new Intent(context, ConfirmPCTransactionActivity.class);
                confirmPCTransactionIntent.putExtra("PC_KEY_ID", pcKeyId);
                confirmPCTransactionIntent.putExtra("PC_TRANSACTION_ID", transactionId);
                context.startActivity(confirmPCTransactionIntent);
                break;
            case CONFIRM_PC_OPERATION:
                removePushFromList(pushMessage);
                pcKeyId = pushMessage.getDownloadedData().getString(PushFieldKind.PC_KEY_ID.name());
                String pcOperationId = pushMessage.getDownloadedData().getString(PushFieldKind.PC_OPERATION_ID.name());
                Intent intent = new Intent(context, ConfirmPCOperationActivity.class);
                intent.putExtra("PC_KEY_ID", pcKeyId);
                intent.putExtra("PC_OPERATION_ID", pcOperationId);
                context.startActivity(intent);
                break;
            case CONFIRM_FRAUD_DOC:
                removePushFromList(pushMessage);
                String docId = pushMessage.getDownloadedData().getString(PushFieldKind.FRAUD_DOC_ID.name());
                String docType = pushMessage.getDownloadedData().getString(PushFieldKind.FRAUD_DOC_TYPE.name());
                // Opens the fraud document in view mode; docType selects the preview form.
                Bundle viewParameters = new Bundle(2);
                viewParameters.putString("ActionID", "VIEW");
                viewParameters.putString("BankRecordID", docId);
                FormUiUtils.showDocumentPreview((AppCompatActivity) context, viewParameters, docType);

                break;
        }
    }

    @Override
    public void onPushCloseClick(PushMessage pushMessage) {

        switch(pushMessage.getMessageType()) {
            case FRAUD:
                if(pushMessage.getState() == PushNotificationState.AUTH_REQUIRED) {
                    // A login-gated FRAUD push that needs a request, and either was not sent yet
                    // or has all data downloaded, is kept as DELAYED and only hidden. Otherwise it
                    // is removed from both lists.
                    if(pushMessage.isNeedRequest() && (!pushMessage.isNeedRequest() || !pushMessage.isRequestSent() || pushMessage.isAllDataDownloaded())) {
                        pushMessage.setState(PushNotificationState.DELAYED);
                        visiblePushes.remove(pushMessage);
                    }  else {
                        removePushFromList(pushMessage);
                    }
                } else {
                    removePushFromList(pushMessage);
                }
                break;
            case INFO:
                // A closed INFO push is reported to the service when it needs a request, queued on
                // failure, and always removed.
                if (pushMessage.isNeedRequest()) {
                    if (!pushHandlingServiceConnection.sendDataToService(pushMessage)) {
                        addPendingPush(pushMessage);
                    }
                }
                removePushFromList(pushMessage);
                break;
            case PC:
                // Closing a PC push shows a warning dialog before removing it.
                String text = context.getString(StringIds.payControlMenuItemPrompt);
                DialogHelper.showWarningDialog((AppCompatActivity) context, text);
                removePushFromList(pushMessage);
                break;
            default:
                removePushFromList(pushMessage);
        }
    }

    public void resetCM() {
        FCMInteractionService.reset(application);
    }

    public void sendSetInfoPushRequest(String push) {
        // Does nothing when no settings connection exists.
        if (pushSettingsServiceConnection != null) {
            pushSettingsServiceConnection.sendDataToService(4, push);
        }
    }

    public void unBindPushServices(Activity activity) {
        if(activity instanceof AuthActivity) {
            unRegisterPushIdReceiver((AuthActivity)activity);
        }
        // Each unbind step tolerates a missing connection. context is cleared last, so
        // isWaitingForPushIntent turns false and visibility is no longer checked.
        unBindDeviceRegistrationService(activity);
        unRegisterPushMessageReceiver(activity);
        unBindPushHandlingService(activity);
        unBindPushSettingsService(activity);
        unRegisterPushMessagesDeletedListener(activity);
        context = null;
    }

    private void unBindPushHandlingService(Activity activity) {
        if (pushHandlingServiceConnection != null) {
            activity.unbindService(pushHandlingServiceConnection);
        }
        // Nulled even when already null, so a second unbind skips unbindService. The visible list
        // and its dialog are cleared with the screen.
        pushHandlingServiceConnection = null;
        visiblePushes.clear();
        DialogHelper.dismissFragmentByTag((AppCompatActivity) activity, PushListFragment.TAG);
    }

    private void unBindPushSettingsService(Activity activity) {
        if (pushSettingsServiceConnection != null) {
            activity.unbindService(pushSettingsServiceConnection);
        }
        pushSettingsServiceConnection = null;
    }

    private void unBindDeviceRegistrationService(Activity activity) {
        if(deviceRegistrationServiceConnection != null) {
            activity.unbindService(deviceRegistrationServiceConnection);
        }
        deviceRegistrationServiceConnection = null;
    }

    private void unRegisterPushIdReceiver(AuthActivity activity) {
        LocalBroadcastManager.getInstance(activity).unregisterReceiver(pushIdReceiver);
    }

    private void unRegisterPushMessageReceiver(Activity activity) {
        LocalBroadcastManager.getInstance(activity).unregisterReceiver(pushMessageReceiver);
    }

    private void unRegisterPushMessagesDeletedListener(Activity activity) {
        LocalBroadcastManager.getInstance(activity).unregisterReceiver(pushMessagesDeletedListener);
    }

    public void updatePushOnSetting(boolean isEnable) {
        try {
            ServerSettings serverSettings = application.getSettings().getServerSettings();
            // Any exception, including missing settings, is swallowed, so the stored switch may
            // stay unchanged with no signal to the caller.
            serverSettings.setPushOn(isEnable);
            application.getDBUtility().updateServerSettings(serverSettings);
        } catch (Exception ignored ) {
        }
    }
    /**
     * Static accessors that let the handler classes and receivers reach private methods and
     * fields; they return the live objects.
     */
    public static void receivePush(PushManager pushManager, PushMessage pushMessage) {
        pushManager.addReceivedPush(pushMessage);
    }
    public static void handleReceivedPush(PushManager pushManager, PushMessage pushMessage) {
        pushManager.handleReceivedPushIfNeeded(pushMessage);
    }
    public static boolean isPushVisibleTo(PushManager pushManager, PushMessage pushMessage) {
        return pushManager.isPushVisible(pushMessage);
    }
    public static void showVisiblePush(PushManager pushManager, PushMessage pushMessage) {
        pushManager.showPushIfVisible(pushMessage);
    }
    public static MBSClient getApplication(PushManager pushManager) {
        return pushManager.application;
    }
    public static PushSettingsServiceConnection getPushSettingsConnection(PushManager pushManager) {
        return pushManager.pushSettingsServiceConnection;
    }
    public static DeviceRegistrationServiceConnection getDeviceRegistrationConnection(PushManager pushManager) {
        return pushManager.deviceRegistrationServiceConnection;
    }
    public static PushSettingsHolder getSettingsHolder(PushManager pushManager) {
        return pushManager.pushSettingsHolder;
    }
    public static Context getContext(PushManager pushManager) {
        return pushManager.context;
    }
    public void handlePendingPushes() {
        // Does nothing while the handling service is unbound; otherwise the list is reattached and
        // flushed.
        if(pushHandlingServiceConnection == null) {return;};
        pushHandlingServiceConnection.setPendingPushes(pendingPushes);
        pushHandlingServiceConnection.sendPendingPushesToService();
    }
    public void handlePushFromNotification(Bundle bundle) {
        // A push opened from a system notification starts as NOTIFICATION_READ, so a CODE push
        // here can pass the request check.
        PushMessage pushMessage = new PushMessage(bundle, PushNotificationState.NOTIFICATION_READ);
        addReceivedPush(pushMessage);
        handleReceivedPushIfNeeded(pushMessage);
    }

    public boolean initCM() {
        MBSClient application = this.application;
        return FCMInteractionService.init(application, application);
    }

    public boolean isNeedCMRegistration() {
        boolean result = false;
        try {

            // True when any enabled type has no stored id; an exception counts as no need.
            result = !isUsualPushRegistered() && isUsualPushEnabled()
                    || !isPCPushRegistered() && isPCPushEnabled()
                    || !isChatPushRegistered() && isChatPushEnabled();
           
        } catch (Exception ignore) { }

        return result;
    }

    public boolean isPCPushEnabled() {

        boolean result = false;

        // False before app initialization. Otherwise true only when PayControl is active or
        // available and its push params are valid.
        if (application.isAppNotInitialized()) {
            return result;
        }
        result = application.getPayControlManager().isPayControlActive() || application.getPayControlManager().isPayControlAvailable();
        if (result) {
            CMProjectParams params = appMSDataProvider.getPcPushParams();
            result = params != null && params.isValid();
        }
        return result;
    }

    public boolean isPushEnabled() {
        boolean result = false;
        try {
            // Only usual and PC pushes are counted; chat is not.
            result = isUsualPushEnabled() || isPCPushEnabled();
        }
        catch (Exception ignore) { }
        return result;
    }

    public boolean isUsualPushEnabled() {

        boolean result = false;

        // Requires the push switch on, device info support and valid usual params; any exception
        // yields false.
        if (application.isAppNotInitialized()) {
            return result;
        }
        try {
            ServerSettings serverSettings = application.getSettings().getServerSettings();
            result = serverSettings.isPushOn() && isDeviceInfoRequestSupported();
            CMProjectParams params = appMSDataProvider.getUsualPushParams();
            result = result && params != null && params.isValid();
        } catch (Exception ignored) { }

        return result;
    }

    public boolean isWaitingForPushIntent() {
        // True exactly while a screen is bound.
        return context != null;
    }

    public void onCMRegistrationFailed() {
        // Only an AuthView is told; any other screen gets no message.
        if (context instanceof AuthView) {
           String message = PushHelper.getRegistrationFailedMessage(context);
            ((AuthView) context).onPushRegistrationFailed(message);
        }
    }

    public Map<String, CMProjectParams> getSenderParamsForCMInitialization() {

        // Null means bank data is not loaded yet; an empty map means no type qualifies. Only types
        // that are both enabled and registered are included. For example, usual registered plus PC
        // enabled without an id gives one entry, under UsualPush.
        if (application.getMainDataManager() == null || application.getMainDataManager().bankData == null) {
            return null;
        }
        Map<String, CMProjectParams> senderParams = new HashMap<>();

        if (isUsualPushEnabled() && isUsualPushRegistered()) {
            CMProjectParams params = appMSDataProvider.getUsualPushParams();
            if (params != null && params.isValid()) {
                senderParams.put(USUAL_PUSH_DATA_KEY, params);
            }
        }
        if (isPCPushEnabled() && isPCPushRegistered()) {
            CMProjectParams params = appMSDataProvider.getPcPushParams();
            if (params != null && params.isValid()) {
                senderParams.put(PC_PUSH_DATA_KEY, params);
            }
        }
        if (isChatPushEnabled() && isChatPushRegistered()) {

            CMProjectParams params = null;
            FunctionalitySettings functionalitySettings = appMSDataProvider.application.getSettings().getFunctionalitySettings();
            if (functionalitySettings != null) {
                params = appMSDataProvider.getProjectParams("Chat", functionalitySettings);
            }
            if (params != null && params.isValid()) {
                senderParams.put(CHAT_PUSH_DATA_KEY, params);
            }
        }
        return senderParams;
    }

    public Map<String, CMProjectParams> getSenderParamsForCMRegistration() {

        // Unlike the initialization map, this includes enabled types whether or not they have ids.
        // It returns null when no enabled type is missing an id.
        if (application.getMainDataManager() == null ||
                application.getMainDataManager().bankData == null ||
                !isNeedCMRegistration()) {
            return null;
        }
        Map<String, CMProjectParams> senderParams = new HashMap<>();

        if (isUsualPushEnabled() ) {
            CMProjectParams params = appMSDataProvider.getUsualPushParams();
            if (params != null && params.isValid()) {
                senderParams.put(USUAL_PUSH_DATA_KEY, params);
            }
        }
        if (isPCPushEnabled()) {
            CMProjectParams params = appMSDataProvider.getPcPushParams();
            if (params != null && params.isValid()) {
                senderParams.put(PC_PUSH_DATA_KEY, params);
            }
        }
        if (isChatPushEnabled()) {

            CMProjectParams params = null;
            FunctionalitySettings functionalitySettings = appMSDataProvider.application.getSettings().getFunctionalitySettings();
            if (functionalitySettings != null) {
                params = appMSDataProvider.getProjectParams("Chat", functionalitySettings);
            }
            if (params != null && params.isValid()) {
                senderParams.put(CHAT_PUSH_DATA_KEY, params);
            }

        }
        return senderParams;
    }

    public boolean isChatPushEnabled() {
        // Always false, so every chat branch in this class never runs.
        return false;
    }
}
