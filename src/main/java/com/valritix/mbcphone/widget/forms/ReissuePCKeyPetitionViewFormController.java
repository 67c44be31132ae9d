/*
 * Shows a read-only preview of a PC key reissue petition together with its available actions.
 * setContext must come first because init casts the context to Fragment to read the bank record id
 * and builds the actions handler from it. draw either loads the document through a background
 * worker behind a cancellable progress dialog, or re-renders the held document. The load callbacks
 * set the single FormState flag and then render, or dismiss the dialog on failure. Action clicks
 * are debounced to one second, and close broadcasts the held document as "DocPreviewFormClosed".
 */
package com.valritix.mbcphone.widget.forms;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.SystemClock;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.mediarouter.media.CommonCalls;

import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.structures.BankDataIndex;
import com.valritix.mbcphone.structures.BaseDocument;
import com.valritix.mbcphone.structures.DocumentAction;
import com.valritix.mbcphone.structures.ReissuePCKeyPetition;
import com.valritix.mbcphone.toolset.LocalizationUtils;
import com.valritix.mbcphone.toolset.utils.DialogHelper;

import app.callbacks.ReceiverRegistry;
import app.listeners.ActionClickListener;
import app.listeners.DocumentPreviewBinder;
import app.listeners.ScreenComponent;
import app.resources.ResourceIds;
import app.resources.StringIds;

public class ReissuePCKeyPetitionViewFormController implements IDocumentFormController, ScreenComponent, ActionClickListener {
    private BankDataIndex bankData;

    private String bankRecordId;
    private ReissuePCKeyPetition document;

    /**
     * Single flag recording whether the document has been loaded; parcelled as one byte so it
     * survives recreation.
     */
    public static class FormState implements Parcelable {

        private boolean isDocumentLoaded;

        public FormState() {
            isDocumentLoaded = false;
        }

        public static final Creator<FormState> CREATOR = new Creator<FormState>() {
            @Override
            public FormState createFromParcel(Parcel in) {
                return new FormState(in);
            }

            @Override
            public FormState[] newArray(int size) {
                return new FormState[size];
            }
        };

        private FormState(Parcel in) {
            isDocumentLoaded = in.readByte() != 0;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeByte((byte) (isDocumentLoaded ? 1 : 0));
        }

        public synchronized boolean isDocumentLoaded() {
            return isDocumentLoaded;
        }

        public synchronized void setDocumentLoaded(boolean documentLoaded) {
            isDocumentLoaded = documentLoaded;
        }

    }

    private FormState formState;
    private ReceiverRegistry context;
    /**
     * Created in onRequestDone after a successful load; draw then refreshes it instead of building
     * a new one.
     */
    private DocumentPreviewBinder viewDrawer;
    private DocumentActionsHandler actionsHandler;
    /**
     * Elapsed-realtime of the last accepted action click; 0 lets the first click through.
     */
    private long actionsLastClickTime = 0;

    @Override
    public void close() {
        // Nothing is broadcast when no document was ever loaded or restored.
        if (document != null) {
            Intent notifyIntent = new Intent("DocPreviewFormClosed");
            notifyIntent.putExtra("Document",document);

            LocalBroadcastManager localBroadcast = LocalBroadcastManager.getInstance(MBSClient.getAppContext());
            localBroadcast.sendBroadcast(notifyIntent);
        }
    }

    private void hideProgress() {
        AppCompatActivity activity = (AppCompatActivity)((Fragment)context).getActivity();
        // The fragment may already be detached, in which case there is no dialog to hide.
        if (activity == null) {
            return;
        }
        DialogHelper.hideProgress(activity);
    }

    /**
     * Used as the progress-cancel callback; the extras are not read.
     */
    static void finishActivity(AppCompatActivity activity, Bundle extras) {
        activity.finish();
    }

