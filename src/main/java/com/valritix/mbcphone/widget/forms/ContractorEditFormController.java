/*
 * Runs a contractor edit form inside a fragment. The constructor restores or creates the
 * contractors group and a FormState, and ContractorEditFormBuilder builds the form from that
 * group. drawForm either builds the form at once or, when editing requisites whose dictionaries
 * are not loaded yet, starts a dictionaries worker through the main data manager. It then wires
 * the save button and the keyboard listeners. Worker results come back through onRequestDone and
 * onRequestFailed, keyed by WORKER_DATA_TYPE: 26 for the dictionaries load and 133 for saving the
 * group. saveState parcels the group and FormState so a recreated controller resumes with the same
 * edits and flags.
 */
package com.valritix.mbcphone.widget.forms;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import app.callbacks.RequestListener;
import app.format.AccountUtils;
import app.resources.ResourceIds;
import app.resources.StringIds;

import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.fragments.DefaultFragment;
import com.valritix.mbcphone.interfaces.IFieldsListController;
import com.valritix.mbcphone.structures.BankDataIndex;
import com.valritix.mbcphone.structures.Contractor;
import com.valritix.mbcphone.structures.ContractorsGroup;
import com.valritix.mbcphone.toolset.LocalizationUtils;
import com.valritix.mbcphone.toolset.utils.DialogHelper;
import com.valritix.mbcphone.view.Keyboard;
import com.valritix.mbcphone.widget.fields.model.GroupField;

public class ContractorEditFormController implements IFieldsListController, RequestListener {

    /**
     * Defaults to "NEW" when the argument is absent. "EDIT" changes the button title and the
     * requisites success message; any other value is treated like "NEW" in those choices.
     */
    private final String actionId;
    /**
     * Defaults to "TYPE_FULL"; the code checks for "TYPE_FULL", "TYPE_COMMON_FIELDS" and
     * "TYPE_REQUISITES".
     */
    private final String type;
    /**
     * The structure being edited. The constructor guarantees it is non-null, and form input is
     * copied into it by syncStructureWithFormData before it is parceled or sent.
     */
    private final ContractorsGroup group;
    /**
     * Holds the BankRecordID argument, or null when it is absent. It picks the contractor whose
     * BIC is loaded and suffixes the dictionaries worker id.
     */
    private String currentContractorId;
    private final ContractorEditFormBuilder formBuilder;
    private final BankDataIndex bankData;
    private final FormState formState;
    private final DefaultFragment context;
    /**
     * Elapsed-realtime millis of the last accepted save tap, starting at 0.
     */
    private long actionsLastClickTime;
    /**
     * Both keyboard listeners are kept in fields so that a later drawForm call can detach them.
     */
    private ViewTreeObserver.OnGlobalLayoutListener keyboardLayoutListener;
    private RecyclerView.OnScrollListener keyboardScrollListener;

    public ContractorEditFormController(final DefaultFragment ctx,
                                        final Bundle savedInstanceState) {
        context = ctx;

        if (savedInstanceState != null) {
            formState = savedInstanceState.getParcelable("FormState");
        } else {
            formState = new FormState();
        }

        bankData = MBSClient.getAppContext().getMainDataManager().bankData;
        actionId = context.requireArguments().getString("ActionID", "NEW");
        type = context.requireArguments().getString("TYPE", "TYPE_FULL");
        // Saved state wins over the arguments, so a group already edited before recreation is not
        // replaced by a fresh or original one.
        if ((savedInstanceState != null) && savedInstanceState.containsKey("CONTRACTORS_GROUP")) {
            group = savedInstanceState.getParcelable("CONTRACTORS_GROUP");
        } else if ("NEW".equals(actionId) && "TYPE_FULL".equals(type)) {
            group = new ContractorsGroup();
        } else {
            group = context.requireArguments().getParcelable("CONTRACTORS_GROUP");
        }
        currentContractorId = null;
        if (context.requireArguments().containsKey("BankRecordID")) {
            currentContractorId = context.requireArguments().getString("BankRecordID");
        }
        // A new group is never null, so this can only trip when the saved state or the arguments
        // lack a group.
        if (group == null) {
            throw new IllegalArgumentException("ContractorsGroup is null!");
        }
        // Built after the contractor id is resolved, because the builder takes it.
        formBuilder = new ContractorEditFormBuilder(type, currentContractorId);
    }

