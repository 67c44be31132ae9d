/*
 * Shows a read-only preview of an SBP B2B payment inside a dialog fragment, with its action
 * buttons. `init` reads saved state and fragment arguments and needs `setContext` first, because
 * it casts the context to a Fragment. `draw` registers a local receiver for "ActionResult" and
 * then either loads the document or redraws it; `saveState` and `close` unregister that receiver.
 * Load results return through `onLoadDocumentDone`. While `formState` says the document is not
 * loaded, the result fills the preview; once it is loaded, a fresh copy opens the edit form
 * activity instead. Action scenario results broadcast by the handler can trigger either kind of
 * reload.
 */
package com.valritix.mbcphone.widget.forms;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.callbacks.ReceiverRegistry;
import app.format.AccountUtils;
import app.listeners.DocumentPreviewBinder;
import app.listeners.ScreenComponent;
import app.resources.ResourceIds;
import app.resources.StringIds;

import com.valritix.mbcphone.activities.MainScreenActivity;
import com.valritix.mbcphone.activities.SbpB2BPaymentFormActivity;
import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.structures.DocumentAction;
import com.valritix.mbcphone.structures.BaseDocument;
import com.valritix.mbcphone.structures.BankDataIndex;
import com.valritix.mbcphone.structures.SbpB2BPayment;
import com.valritix.mbcphone.toolset.LocalizationUtils;
import com.valritix.mbcphone.toolset.utils.DialogHelper;
import com.valritix.mbcphone.widget.action.model.ActionScenario;
import com.valritix.mbcphone.widget.action.model.ActionType;

import java.util.UUID;

public class SbpB2BPaymentViewFormController implements IDocumentFormController, ScreenComponent {

