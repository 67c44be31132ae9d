/*
 * Shows one invoice, read-only, inside a dialog fragment together with the actions available for
 * it. init reads the bank record id and document type from the fragment arguments and restores
 * FormState and any loaded document. draw either shows progress and starts a background worker, or
 * binds the loaded document into a DocumentPreviewBinder. The worker reports back through
 * onLoadDocumentDone or onLoadDocumentFailed. The first successful load creates the binder, later
 * ones refresh it in place, and a failure or a cancelled progress dialog dismisses the fragment.
 * setContext must be called before init, because init casts the context to a Fragment and hands it
 * to the actions handler.
 */
package com.valritix.mbcphone.widget.forms;

import app.callbacks.ReceiverRegistry;
import app.format.AccountUtils;
import app.listeners.DocumentPreviewBinder;
import app.listeners.ScreenComponent;
import app.resources.ResourceIds;
import app.resources.StringIds;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.SystemClock;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.structures.BankDataIndex;
import com.valritix.mbcphone.structures.BaseDocument;
import com.valritix.mbcphone.structures.DocumentAction;
import com.valritix.mbcphone.structures.Invoice;
import com.valritix.mbcphone.toolset.LocalizationUtils;
import com.valritix.mbcphone.toolset.utils.DialogHelper;

public class InvoiceViewFormController implements IDocumentFormController, ScreenComponent
{
    private String                  bankRecordId;
    private String                  documentType;
    private InvoiceActionsHandler   actionsHandler;
    /**
     * Parcelled in saveState, so the loaded and request flags survive recreation of the fragment.
     */
    private FormState               formState;
    private BankDataIndex           bankData;
    private Invoice                 document;
    private ReceiverRegistry        context;
    /**
     * Elapsed-realtime timestamp used to drop action clicks that come less than 1000 ms apart.
     */
    private long                    actionsLastClickTime = 0;

    /**
     * Stays null until the first successful load reaches onRequestDone, and onLoadDocumentDone
     * branches on whether it exists yet.
     */
    private DocumentPreviewBinder   viewDrawer;

    @Override
    public void close()
    {
       /* no resources were allocated */
    }

    @Override
    public void init(Bundle savedInput)
    {
        this.formState = (savedInput != null) ? (FormState) savedInput.getParcelable("FormState")
                                              : new FormState();


        this.bankData = MBSClient.getAppContext().getMainDataManager().bankData;
        // The context is expected to be a Fragment whose arguments hold BankRecordID and
        // DocumentType.
        Bundle args = ((Fragment) this.context).getArguments();

        this.bankRecordId = args.getString("BankRecordID");
        this.documentType = args.getString("DocumentType");

        if (savedInput != null && savedInput.containsKey("Document"))
        { this.document = savedInput.getParcelable("Document"); }


        this.actionsHandler = new InvoiceActionsHandler(context, this.bankData);
    }



    @Override
    public void saveState(Bundle output)
    {

        if (this.document != null)
        { output.putParcelable("Document", this.document); }

        output.putParcelable("FormState", this.formState);
    }

    @Override
    public void setContext(ReceiverRegistry context)
    { this.context = context; }

    @Override
    public void draw()
    {
        // While the loaded flag is false a request is started; otherwise the existing binder is
        // refreshed with the current document and its actions.
        if(!isDataReady())
        { this.prepareData(); }
        else
        {
            this.actionsHandler.setDocument(this.document);

            this.viewDrawer.document = this.document;
            this.viewDrawer.setActions(this.actionsHandler.getActionsList());
            this.viewDrawer.showDocument(null);
        }
    }

    @Override
    public void drawForm()
    { this.draw(); }

    private boolean isDataReady()
    { return this.formState.isDocumentLoaded(); }

    private void prepareData()
    {
        this.showProgress();
        if(!this.formState.isDocumentLoaded())
        { this.loadDocument(); }
    }

    private void hideProgress()
    {
        DialogHelper.hideProgress((AppCompatActivity) ((Fragment) this.context).getActivity());
    }

    private void showProgress()
    {
        String progressText = LocalizationUtils.getLocalizedString(((Fragment) this.context).getContext(), StringIds.dataLoadingInProcess);
        DialogHelper.showProgressDialog((AppCompatActivity) ((Fragment) this.context).getActivity(),
                                        progressText,
                                        true,
                                        false,
                                        bundle -> onCancelButtonClick());
    }

    private void loadDocument()
    {
        int docNum = AccountUtils.nextRequestNumber();
        // Each request gets a fresh number, so worker names are unique per request; for type "X"
        // and number 7 the name ends in "InvoiceGetDataWorker.X.7".
        String worker = "com.valritix.mbcphone.threads.worker.InvoiceGetDataWorker." + this.documentType + "." + docNum;
        Bundle params = new Bundle();

        params.putString("BankRecordID", this.bankRecordId);

        // The helper puts the document type into params and returns the object that starts the
        // named worker.
        androidx.mediarouter.media.CommonCalls.putAndGetDataManager(params, "DocumentType", this.documentType)
                .startWorker(this.context,
                             worker,
                             this.bankData,
                             110,
                             params);
    }

