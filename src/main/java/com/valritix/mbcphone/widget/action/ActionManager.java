/*
 * Tracks one action scenario and one background worker for the app, and reports their outcomes
 * through local broadcasts. runActionWorker records a new worker ID. catchWorkerCompleted and
 * catchWorkerFailed accept results only for that ID, store them as the pending result and
 * broadcast "PendingWorkResult". A consumer then collects the result once through
 * giveOutPendingWorkResult. Results from opened forms arrive in onActivityResult, which only
 * records them. The broadcasts and scenario cleanup wait until a fragment resumes in a suitable
 * activity, and that handling is posted to the main thread.
 */
package com.valritix.mbcphone.widget.action;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.callbacks.AppKillStateHolder;
import androidx.activity.result.contract.ActivityResultContract;
import app.format.ActionFlow;
import app.format.DocumentHelper;

import com.valritix.mbcphone.activities.ActionFormActivity;
import com.valritix.mbcphone.activities.AuthActivity;
import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.dialogs.bottomsheet.PreviewBottomFragment;
import com.valritix.mbcphone.structures.BankDataIndex;
import com.valritix.mbcphone.structures.Errors;
import com.valritix.mbcphone.structures.PaymentOrder;
import com.valritix.mbcphone.toolset.utils.DialogHelper;
import com.valritix.mbcphone.toolset.utils.FormUiUtils;
import com.valritix.mbcphone.toolset.utils.PushHelper;
import com.valritix.mbcphone.widget.action.model.ActionDataType;
import com.valritix.mbcphone.widget.action.model.ActionMaps;
import com.valritix.mbcphone.widget.action.model.ActionResult;
import com.valritix.mbcphone.widget.action.model.ActionScenario;
import com.valritix.mbcphone.widget.action.model.ActionType;
import com.valritix.mbcphone.widget.action.model.LaunchPoint;

import java.util.List;
import java.util.Set;

/**
 * Registered as fragment lifecycle callbacks on host activities, so that a fragment resume
 * triggers deferred work, and used as the callback for activity results from launched forms.
 */