    /**
     * Created in `init` as an `SbpB2BPaymentActionsHandler`. It supplies the action list shown in
     * the preview and runs the action chosen by a tap.
     */
    private DocumentActionsHandler actionsHandler;
    /**
     * The code casts this registry to Fragment and to DialogFragment, so it has to be a dialog
     * fragment with arguments.
     */
    private ReceiverRegistry context;
    /**
     * Flags saved in `saveState` and restored in `init`. `isDocumentLoaded` decides whether a
     * finished load fills the preview or opens the edit form.
     */
    private FormState formState;
    private SbpB2BPayment document;
    private BankDataIndex bankData;
    /**
     * Elapsed-realtime stamp of the last accepted action tap. It starts at 0, so the first tap
     * passes unless the device booted under a second ago.
     */
    private long actionsLastClickTime = 0;
    /**
     * Set only when `init` takes the document from fragment arguments rather than saved state.
     * `close` then reloads the main screen.
     */
    private boolean openMainScreenAfterFinish;
    private DocumentPreviewBinder viewDrawer;
    /**
     * Record id from the fragment arguments. It is used for the first load and for the reload
     * after a commission step fails.
     */
    private String bankRecordId;
    private final LocalBroadcastManager broadcastManager = MBSClient.getAppContext().getLBM();
    /**
     * Expects an "ACTION_SCENARIO" parcelable in the broadcast extras.
     */
    private final BroadcastReceiver pendingActionResultListener = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle arguments = intent.getExtras();
            ActionScenario actionScenario = arguments.getParcelable("ACTION_SCENARIO");
            catchActionResult(actionScenario);
        }
    };

    /**
     * When the data-request step left a trace bundle and the scenario succeeded, it loads the
     * record id from that bundle. `formState` is still marked loaded, so the result goes to
     * `onDataRequestDone` and opens the editor.
     */
    private void catchActionResult(ActionScenario actionScenario) {
        Bundle loadSbpRequestResult = actionScenario.getScenarioTrace()
                .getBundle(ActionType.SBP_REQUEST_DATA_AND_SHOW_INFO.toString());
        if (loadSbpRequestResult != null && actionScenario.isSucceeded()) {
            showProgress();
            loadDocument(loadSbpRequestResult.getString("BankRecordID"));
        } else {//перезагружаем документ с сервера
            Bundle bundle = actionScenario.getScenarioTrace()
                    .getBundle(ActionType.SBP_GET_COMMISSION_AND_SHOW_INFO.toString());
            // Example: the commission step traced, the scenario finished and did not succeed. The
            // flag is reset so the reload of `bankRecordId` redraws the preview instead of opening
            // the editor.
            boolean commissionDataError = bundle != null && actionScenario.isFinished() && !actionScenario.isSucceeded();
            if (commissionDataError) {
                showProgress();
                formState.setDocumentLoaded(false);
                loadDocument(bankRecordId);
            }
        }
    }

    @Override
    public void setContext(ReceiverRegistry formsContext) {
        context = formsContext;
    }

    private void hideProgress() {
        // Does nothing when the fragment is detached and has no activity.
        AppCompatActivity appCompatActivity = (AppCompatActivity) ((Fragment) context).getActivity();
        if (appCompatActivity == null)
            return;

        DialogHelper.hideProgress(appCompatActivity);
    }

    @Override
    public void drawForm() {
        draw();
    }

    @Override
    public void onLoadDocumentFailed(Bundle params) {
        // `onRequestDone` sees the unloaded flag and dismisses the dialog.
        formState.setDocumentLoaded(false);
        formState.setDocumentRequestDone(true);
        onRequestDone();
    }

    private void loadDocument(String recordID) {
        // A random UUID suffix gives each request its own action string, so concurrent requests
        // stay apart.
        String action = "com.valritix.mbcphone.threads.worker.SbpB2BPaymentGetDataWorker." + UUID.randomUUID();
        Bundle extraParams = new Bundle(2);
        extraParams.putString("CustomerBankRecordId", AccountUtils.getCustomerBankRecordId());
        extraParams.putString("BankRecordID", recordID);
        MBSClient.getAppContext().getMainDataManager().startDataRequest(context, action, bankData, 204, extraParams);
    }

    @Override
    public void onLoadDocumentDone(BaseDocument doc) {
        // The first load fills the preview. Later loads come from `catchActionResult` while the
        // flag is still true and lead to the editor.
        if (!formState.isDocumentLoaded()) {
            document = (SbpB2BPayment) doc;
            formState.setDocumentLoaded(true);
            formState.setDocumentRequestDone(true);
            onRequestDone();
        } else {
            onDataRequestDone((SbpB2BPayment) doc);
        }
    }

    private void onDataRequestDone(SbpB2BPayment doc) {
        hideProgress();

        AppCompatActivity activity = (AppCompatActivity) ((Fragment) context).getActivity();
        if (activity == null)
            return;

        Intent editFormIntent = new Intent(activity, SbpB2BPaymentFormActivity.class);
        editFormIntent.putExtra("ActionID", "EDIT");
        editFormIntent.putExtra("Document", doc);

        // Example: Status 39 with an empty ResponseCode opens the editor without STEP_TWO, while
        // Status 75 always adds it.
        int paymentState = doc.getIntValueByName("Status");
        String errCode = doc.getStringValueByName("ResponseCode");
        // these statuses reopen the form on the second step
        if (75 == paymentState ||
                (39 == paymentState && !TextUtils.isEmpty(errCode)))
            editFormIntent.putExtra("STEP", "STEP_TWO");

        activity.startActivity(editFormIntent);
    }

    private void onRequestDone() {
        // On success it binds the document into the view's data container, so the fragment view
        // must already exist. On failure it closes the dialog.
        if (formState.isDocumentLoaded()) {
            actionsHandler.setDocument(document);
            viewDrawer = new DocumentPreviewBinder((ViewGroup) ((Fragment) context).getView().findViewById(ResourceIds.data), document);

            viewDrawer.setActions(actionsHandler.getActionsList());
            // Example: taps at 5000 and 5600 ms; the second is dropped because 600 < 1000. A tap
            // at 6100 runs, because 1100 ms have passed since the last accepted tap.
            viewDrawer.clickListener = docAction -> {
                // ignore repeated taps within a second
                if (SystemClock.elapsedRealtime() - actionsLastClickTime < 1000) {
                    return;
                }
                actionsLastClickTime = SystemClock.elapsedRealtime();
                actionsHandler.doAction(docAction.action);
            };
            viewDrawer.showDocument(null);
            hideProgress();
        } else {
            hideProgress();
            DialogFragment dialogFragment = (DialogFragment) context;
            dialogFragment.dismiss();
        }
    }

    /**
     * A document passed in arguments or restored state is shown at once without a request.
     * Otherwise a cancellable progress appears, and cancelling it dismisses the dialog.
     */
    private void prepareData() {
        if (null != document) {
            formState.setDocumentLoaded(true);
            onRequestDone();
        } else {
            showProgressWithCancel();
            loadDocument(bankRecordId);
        }
    }

    private void showProgress() {
        final AppCompatActivity appCompatActivity = (AppCompatActivity) ((Fragment) context).getActivity();
        if (appCompatActivity == null)
            return;

        DialogHelper.showProgress(appCompatActivity);
    }

    private void showProgressWithCancel() {
        final AppCompatActivity appCompatActivity = (AppCompatActivity) ((Fragment) context).getActivity();
        if (appCompatActivity == null)
            return;

        DialogHelper.showProgressDialog(appCompatActivity,
                LocalizationUtils.getLocalizedString(appCompatActivity, StringIds.dataLoadingInProcess), true, false,
                params -> ((DialogFragment) context).dismiss());
    }

    @Override
    public void draw() {
        // Registered on every draw, and paired with the unregister in `saveState` and `close`.
        broadcastManager.registerReceiver(pendingActionResultListener, new IntentFilter("ActionResult"));

        if (!formState.isDocumentLoaded()) {
            prepareData();
        } else {
            actionsHandler.setDocument(document);
            // Reuses the binder built in `onRequestDone`, refreshing its document and action list.
            viewDrawer.document = document;
            viewDrawer.setActions(actionsHandler.getActionsList());
            viewDrawer.showDocument(null);
        }
    }

    @Override
    public void close() {
        // Stops action results from reaching a closing form.
        broadcastManager.unregisterReceiver(pendingActionResultListener);

        if (openMainScreenAfterFinish) {
            AppCompatActivity appCompatActivity = (AppCompatActivity) ((Fragment) context).getActivity();
            if (appCompatActivity == null)
                return;

            Intent intent = MainScreenActivity.getMainScreenReloadIntent(appCompatActivity);
            appCompatActivity.startActivity(intent);
        }
    }

    @Override
    public void init(Bundle bundle) {
        // With no saved bundle the state starts with both flags false.
        formState = (bundle != null) ? (FormState) bundle.getParcelable("FormState") : new FormState();
        bankData = MBSClient.getAppContext().getMainDataManager().bankData;

        // `requireArguments` throws when the fragment was created without arguments.
        bankRecordId = ((Fragment) context).requireArguments().getString("BankRecordID");
        actionsHandler = new SbpB2BPaymentActionsHandler(context, bankData);
        //Restoring document
        if (bundle != null && bundle.containsKey("Document")) {
            document = bundle.getParcelable("Document");
        } else {
            document = ((Fragment) context).requireArguments().getParcelable("Document");
            // A document restored from saved state leaves this flag at its default of false.
            openMainScreenAfterFinish = document != null;
        }
    }

    @Override
    public void saveState(Bundle outState) {
        //Приостанавливаем слушателей
        broadcastManager.unregisterReceiver(pendingActionResultListener);

        // Saving the document lets `init` restore it, so no new request is needed after
        // recreation.
        if (document != null)
            outState.putParcelable("Document", document);

        outState.putParcelable("FormState", formState);
    }

    //Состояние формы
    public static class FormState implements Parcelable {

        /**
         * `isDocumentRequestDone` is set on both success and failure but is not read by this
         * controller.
         */
        private boolean isDocumentLoaded = false;
        private boolean isDocumentRequestDone = false;

        public static final Parcelable.Creator<FormState> CREATOR =
                new Parcelable.Creator<FormState>() {
                    @Override
                    public FormState createFromParcel(final Parcel source) {
                        return new FormState(source);
                    }

                    @Override
                    public FormState[] newArray(final int size) {
                        return new FormState[size];
                    }
                };

        @Override
        public void writeToParcel(Parcel parcel, int i) {
            // Writes one byte per flag. The order must match the reads in the Parcel constructor.
            parcel.writeByte(isDocumentLoaded ? (byte) 1 : 0);
            parcel.writeByte(isDocumentRequestDone ? (byte) 1 : 0);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        private FormState(Parcel orig) {
            isDocumentLoaded = orig.readByte() != 0;
            isDocumentRequestDone = orig.readByte() != 0;
        }

        public FormState() {
        }

        /**
         * The accessors are synchronized, so load callbacks and UI code see consistent flags.
         */
        public synchronized boolean isDocumentLoaded() {
            return isDocumentLoaded;
        }

        public synchronized boolean isDocumentRequestDone() {
            return isDocumentRequestDone;
        }

        public synchronized void setDocumentLoaded(boolean documentLoaded) {
            isDocumentLoaded = documentLoaded;
        }

        public synchronized void setDocumentRequestDone(boolean documentRequestDone) {
            isDocumentRequestDone = documentRequestDone;
        }
    }

    /**
     * Static form of the preview tap handler, with the same one-second debounce before running the
     * action on the given controller.
     */
    public static void dispatchRequestDone(SbpB2BPaymentViewFormController controller, DocumentAction docAction) {
        // ignore repeated taps within a second
        if (SystemClock.elapsedRealtime() - controller.actionsLastClickTime < 1000) {
            return;
        }
        controller.actionsLastClickTime = SystemClock.elapsedRealtime();
        controller.actionsHandler.doAction(docAction.action);
    }

    /**
     * Ignores `params` and dismisses the controller's dialog, as the cancel of the loading
     * progress does.
     */
    public static void dispatchProgressCancel(SbpB2BPaymentViewFormController controller, Bundle params) {
        ((DialogFragment) controller.context).dismiss();
    }
}