    @Override
    public void saveState(final Bundle savedInstanceState) {
        // Copies unsaved form input into the group first; otherwise typed values would be lost on
        // recreation.
        formBuilder.syncStructureWithFormData(group);
        savedInstanceState.putParcelable("CONTRACTORS_GROUP", group);
        savedInstanceState.putParcelable("FormState", formState);
    }

    @Override
    public ContractorFieldsListener getFieldsListener() {
        return formBuilder.getFieldsListener();
    }

    @Override
    public void onRequestDone(final Bundle requestParameters, final Object data) {
        int messageID;
        // The code matches the one passed to startWorker: 26 from loadDictionaries, 133 from
        // saveContractorsGroup.
        int actionID = requestParameters.getInt("WORKER_DATA_TYPE");
        switch (actionID) {
            case 26:
                // With loaded set to true, isDataReady is false only for a type outside the three
                // it checks. In that case the done flag set here makes isAllRequestsDone true, so
                // the loading-error dialog runs and then finishes the activity.
                formState.setDictionariesLoaded(true);
                formState.setDictionariesRequestDone(true);
                if (isDataReady()) {
                    setupProgressVisibility(false);
                    formBuilder.setFormView(context.get_View());
                    formBuilder.buildForm(group, actionId);
                    // The BIC entry is read from the returned request parameters and checked
                    // against the contractor's correspondent account.
                    String bic = requestParameters.getString("BIC");
                    formBuilder.getFieldsListener().checkContractorCorrAccount(bic);
                } else {
                    if (isAllRequestsDone()) {
                        if (context.getActivity() == null) return;
                        String message = LocalizationUtils.getLocalizedString(context.getActivity(),
                                StringIds.dataLoadingError);
                        DialogHelper.showMessageDialog(context.getActivity(),
                                message, requestParameters, this::doFinishOnRequestDone);
                    }
                }
                break;
            case 133:
                if (context.getActivity() == null) return;
                setupProgressVisibility(false);
                // The message depends on type and action. On dismissal, doFinishWithResult returns
                // RESULT_OK with these parameters.
                messageID = getResultMessageResId();
                String message = LocalizationUtils.getLocalizedString(context.getContext(),
                        messageID);
                DialogHelper.showMessageDialog(context.getActivity(), message, requestParameters,
                        outcomingParams -> doFinishWithResult(requestParameters, outcomingParams));
                break;
        }
    }

    @Override
    public void onRequestFailed(final Bundle requestParameters, final String errorMessage, final String exception) {
        // Progress is hidden for either request before the type is examined.
        setupProgressVisibility(false);
        int actionID = requestParameters.getInt("WORKER_DATA_TYPE");
        switch (actionID) {
            case 26:
                // The request is marked done but not loaded, so isDataReady stays false for
                // requisites editing.
                formState.setDictionariesLoaded(false);
                formState.setDictionariesRequestDone(true);
                if (context.getActivity() == null) return;
                DialogHelper.showMessageDialog(context.getActivity(), errorMessage,
                        requestParameters, this::doFinishOnRequestFailed);
                break;

            case 133:
                if (context.getActivity() == null) return;
                // A failed save only warns; the activity stays open so the user can tap save
                // again.
                DialogHelper.showWarningDialog((AppCompatActivity) context.getActivity(), errorMessage);
                break;
        }
    }

    /**
     * Parcelable pair of flags tracking the dictionaries request. Every accessor is synchronized,
     * so each read and write goes through the instance lock.
     */
    public static class FormState implements Parcelable {
        private boolean isDictionariesLoaded;
        private boolean isDictionariesRequestDone;