public class ActionManager extends FragmentManager.FragmentLifecycleCallbacks
        implements ActivityResultCallback<ActivityResult> {

    private final MBSClient application;
    private final LocalBroadcastManager broadcastManager;
    /**
     * Built with a reference back to this manager and exposed untyped through
     * getActionScenarioContract.
     */
    private final ActionScenarioContract actionScenarioContract;
    private final DocumentFormContract documentFormForResultContract;
    /**
     * Main-looper handler that runs resume handling as a separate message, after the lifecycle
     * callback that posted it has returned.
     */
    private final Handler handler;

    /**
     * Null until setConfirmationSettings is called; while it is null, both confirmation queries
     * return false.
     */
    private ActionMaps confirmationSettings;
    /**
     * Only results carrying this ID are accepted; results for any other worker ID are dropped.
     */
    private String currentWorkerId;
    private int currentWorkerDataType;
    /**
     * Written by the worker result callbacks and consumed by giveOutPendingWorkResult; volatile so
     * a write is visible to other threads.
     */
    private volatile ActionResult pendingWorkResult;
    private volatile ActionScenario actionScenario;
    /**
     * Built in onActivityResult and held until the next suitable resume, then sent once and
     * cleared.
     */
    private Intent documentFormClosedIntent;

    public ActionManager(MBSClient application) {
        this.application = application;
        broadcastManager = LocalBroadcastManager.getInstance(application);
        actionScenarioContract = new ActionScenarioContract(this);
        documentFormForResultContract = new DocumentFormContract();
        handler = new Handler(Looper.getMainLooper());
    }

    /**
     * Обрабатывает завершение сценария, запущенного из предпросмотра документа: закрывает предпросмотр
     * либо заново открывает просмотр документа.
     *
     * @param activity - активити, в которой завершается сценарий
     */
    private void catchScenarioFromPreviewDone(AppCompatActivity activity) {
        // A visible scenario only needs the preview sheet dismissed. Otherwise the preview is
        // reopened when the sheet is not showing or the scenario is finalizable.
        if (ActionFlow.isScenarioVisible(actionScenario)) {
            DialogHelper.dismissFragmentByTag(activity, PreviewBottomFragment.TAG);
        } else if (!DialogHelper.isDialogShowing(activity, PreviewBottomFragment.TAG) || ActionFlow.isFinalizable(actionScenario)) {
            // Arguments for a VIEW preview of the scenario's document, identified by its bank
            // record ID and document type.
            Bundle args = androidx.mediarouter.media.CommonCalls.bundleOf("ActionID", "VIEW");
            args.putString("BankRecordID", actionScenario.getDocument().getBankRecordID());
            args.putString("DocumentType", actionScenario.getDocumentType());
            // Payment orders also pass their payment type. The two fast-pay QR types switch on QR
            // mode only when the UI action was RENAME.
            if ("PaymentOrder".equals(actionScenario.getDocumentType())) {
                args.putInt("PaymentType", ((PaymentOrder) actionScenario.getDocument()).getPaymentType());
            } else if (("SystemFastPayQR".equals(actionScenario.getDocumentType())
                    || "SystemFastPayB2BQR".equals(actionScenario.getDocumentType()))
                    && "RENAME".equals(actionScenario.getUiAction())) {
                args.putBoolean("IS_QR_CODE_MODE", true);
            }
            FormUiUtils.showDocumentPreview(activity, args, actionScenario.getDocumentType());
        }
    }

    /**
     * Full login always allows work. Partial login allows it only when the
     * NeedToReadMessagesFromBank preference is set.
     */
    private boolean checkLoginState() {
        if (application.isLoggedInMode()) {
            return true;
        }
        if (application.isPartiallyLoggedInMode()) {
            return application.getMainDataManager().dataHolder.preferences.getBoolean("NeedToReadMessagesFromBank");
        }
        return false;
    }

    /**
     * @param activity - активити, в которой возобновился фрагмент
     * @return - true, если в текущей активити можно продолжать работу сценария
     */
    private boolean isProperContextForWork(Activity activity) {
        // Three conditions must all hold. If the activity tracks kill state, the app must not have
        // been killed. The login check must pass, and PushHelper must accept the activity.
        return (!(activity instanceof AppKillStateHolder) || !((AppKillStateHolder) activity).isAppWasKilled())
                && checkLoginState() && PushHelper.isPushCapableActivity(activity);
    }

    private boolean isScenarioFromEditForm() {
        return actionScenario.getDataType() == ActionDataType.SINGLE_DOCUMENT
                && actionScenario.getLaunchPoint() == LaunchPoint.EDIT_FORM;
    }

    /**
     * Single-document scenarios launched from the view form, except FreeDocToBank, get the preview
     * handling when they finish.
     */
    private boolean isScenarioFromPreview() {
        return actionScenario.getDataType() == ActionDataType.SINGLE_DOCUMENT
                && actionScenario.getLaunchPoint() == LaunchPoint.VIEW_FORM
                && !"FreeDocToBank".equals(actionScenario.getDocumentType());
    }

    private void notifyWorkerResultConsumer() {
        broadcastManager.sendBroadcast(new Intent("PendingWorkResult"));
    }

    /**
     * Рассылает результат завершённого ActionScenario, обрабатывает завершение сценария из предпросмотра
     * и затирает сценарий в ActionManager.
     * <p>
     * Если действие PUT выполнено из формы редактирования - вернём в форму редактирования Activity.RESULT_OK.
     *
     * @param activity - активити, в которой завершается сценарий
     */
    private void processFinishedScenario(AppCompatActivity activity) {
        // The whole scenario is broadcast before it is cleared, so receivers get the final object.
        Intent intent = new Intent("ActionResult");
        intent.putExtra("ACTION_SCENARIO", actionScenario);
        broadcastManager.sendBroadcast(intent);
        // Preview-launched scenarios are checked first. An edit-form scenario reports RESULT_OK to
        // its activity only when the PUT action was done.
        if (isScenarioFromPreview()) {
            catchScenarioFromPreviewDone(activity);
        } else if (isScenarioFromEditForm() && actionScenario.isActionDone(ActionType.PUT)) {
            activity.setResult(Activity.RESULT_OK);
        }
        // Clearing the scenario makes later resumes skip it, so a finished scenario is processed
        // only once.
        actionScenario = null;
    }

    /**
     * Clearing the ID means results from any earlier worker are ignored from now on.
     */
    void resetWorkerData() {
        currentWorkerDataType = 0;
        currentWorkerId = null;
        pendingWorkResult = null;
    }

    /**
     * @param activity - активити, в которую пришёл вызов onResume
     */
    private void resumeWorkIfNeeded(Activity activity) {
        // When the context is unsuitable, deferred work stays pending and is tried again on a
        // later fragment resume.
        if (!isProperContextForWork(activity)) {
            return;
        }
        // A closed document form is announced and the preview sheet dismissed before any finished
        // scenario is processed.
        if (documentFormClosedIntent != null) {
            sendPendingIntent();
            DialogHelper.dismissFragmentByTag(((AppCompatActivity) activity), PreviewBottomFragment.TAG);
        }
        if (actionScenario != null && actionScenario.isFinished()) {
            processFinishedScenario(((AppCompatActivity) activity));
        }
    }

    private void sendPendingIntent() {
        // Рассылаем отложенное намерение о закрытии формы документа
        broadcastManager.sendBroadcast(this.documentFormClosedIntent);
        this.documentFormClosedIntent = null;
    }

    /**
     * Drops all state, including the settings and any pending form-closed broadcast, without
     * broadcasting anything.
     */
    public void clearData() {
        confirmationSettings = null;
        resetWorkerData();
        actionScenario = null;
        documentFormClosedIntent = null;
    }

    void setActionScenario(ActionScenario actionScenario) {
        this.actionScenario = actionScenario;
    }

    public ActionScenario getActionScenario() {
        return actionScenario;
    }

    public ActivityResultContract getActionScenarioContract() {
        return actionScenarioContract;
    }

    public ActivityResultContract getDocumentFormForResultContract() {
        return documentFormForResultContract;
    }

    /**
     * Пытается вернуть {@link ActionResult}. Сбросит состояние менеджера, если вернёт значение. Если {@link ActionResult}
     * уже был получен за какой-то предыдущий вызов этого метода, то повторно метод ничего не вернёт.
     *
     * @return - информация о результате выполнения Worker'а
     */
    @Nullable
    public ActionResult giveOutPendingWorkResult() {
        // A current worker ID and a stored result are both required. For example, after one
        // successful worker the first call returns its result; the reset makes a second call
        // return null until runActionWorker runs again.
        if (currentWorkerId == null || pendingWorkResult == null) {
            return null;
        }
        ActionResult result = pendingWorkResult;
        resetWorkerData();
        return result;
    }

    /**
     * Send confirmation is looked up in registryByAlias and sign confirmation in registryByKey;
     * each maps a document type to a set of action IDs.
     */
    public boolean isSendConfirmationRequiredForDoc(String docType, String actionId) {
        return confirmationSettings != null
                && confirmationSettings.registryByAlias.containsKey(docType)
                && ((Set) confirmationSettings.registryByAlias.get(docType)).contains(actionId);
    }

    public boolean isSignConfirmationRequiredForDoc(String docType, String actionId) {
        return confirmationSettings != null
                && confirmationSettings.registryByKey.containsKey(docType)
                && ((Set) confirmationSettings.registryByKey.get(docType)).contains(actionId);
    }

    @Override
    public void onFragmentResumed(@NonNull FragmentManager fm, @NonNull Fragment f) {
        FragmentActivity activity = f.getActivity();
        // The activity is captured now, and the handling is posted to the main looper.
        handler.post(() -> resumeWorkIfNeeded(activity));
    }

    /**
     * Запускает фоновую работу сценария.
     *
     * @param workerDataType  - тип фоновой работы
     * @param workerName      - имя Worker'а, к которому добавляется уникальный идентификатор
     * @param bundleForWorker - слепок состояния, применяемый в Worker'е
     */
    public void runActionWorker(int workerDataType, String workerName, Bundle bundleForWorker) {
        // Resetting first discards any result of a previous worker that was never collected.
        resetWorkerData();
        currentWorkerDataType = workerDataType;
        // The worker callbacks compare against the ID stored here.
        currentWorkerId = ActionFlow.appendUuid(workerName);
        BankDataIndex bankDataIndex = application.getMainDataManager().bankData;
        Bundle bundle = new Bundle();
        // Caller entries are copied after the marker, so a caller key IS_FROM_ACTION_MANAGER would
        // replace it.
        bundle.putBoolean("IS_FROM_ACTION_MANAGER", true);
        if (bundleForWorker != null) {
            bundle.putAll(bundleForWorker);
        }
        application.getMainDataManager().startWorker(null, currentWorkerId, bankDataIndex, currentWorkerDataType, bundle);
    }

    public void setConfirmationSettings(ActionMaps confirmationSettings) {
        this.confirmationSettings = confirmationSettings;
    }

    /**
     * Подписывается на жизненный цикл фрагментов активити, кроме ActionFormActivity и AuthActivity.
     *
     * @param activity - активити, к FragmentManager которой подписываемся
     */
    public void subscribeToLifecycleIfNeeded(FragmentActivity activity) {
        // Form and auth activities are skipped, so their fragments never trigger resume handling.
        // Passing false makes registration non-recursive, so only fragments managed directly by
        // this FragmentManager are reported.
        if (!(activity instanceof ActionFormActivity) && !(activity instanceof AuthActivity)) {
            activity.getSupportFragmentManager().registerFragmentLifecycleCallbacks(this, false);
        }
    }

    /**
     * Получить результат открытия формы документа
     *
     * @param result - Activity result, полученный из открытой формы
     */
    @Override
    public void onActivityResult(ActivityResult result) {
        // Results without data or extras are ignored entirely.
        if (result.getData() == null || result.getData().getExtras() == null) {
            return;
        }
        if (result.getData().getExtras().getBoolean("IS_DOCUMENT_FORM_FINISHED")) {
            // Only recorded here; it is broadcast on the next suitable fragment resume. The intent
            // copies the result's extras and adds IS_OK, which is true when the result code was
            // RESULT_OK.
            documentFormClosedIntent = new Intent("DocumentFormClosed");
            documentFormClosedIntent.putExtras(result.getData());
            documentFormClosedIntent.putExtra("IS_OK", result.getResultCode() == Activity.RESULT_OK);
        }
        // Marking the scenario finished makes resumeWorkIfNeeded process it. A scenario that is
        // absent or already finished is left unchanged.
        if (result.getData().getExtras().getBoolean("IS_ACTION_SCENARIO_FINISHED") && actionScenario != null && !actionScenario.isFinished()) {
            actionScenario.setFinished(true);
        }
    }

    /**
     * @param workerId - ID Worker'а
     * @param payload  - полезная нагрузка
     */
    public void catchWorkerCompleted(String workerId, Object payload) {
        // workerId must not be null, and results for any worker other than the current one are
        // dropped.
        if (!workerId.equals(this.currentWorkerId)) {
            return;
        }
        pendingWorkResult = new ActionResult(true, payload, null);
        notifyWorkerResultConsumer();
    }

    /**
     * @param workerId - ID Worker'а
     * @param errors   - данные для КодОшибки и Сообщения
     */
    public void catchWorkerFailed(String workerId, List<Errors> errors) {
        if (!workerId.equals(this.currentWorkerId)) {
            return;
        }
        // Codes and messages are joined so the global error handler sees them first. If it handles
        // them, nothing is stored and nothing is broadcast.
        String allCodes = DocumentHelper.joinErrorCodes(errors);
        String allMessages = DocumentHelper.joinErrorMessages(errors);
        if (application.getErrorHandler().handleErrors(allCodes, allMessages)) {
            return;
        }
        // A failure result has no payload; the joined codes and messages go into its extras under
        // ErrorCode and Errors.
        Bundle payload = androidx.mediarouter.media.CommonCalls.bundleOf("ErrorCode", allCodes, "Errors", allMessages);
        pendingWorkResult = new ActionResult(false, null, payload);
        notifyWorkerResultConsumer();
    }

    /**
     * See {@link #resetWorkerData()}.
     */
    void resetWorker() {
        resetWorkerData();
    }
}
