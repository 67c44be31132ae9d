/*
 * Static helpers that decide whether and how push notifications appear in the UI. Messages about
 * registration problems are built by adding one localized line for each enabled push channel to a
 * base text. Predicates sort a PushMessage by category, state and downloaded data, and
 * getPushDialogType chains them in a fixed priority to pick an AuthCodeStep. The activity-level
 * methods read shared state from the PushManager and its PushSettingsHolder. They show settings
 * dialogs once by setting flags in that holder, and they show or refresh the push list only when
 * the screen and the open dialogs allow it.
 */
package com.valritix.mbcphone.toolset.utils;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.NotificationManagerCompat;
import androidx.fragment.app.FragmentManager;

import com.valritix.mbcphone.activities.ConfirmPCTransactionActivity;
import com.valritix.mbcphone.activities.QrScannerActivity;
import com.valritix.mbcphone.activities.ReceivePushActivity;
import com.valritix.mbcphone.activities.RegisterPCKeyActivity;
import com.valritix.mbcphone.activities.ShareFileActivity;
import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.dialogs.ConfirmFragment;
import com.valritix.mbcphone.dialogs.ProgressFragment;
import com.valritix.mbcphone.dialogs.PushListFragment;
import com.valritix.mbcphone.dialogs.WarningFragment;
import com.valritix.mbcphone.dialogs.bottomsheet.PreviewBottomFragment;
import com.valritix.mbcphone.push.AuthCodeHandler;
import com.valritix.mbcphone.push.AuthCodeStep;
import com.valritix.mbcphone.push.PushCategory;
import com.valritix.mbcphone.push.PushFieldKind;
import com.valritix.mbcphone.push.PushManager;
import com.valritix.mbcphone.push.PushMessage;
import com.valritix.mbcphone.push.PushNotificationState;
import com.valritix.mbcphone.push.PushSettingsHolder;
import com.valritix.mbcphone.screen.auth.activity.AuthCallbackAdapter;
import com.valritix.mbcphone.screen.auth.activity.AuthView;
import com.valritix.mbcphone.toolset.LocalizationUtils;

import java.text.SimpleDateFormat;
import java.util.Locale;

import app.resources.StringIds;

public abstract class PushHelper {

    /**
     * The kk pattern counts hours from 1 to 24, so five past midnight formats as 24:05, not 00:05.
     */
    public static final SimpleDateFormat timeFormat = new SimpleDateFormat("kk:mm", Locale.ROOT);

    /**
     * Reads the three channel flags from the PushManager at call time and passes them, with the
     * localized registration-failed text, to appendPushErrors.
     */
    public static String getRegistrationFailedMessage(final Context context) {
        final PushManager pushManager = MBSClient.getAppContext().getPushManager();
        final boolean isUsualPushEnable = pushManager.isUsualPushEnabled();
        final boolean isPCPushEnabled = pushManager.isPCPushEnabled();
        final boolean isChatPushEnabled = pushManager.isChatPushEnabled();
        final String message = LocalizationUtils.getLocalizedString(context, StringIds.cmRegistrationFailed);
        return appendPushErrors(context, message, isUsualPushEnable, isPCPushEnabled, isChatPushEnabled);
    }

    public static String getDeviceNotRegisteredMessage(final Context context) {
        final PushManager pushManager = MBSClient.getAppContext().getPushManager();
        final boolean isUsualPushEnable = pushManager.isUsualPushEnabled();
        final boolean isPCPushEnabled = pushManager.isPCPushEnabled();
        // The chat channel is forced off, so this message never carries the chat error line,
        // whatever the chat setting is.
        final boolean isChatPushEnabled = false;
        final String message = LocalizationUtils.getLocalizedString(context, StringIds.pushDeviceNotRegistered);
        return appendPushErrors(context, message, isUsualPushEnable, isPCPushEnabled, isChatPushEnabled);
    }

    /**
     * Lines are added in the fixed order usual, PC, chat, each after a newline. With all flags
     * false the source comes back unchanged; with only PC true the result is the source, a
     * newline, then the PC error text.
     */
    public static String appendPushErrors(final Context context, final String sourceMessage, final boolean isUsualPushEnabled,
                                           final boolean isPCPushEnabled, final boolean isChatPushEnabled){
        final StringBuilder sb = new StringBuilder(sourceMessage);
        if(isUsualPushEnabled) {
            sb.append('\n').append(LocalizationUtils.getLocalizedString(context,
                    StringIds.usualPushNotAvailableError));
        }
        if(isPCPushEnabled) {
            sb.append('\n').append(LocalizationUtils.getLocalizedString(context,
                    StringIds.pcPushNotAvailableError));
        }
        if(isChatPushEnabled) {
            sb.append('\n').append(LocalizationUtils.getLocalizedString(context,
                    StringIds.chatPushNotAvailableError));
        }
        return sb.toString();
    }