        public synchronized boolean isDictionariesLoaded() {
            return isDictionariesLoaded;
        }

        public synchronized boolean isDictionariesRequestDone() {
            return isDictionariesRequestDone;
        }

        public synchronized void setDictionariesLoaded(final boolean isDictionariesLoaded) {
            this.isDictionariesLoaded = isDictionariesLoaded;
        }

        public synchronized void setDictionariesRequestDone(final boolean isDictionariesRequestDone) {
            this.isDictionariesRequestDone = isDictionariesRequestDone;
        }

        public FormState() {
            isDictionariesLoaded = false;
            isDictionariesRequestDone = false;
        }

        /**
         * Reads the bytes in the order writeToParcel writes them; the two must change together.
         */
        public FormState(final Parcel parcel) {
            isDictionariesLoaded = parcel.readByte() != 0;
            isDictionariesRequestDone = parcel.readByte() != 0;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(final Parcel dest, final int flags) {
            dest.writeByte((byte) (isDictionariesLoaded ? 1 : 0));
            dest.writeByte((byte) (isDictionariesRequestDone ? 1 : 0));
        }

        /**
         * Parcelable needs this creator to rebuild the state from getParcelable.
         */
        public static final Creator<FormState> CREATOR = new Creator<FormState>() {
            @Override
            public FormState createFromParcel(final Parcel parcel) {
                return new FormState(parcel);
            }

            @Override
            public FormState[] newArray(final int i) {
                return new FormState[i];
            }
        };
    }

    /**
     * For example, "EDIT" gives the save title, while "NEW" or any other value gives the add
     * title.
     */
    private int getActionsButtonTitleResId() {
        switch (actionId) {
            case "NEW":
                return StringIds.add;
            case "EDIT":
                return StringIds.save;
        }
        return StringIds.add;
    }

    /**
     * For example, TYPE_REQUISITES with "EDIT" gives paymentRequisitesSuccessfullyChanged and with
     * "NEW" gives paymentRequisitesSuccessfullyCreated. Unknown types fall back to the created
     * message.
     */
    private int getResultMessageResId(){
        switch (type){
            case "TYPE_FULL":
                return StringIds.contractorSuccessfullyCreated;
            case "TYPE_COMMON_FIELDS":
                return StringIds.contractorDataSuccessfullyChanged;
            case "TYPE_REQUISITES":
                return "EDIT".equals(actionId) ? StringIds.paymentRequisitesSuccessfullyChanged : StringIds.paymentRequisitesSuccessfullyCreated;
        }
        return StringIds.contractorSuccessfullyCreated;
    }

    /**
     * Only the dictionaries request is tracked, so its done flag decides the result.
     */
    private boolean isAllRequestsDone() {
        return formState.isDictionariesRequestDone();
    }

    /**
     * Dictionaries are required only when editing requisites. For example, "EDIT" with
     * TYPE_REQUISITES and loaded false returns false, and drawForm then calls prepareData.
     */
    private boolean isDataReady() {
        if ("NEW".equals(actionId)) return true;
        if ("TYPE_COMMON_FIELDS".equals(type)) return true;
        if ("TYPE_FULL".equals(type)) return true;
        if ("TYPE_REQUISITES".equals(type) && formState.isDictionariesLoaded()) return true;
        return false;
    }

    /**
     * The group is passed so the builder updates the structure along with the fields.
     */
    public void onAddRequisitesClick() {
        formBuilder.onAddRequisitesClick(group);
    }

    public void onDeleteRequisitesClick(final GroupField requisitesToRemove) {
        formBuilder.onDeleteRequisitesClick(requisitesToRemove, group);
    }