    @Override
    public void onLoadDocumentDone(BaseDocument baseDocument)
    {
        // On the first load the flags are set before onRequestDone, which requires isDataReady to
        // be true before it creates the binder and hides the progress dialog.
        if(this.viewDrawer == null)
        {
            this.document = (Invoice) baseDocument;
            this.formState.setDocumentLoaded(true);
            this.formState.setDocumentRequestDone(true);

            this.onRequestDone();
        }
        else
        {
            this.document = (Invoice) baseDocument;
            this.hideProgress();
            this.actionsHandler.setDocument(this.document);
            this.viewDrawer.document = this.document;
            this.viewDrawer.setActions(this.actionsHandler.getActionsList());
            this.viewDrawer.showDocument(null);
        }
    }

    @Override
    public void onLoadDocumentFailed(Bundle error)
    {
        // The progress dialog is hidden before the fragment is dismissed, so no spinner is left on
        // screen after the failure.
        this.hideProgress();

        ((DialogFragment) this.context).dismiss();

    }

    private void onRequestDone()
    {
        if(isDataReady())
        {
            this.actionsHandler.setDocument(this.document);

            // The fragment's view must already exist, because the binder is attached to its
            // ResourceIds.data container.
            this.viewDrawer = new DocumentPreviewBinder((ViewGroup) ((Fragment) this.context).getView().findViewById(ResourceIds.data),
                    this.document
            );

            this.viewDrawer.setActions(this.actionsHandler.getActionsList());
            // Action clicks go through onActionClick, so they are subject to the 1000 ms debounce.
            this.viewDrawer.clickListener = this::onActionClick;
            this.viewDrawer.showDocument(null);

            this.hideProgress();
        }

    }

    private void onActionClick(DocumentAction mDocAction)
    {
        if ((SystemClock.elapsedRealtime() - this.actionsLastClickTime) < 1000)
        {
            return;
        }
        this.actionsLastClickTime = SystemClock.elapsedRealtime();

        this.actionsHandler.doAction(mDocAction.action);
    }

    /*Closes the dialog when the progress dialog is cancelled.*/
    private void onCancelButtonClick()
    { ((DialogFragment) this.context).dismiss(); }

    /**
     * Parcelable load and request flags for the form; the read order in the Parcel constructor
     * matches the write order in writeToParcel, one byte per flag.
     */
    public static class FormState implements Parcelable
    {
        private boolean isDocumentLoaded            = false;
        private boolean isDocumentRequestDone       = false;
        private boolean isDocumentForwarded         = false;
        private boolean isDocumentForwardRequestDone = false;

        public static final Parcelable.Creator<FormState> CREATOR = new Parcelable.Creator<FormState>() {

            @Override public FormState createFromParcel(Parcel source) { return new FormState(source); }
            @Override public FormState[] newArray(int size) { return new FormState[size]; }
        };

        public FormState()
        {

        }

        private FormState(Parcel src)
        {
            // Bytes are read back in the same order writeToParcel wrote them, and any nonzero byte
            // counts as true.
            this.isDocumentLoaded = (src.readByte() != 0);
            this.isDocumentRequestDone = (src.readByte() != 0);
            this.isDocumentForwarded = (src.readByte() != 0);
            this.isDocumentForwardRequestDone = (src.readByte() != 0);
        }

        @Override
        public int describeContents()
        { return 0; }

        public synchronized boolean isDocumentLoaded()
        { return this.isDocumentLoaded; }

        public synchronized boolean isDocumentRequestDone()
        { return this.isDocumentRequestDone; }

        public synchronized void setDocumentLoaded(boolean isDocumentLoaded)
        { this.isDocumentLoaded = isDocumentLoaded; }

        public synchronized void setDocumentRequestDone(boolean isDocumentRequestDone)
        { this.isDocumentRequestDone = isDocumentRequestDone; }

        @Override
        public void writeToParcel(Parcel dest, int flags)
        {
            dest.writeByte((byte) (this.isDocumentLoaded ? 1 : 0));
            dest.writeByte((byte) (this.isDocumentRequestDone ? 1 : 0));
            dest.writeByte((byte) (this.isDocumentForwarded ? 1 : 0));
            dest.writeByte((byte) (this.isDocumentForwardRequestDone ? 1 : 0));
        }
    }

    /**
     * Static wrapper that routes an action through the same debounced path as clicks from the
     * binder.
     */
    public static void handleActionClick(InvoiceViewFormController controller, DocumentAction action) {
        controller.onActionClick(action);
    }

    /**
     * The bundle is ignored; this dismisses the dialog fragment exactly as cancelling the progress
     * dialog does.
     */
    public static void dismissProgressDialog(InvoiceViewFormController controller, Bundle bundle) {
        controller.onCancelButtonClick();
    }
}