    /**
     * True only for an AppCompatActivity that is none of the five excluded screens; an application
     * context always yields false.
     */
    public static boolean isPushCapableActivity(final Context context){
        return context instanceof AppCompatActivity
                && !(context instanceof ReceivePushActivity)
                && !(context instanceof QrScannerActivity)
                && !(context instanceof ShareFileActivity)
                && !(context instanceof RegisterPCKeyActivity)
                && !(context instanceof ConfirmPCTransactionActivity);
    }

    /**
     * The auth-state and main-page checks apply only to contexts of those kinds and default to
     * true otherwise, so for an ordinary screen the result reduces to isPushCapableActivity.
     */
    public static boolean canShowPushDialog(final Context context) {
        boolean isAuthActivityValid = true;
        if (context instanceof AuthView) {
            isAuthActivityValid = isAuthActivityValid && ((AuthView) context).isStateMatchPush();
        }

        boolean isMainActivityValid = true;
        if(DialogHelper.isMainScreenPage(context)) {
            isMainActivityValid = isMainActivityValid && DialogHelper.isMainPageReady(context);
        }
        return isPushCapableActivity(context)
                && isAuthActivityValid
                && isMainActivityValid;
    }
    /**
     * Returns the first match in priority order: receive code, enter code, PC transaction, PC
     * operation, fraud document. It returns null when nothing matches.
     */
    public static AuthCodeStep getPushDialogType(final Context context, final PushMessage push) {
        if (isAuthCodePush(push)) {
            return AuthCodeStep.RECEIVE_AUTH_CODE;
        }
        // isAuthCodePush has already returned for every CODE push that is not in a read state, so
        // this branch sees only CODE pushes in NOTIFICATION_READ or USER_READ. It also needs the
        // push fully loaded and the context ready to handle codes.
        if (push.getMessageType() == PushCategory.CODE && isPushReadyToShow(push) && context instanceof AuthCodeHandler
                && ((AuthCodeHandler)context).isReadyForHandlingAuthCode()) {
            return AuthCodeStep.ENTER_AUTH_CODE;
        } else if (isPcTransactionPush(push)) {
            return AuthCodeStep.CONFIRM_PC_TRANSACTION;
        } else if (isPcOperationPush(push)) {
            return AuthCodeStep.CONFIRM_PC_OPERATION;
        }else if(push.getMessageType() == PushCategory.FRAUD
                && push.getState() != PushNotificationState.AUTH_REQUIRED
                && isPushReadyToShow(push)) {
            return AuthCodeStep.CONFIRM_FRAUD_DOC;
        }
        return null;
    }

    /**
     * The ID is looked up in the downloaded data by the enum constant's name, and a null or empty
     * value means the push is not an operation.
     */
    public static boolean isPcOperationPush(final PushMessage push) {
        return push.getMessageType() == PushCategory.PC && isPushReadyToShow(push) &&
                !TextUtils.isEmpty(push.getDownloadedData().getString(PushFieldKind.PC_OPERATION_ID.name()));
    }

    public static boolean isPcTransactionPush(final PushMessage push) {
        return push.getMessageType() == PushCategory.PC && isPushReadyToShow(push) &&
                !TextUtils.isEmpty(push.getDownloadedData().getString(PushFieldKind.PC_TRANSACTION_ID.name()));
    }

    /**
     * INFO pushes are never ready. Any other category is ready only once a request is needed, has
     * been sent and all its data is downloaded; the PC and fraud checks above all depend on this.
     */
    public static boolean isPushReadyToShow(final PushMessage push) {
        return push.getMessageType() != PushCategory.INFO && push.isNeedRequest() &&
                push.isRequestSent() && push.isAllDataDownloaded();
    }

    /**
     * Any CODE push counts until it reaches one of the two read states; other categories never
     * count.
     */
    public static boolean isAuthCodePush(final PushMessage pushMessage) {
        return pushMessage.getMessageType() == PushCategory.CODE
                && pushMessage.getState() != PushNotificationState.NOTIFICATION_READ
                && pushMessage.getState() != PushNotificationState.USER_READ;
    }