    private void doSaveClick(final View view) {
        // Ignore repeated taps within one second
        final long actionTime = SystemClock.elapsedRealtime();
        // For example, a last tap at 5000 ms and a new tap at 5600 ms give 600 < 1000, so the tap
        // is ignored. Because the field starts at 0, the first tap passes once uptime reaches one
        // second.
        if ((actionTime - actionsLastClickTime) < 1000L) return;
        actionsLastClickTime = SystemClock.elapsedRealtime();

        Keyboard.hideKeyboardFromActivity(context.getActivity());

        // Nothing is sent unless every field passes validation.
        if (getFieldsListener().checkFields()) {
            formBuilder.syncStructureWithFormData(group);
            saveContractorsGroup();
        }
    }

    private void doUpdateKeyboardLayout(final View root, final RecyclerView list,
                                        final Button actionsButton, final int buttonBottomMargin) {
        // The listener can fire after the fragment has lost its context, so the reposition is
        // skipped then.
        if (context.getContext() != null) {
            Keyboard.updateButtonPosition(root, list, actionsButton, buttonBottomMargin);
        }
    }

    private void doFinishOnRequestDone(final Bundle params) {
        if (context.getActivity() != null) context.getActivity().finish();
    }

    /**
     * The request parameters become the result extras for the calling activity.
     */
    private void doFinishWithResult(final Bundle params, final Bundle outcomingParams) {
        Intent result = new Intent();
        result.putExtras(params);
        context.getActivity().setResult(Activity.RESULT_OK, result);
        context.getActivity().finish();
    }

    private void doFinishOnRequestFailed(final Bundle params) {
        if (context.getActivity() != null) context.getActivity().finish();
    }

    /**
     * Runs when the user cancels the loading dialog from showProgressWithCancel.
     */
    private void doFinishAfterCancel(final Bundle parameters) {
        context.getActivity().finish();
    }

    private void loadDictionaries() {
        String BIC = null;
        // Takes the BIC of the first contractor whose record id equals currentContractorId; BIC
        // stays null if none matches.
        for (Contractor contractor : group.getContractors()) {
            if (contractor.getBankRecordID().equals(currentContractorId)) {
                BIC = contractor.getBIC();
                break;
            }
        }
        Bundle extraParams = androidx.mediarouter.media.CommonCalls.bundleOf("BIC", BIC);
        // The worker id is suffixed with the contractor id, and the view is tagged with that id
        // and with this controller under PresenterObjectTag before the worker starts.
        final String worlkerID = "com.valritix.mbcphone.threads.worker.BankRuFullDataWorker." + currentContractorId;
        context.get_View().setTag(worlkerID);
        context.get_View().setTag(ResourceIds.PresenterObjectTag, this);
        MBSClient.getAppContext().getMainDataManager().startWorker(context,
                worlkerID, bankData, 26, extraParams);
    }

    private void prepareData() {
        showProgressWithCancel();
        // Marks the request as pending before it starts, so the flag reflects the new request.
        formState.setDictionariesRequestDone(false);
        loadDictionaries();
    }

    private void saveContractorsGroup() {
        // Unlike the dictionaries load, save progress offers no cancel.
        setupProgressVisibility(true);
        formBuilder.syncStructureWithFormData(group);
        Bundle extraParams = new Bundle();
        extraParams.putString("CustomerBankRecordId", AccountUtils.getCustomerBankRecordId());
        extraParams.putString("CONTRACTORS_EDIT_ACTION_TYPE", actionId);
        extraParams.putParcelable("CONTRACTORS_GROUP", group);

        // The worker id is suffixed with the action id, e.g. "NEW" or "EDIT".
        final String worlkerID = "com.valritix.mbcphone.threads.worker.ContractorsEditDataWorker." + actionId;
        context.get_View().setTag(worlkerID);
        context.get_View().setTag(ResourceIds.PresenterObjectTag, this);
        MBSClient.getAppContext().getMainDataManager().startWorker(context,
                worlkerID, bankData, 133, extraParams);
    }