    private void loadDocument() {
        // Submits the same load worker the edit form uses, keyed by bankRecordId; the result
        // arrives through onLoadDocumentDone or onLoadDocumentFailed.
        String action = CommonCalls.workerTag(new StringBuilder("com.valritix.mbcphone.threads.worker.ReissuePCKeyPetitionGetDataWorker."));

        Bundle inData = new Bundle();
        CommonCalls.putAndGetDataManager(inData, "BankRecordID", bankRecordId)
                .submitWorker(context,action, bankData, 209,inData);
    }

    private void onRequestDone() {
        // On success the document is bound into the data container with its actions, and clicks
        // come back to onActionClick. On failure the progress is hidden and the context, which
        // must be a DialogFragment, is dismissed.
        if (formState.isDocumentLoaded()) {
            actionsHandler.setDocument(document);
            viewDrawer = new DocumentPreviewBinder((ViewGroup) ((Fragment)context).getView().findViewById(ResourceIds.data), document);
            viewDrawer.setActions(actionsHandler.getActionsList());
            viewDrawer.clickListener = this;
            viewDrawer.showDocument(null);
            hideProgress();
        } else {
            hideProgress();
            ((DialogFragment)context).dismiss();
        }
    }

    private void prepareData() {
        showProgressWithCancel();
        if (!formState.isDocumentLoaded()) {
            loadDocument();
        }
    }

    /**
     * Without an activity no dialog is shown, and loadDocument still runs.
     */
    private void showProgressWithCancel() {
        final AppCompatActivity activity = (AppCompatActivity)((Fragment)context).getActivity();
        if (activity == null) {
            return;
        }
        String message = LocalizationUtils.getLocalizedString(activity, StringIds.dataLoadingInProcess);
        // Cancelling the progress dialog finishes the whole activity.
        DialogHelper.showProgressDialog(activity, message, true, false,
                extras -> finishActivity(activity, extras));
    }

    @Override
    public void draw() {
        // A loaded document is shown again with a fresh action list, so changes made by an action
        // appear on redraw.
        if (!formState.isDocumentLoaded()) {
            prepareData();
        } else {
            actionsHandler.setDocument(document);
            viewDrawer.document = document;
            viewDrawer.setActions(actionsHandler.getActionsList());
            viewDrawer.showDocument(null);
        }
    }

    @Override
    public void drawForm() {
        draw();
    }

    @Override
    public void init(Bundle savedInstanceState) {
        // Unlike the edit form, FormState is restored whenever a bundle exists, even without a
        // saved document.
        formState = savedInstanceState == null ? new FormState() : savedInstanceState.getParcelable("FormState");
        bankData = MBSClient.getAppContext().getMainDataManager().bankData;
        bankRecordId = ((Fragment)context).requireArguments().getString("BankRecordID");
        actionsHandler = new DocumentActionsHandler(context, bankData);
        if (savedInstanceState != null && savedInstanceState.containsKey("Document")) {
            document = savedInstanceState.getParcelable("Document");
        }
    }

    @Override
    public void onActionClick(DocumentAction btn) {
        // Clicks less than one second after the last accepted one are ignored, so an action cannot
        // be started twice by a double tap.
        if (SystemClock.elapsedRealtime() - actionsLastClickTime < 1000L) {
            return;
        }
        actionsLastClickTime = SystemClock.elapsedRealtime();
        actionsHandler.doAction(btn.action);
    }

    @Override
    public void onLoadDocumentDone(BaseDocument source) {
        // Cast assumes the load worker returns a ReissuePCKeyPetition.
        document = (ReissuePCKeyPetition)source;
        formState.setDocumentLoaded(true);

        onRequestDone();
    }

    @Override
    public void onLoadDocumentFailed(Bundle result) {
        // Leaving the flag false sends onRequestDone down its dismiss path.
        formState.setDocumentLoaded(false);
        onRequestDone();
    }

    @Override
    public void saveState(Bundle outState) {
        // The document is saved only when present, while FormState is always saved.
        if (document != null) {
            outState.putParcelable("Document", document);
        }
        outState.putParcelable("FormState", formState);
    }

    @Override
    public void setContext(ReceiverRegistry context) {
        this.context = context;
    }
}