    /**
     * Does nothing when push is disabled. Otherwise it shows the auth-code warning when system
     * notifications are off, the user enabled push and a warning text exists. Setting the shown
     * flag afterwards stops later calls from repeating it.
     */
    public static void handlePushSettings(final AppCompatActivity activity) {
        if(!MBSClient.getAppContext().getPushManager().isPushEnabled()){
            return;
        }
        final PushSettingsHolder info = MBSClient.getAppContext().getPushManager().getPushSettingsHolder();
        final String message = info.authCodePushDisabledWarningText;
        if(!info.authCodePushDisabledWarningShown && info.notificationsDisabled && info.userEnabled && !TextUtils.isEmpty(message)) {
            DialogHelper.showWarningDialog(activity, message);
            info.authCodePushDisabledWarningShown = true;
            info.warningPending = false;
        }
    }


    /**
     * Stops early unless push is enabled and the system allows the app's notifications.
     */
    public static void showPushSettingsDialogs(final AppCompatActivity activity) {
        if(!MBSClient.getAppContext().getPushManager().isPushEnabled()){
            return;
        }
        final NotificationManagerCompat notificationManagerCompat = NotificationManagerCompat.from(activity);
        if(!notificationManagerCompat.areNotificationsEnabled()){
            return;
        }
        final PushSettingsHolder info = MBSClient.getAppContext().getPushManager().getPushSettingsHolder();
        final String message = info.infoPushActivatedText;
        final String question = info.authCodePushDisabledWarningText;
        // infoPushOn and authCodePushOn are Boolean objects. The null checks come first so
        // that unboxing them cannot throw.
        boolean needShowMessage = info.infoPushOn != null && info.registrationState && info.infoPushOn
                && !info.infoPushActivatedTextShown && !TextUtils.isEmpty(message);
        boolean needShowQuestion = info.infoPushOn != null && info.registrationState && info.authCodePushOn != null
                && !info.authCodePushOn && !info.authCodePushDisabledWarningShown && !TextUtils.isEmpty(question);
        // Both shown flags are set before any dialog appears, so later calls show neither again,
        // even when only one was due now. When the message is shown, whether the question is also
        // due is passed to AuthCallbackAdapter along with the holder.
        if(needShowMessage || needShowQuestion) {
            info.infoPushActivatedTextShown = true;
            info.authCodePushDisabledWarningShown = true;
            if(needShowMessage) {
                DialogHelper.showMessageDialog(activity, message, null, new AuthCallbackAdapter(needShowQuestion,
                        activity, info));
            } else {
                DialogHelper.showConfirmDialog(activity, info.authCodePushDisabledWarningText, null, new ConfirmResultHandler(activity, 1));
            }
        }
    }


    /**
     * Показывает список Push-уведомлений, если не показан другой диалог;
     * если список уже показан, оповещает его об изменениях
     */
    public static void showPushListIfNeeded(final AppCompatActivity activity) {
        final String pushDialogTag = PushListFragment.TAG;
        // An open list is not recreated; a PushListChanged broadcast on the LBM tells it to
        // refresh.
        if(DialogHelper.isDialogShowing(activity, pushDialogTag)){
            MBSClient.getAppContext().getLBM().sendBroadcast(new Intent("PushListChanged"));
            return;
        }
        // Bails out if the screen cannot show push dialogs, if a non-auth code-handling screen is
        // not yet ready, or if a preview, progress, warning or confirm dialog is open, so the list
        // never stacks over those.
        if (!canShowPushDialog(activity) || (!(activity instanceof AuthView) && (activity instanceof AuthCodeHandler)
                && !((AuthCodeHandler) activity).isReadyForHandlingAuthCode())
                || DialogHelper.isDialogShowing(activity, PreviewBottomFragment.TAG)
                || DialogHelper.isDialogShowing(activity, ProgressFragment.TAG)
                || DialogHelper.isDialogShowing(activity, WarningFragment.TAG)
                || DialogHelper.isDialogShowing(activity, ConfirmFragment.TAG)) {
            return;
        }
        // With no visible pushes nothing is shown. Otherwise a new list is shown under the tag
        // checked above, with the PushManager as its listener.
        if(MBSClient.getAppContext().getPushManager().getVisiblePushes().size() > 0) {
            final PushManager pushManager = MBSClient.getAppContext().getPushManager();
            final FragmentManager supportFragmentManager = activity.getSupportFragmentManager();
            DialogHelper.dismissFragmentByTag(activity, pushDialogTag);
            PushListFragment pushListFragment = new PushListFragment();
            pushListFragment.setListener(pushManager);
            pushListFragment.show(supportFragmentManager, pushDialogTag);
        }
    }

    /**
     * See {@link #getRegistrationFailedMessage(Context)}.
     */
    public static String getCmRegistrationError(final Context context) {
        return getRegistrationFailedMessage(context);
    }

    /**
     * See {@link #getDeviceNotRegisteredMessage(Context)}.
     */
    public static String getDeviceRegistrationError(final Context context) {
        return getDeviceNotRegisteredMessage(context);
    }
}