    private void setupProgressVisibility(final boolean isVisible) {
        // Does nothing once the fragment is detached from its activity.
        if (context.getActivity() == null) return;
        if (isVisible) {
            DialogHelper.showProgress((AppCompatActivity) context.getActivity());
        } else {
            DialogHelper.hideProgress((AppCompatActivity) context.getActivity());
        }
    }

    private void showProgressWithCancel() {
        String message = LocalizationUtils.getLocalizedString(context.getContext(),
                StringIds.dataLoadingInProcess);
        // The cancel callback finishes the activity.
        DialogHelper.showProgressDialog((AppCompatActivity) context.getActivity(), message, true,
                false, this::doFinishAfterCancel);
    }

    @Override
    public void drawForm() {
        // When data is not ready, the form is built later in onRequestDone once the dictionaries
        // arrive.
        if (!isDataReady()) {
            prepareData();
        } else {
            // The null check builds the form only once per builder, so repeated drawForm calls do
            // not rebuild it.
            if (formBuilder.getFormView() == null) {
                formBuilder.setFormView(context.get_View());
                formBuilder.buildForm(group, actionId);
            }
        }

        final Button actionsButton = (Button)context.get_View().findViewById(ResourceIds.save_button);
        actionsButton.setText(LocalizationUtils.getLocalizedString(context.getContext(), getActionsButtonTitleResId()));

        actionsButton.setOnClickListener(this::doSaveClick);

        final View activityRootView = context.getActivity().findViewById(ResourceIds.activityRoot);
        // The button's original bottom margin is captured once as the baseline that
        // updateButtonPosition works from.
        final int buttonBottomMargin = ((RelativeLayout.LayoutParams)actionsButton.getLayoutParams()).bottomMargin;
        final RecyclerView list = (RecyclerView) context.get_View().findViewById(ResourceIds.recyclerView);

        // drawForm runs on every start, so the listeners of an earlier call are removed first.
        if (keyboardLayoutListener != null) {
            activityRootView.getViewTreeObserver().removeOnGlobalLayoutListener(keyboardLayoutListener);
            list.removeOnScrollListener(keyboardScrollListener);
        }
        // Keep the action button positioned above the soft keyboard
        keyboardLayoutListener = () -> doUpdateKeyboardLayout(activityRootView, list, actionsButton, buttonBottomMargin);
        activityRootView.getViewTreeObserver().addOnGlobalLayoutListener(keyboardLayoutListener);

        // This is the same view as list, so the list passed to removeOnScrollListener is the one
        // this listener is added to.
        RecyclerView recyclerView = (RecyclerView) context.get_View().findViewById(ResourceIds.recyclerView);
        keyboardScrollListener = new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(final RecyclerView recyclerView, final int dx, final int dy) {
                Keyboard.updateButtonPosition(activityRootView, recyclerView, actionsButton, buttonBottomMargin);
            }
        };
        recyclerView.addOnScrollListener(keyboardScrollListener);
    }

    /**
     * Static wrappers from here down forward to the matching private methods with the given
     * controller.
     */
    public static void updateKeyboardLayout(ContractorEditFormController controller, View view, RecyclerView recyclerView, Button button, int position) {
        controller.doUpdateKeyboardLayout(view, recyclerView, button, position);
    }

    public static void finishWithResult(ContractorEditFormController controller, Bundle params, Bundle outcomingParams) {
        controller.doFinishWithResult(params, outcomingParams);
    }

    public static void onSaveClick(ContractorEditFormController controller, View view) {
        controller.doSaveClick(view);
    }

    public static void finishOnRequestDone(ContractorEditFormController controller, Bundle bundle) {
        controller.doFinishOnRequestDone(bundle);
    }

    public static void finishAfterCancel(ContractorEditFormController controller, Bundle bundle) {
        controller.doFinishAfterCancel(bundle);
    }

    public static void finishOnRequestFailed(ContractorEditFormController controller, Bundle bundle) {
        controller.doFinishOnRequestFailed(bundle);
    }
}
