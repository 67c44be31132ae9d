/*
 * Drives the screen for adding or editing a statement distribution: it chooses the document,
 * builds the form through StatementDistributionEditFormBuilder, and saves it with a background
 * worker. The constructor takes the document from saved state, from the arguments when ActionID is
 * EDIT, or creates a new one filled from the account in the arguments. drawForm builds the form
 * once, then wires the save button and repositions it relative to the keyboard on layout and
 * scroll. A save click validates the fields, copies the form data into the document and starts the
 * worker. onSaveDistributionDone and onSaveDistributionFailed end the progress, and on success the
 * done dialog's callback finishes the activity with RESULT_OK.
 */
package com.valritix.mbcphone.widget.forms;

import android.app.Activity;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import app.resources.AppResources.ResourceIds;
import app.resources.AppResources.StringIds;

import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.fragments.DefaultFragment;
import com.valritix.mbcphone.interfaces.IFieldViewListener;
import com.valritix.mbcphone.interfaces.IFieldsListController;
import com.valritix.mbcphone.structures.Account;
import com.valritix.mbcphone.structures.BankDataIndex;
import com.valritix.mbcphone.structures.StatementDistribution;
import com.valritix.mbcphone.toolset.LocalizationUtils;
import com.valritix.mbcphone.toolset.utils.DialogHelper;
import com.valritix.mbcphone.view.Keyboard;

public class StatementDistributionEditFormController implements IFieldsListController {

    private DefaultFragment context;
    private BankDataIndex bankData;
    private StatementDistributionEditFormBuilder formBuilder;
    private StatementDistribution distribution;
    private long actionsLastClickTime = 0;
    private ViewTreeObserver.OnGlobalLayoutListener keyboardLayoutListener;
    private RecyclerView.OnScrollListener keyboardScrollListener;
    /**
     * ActionID argument: "EDIT" selects editing the passed document and the matching success
     * message, and any other value means adding a new one.
     */
    private String actionId;

    public StatementDistributionEditFormController(DefaultFragment context, Bundle savedInstanceState) {
        this.context = context;
        bankData = MBSClient.getAppContext().getMainDataManager().bankData;
        actionId = context.getArguments().getString("ActionID");

        // Saved state wins over the arguments, so edits made before recreation are kept; saveState
        // copies the form into the document before storing it.
        if (savedInstanceState != null && savedInstanceState.containsKey("Document")) {
            distribution = savedInstanceState.getParcelable("Document");
        } else {
            if ("EDIT".equals(actionId)) {
                distribution = context.getArguments().getParcelable("Document");
            } else {
                distribution = new StatementDistribution();
                // AccountID defaults to -1 when missing; if no account is found, both fields are
                // set to empty strings.
                Account account = bankData.findAccountById(context.getArguments().getInt("AccountID", -1));
                distribution.setValueByFieldName("Account", account != null ? account.getAccountNumber() : "");
                distribution.setValueByFieldName("CustomerBankRecordID", account != null ? account.getCustomerBankRecordId() : "");
            }
        }

        formBuilder = new StatementDistributionEditFormBuilder();
    }

    private void onSaveClick(View view) {
        // ignore repeated taps within one second
        if (SystemClock.elapsedRealtime() - actionsLastClickTime < 1000) return;
        actionsLastClickTime = SystemClock.elapsedRealtime();
        Keyboard.clearFocusAndHideKeyboard(context.getActivity());

        // Stops here when the builder's listener reports invalid fields, before any progress or
        // worker is started.
        if (!((StatementDistributionFieldsListener) getFieldsListener()).checkFields()) {
            return;
        }
        saveDistribution();
    }

    private void positionKeyboardLayout(View activityRootView, RecyclerView list, Button button, int defaultButtonMargin) {

        // Does nothing while the fragment has no context.
        if (context.getContext() == null) return;
        Keyboard.positionBelowKeyboardInList(activityRootView, list, button, defaultButtonMargin);
    }

    /**
     * Done-dialog callback that reports success to the calling activity and closes it; the bundle
     * is not read.
     */
    private void finishAfterSave(Bundle data) {
        context.getActivity().setResult(Activity.RESULT_OK);
        context.getActivity().finish();
    }

    private void saveDistribution() {
        // The progress shown here is hidden only by onSaveDistributionDone or
        // onSaveDistributionFailed.
        setupProgressVisibility(true);
        StatementDistributionEditFormBuilder formBuilder = this.formBuilder;
        formBuilder.syncStructureWithFormData(distribution);

        Bundle data = new Bundle();
        data.putParcelable("Document", distribution);

        // The worker tag joins the document's Account and BankRecordID values, and the worker is
        // started with data type 113.
        String bankRecordId = distribution.getMetaFieldByName("BankRecordID").getValueAsString("");
        String account = distribution.getMetaFieldByName("Account").getValueAsString("");
        String workerTag = "com.valritix.mbcphone.threads.worker.StatementDistributionSaveDataWorker." + account + "." + bankRecordId;

        MBSClient.getAppContext().getMainDataManager()
                .startWorker(context, workerTag, bankData, 113, data);
    }

    private void setupProgressVisibility(boolean show) {
        if (show) {
            DialogHelper.showProgress(((AppCompatActivity) context.getActivity()));
        } else {
            DialogHelper.hideProgress(((AppCompatActivity) context.getActivity()));
        }
    }

    @Override
    public void drawForm() {
        // The form is built only on the first call, while the builder has no view. Later calls
        // keep the existing fields and only rewire the button and the listeners.
        if (formBuilder.getFormView() == null) {
            formBuilder.setFormView(context.get_View());
            formBuilder.buildForm(distribution);
        }

        Button actionsButton = (Button) context.get_View().findViewById(ResourceIds.save_button);
        actionsButton.setText(LocalizationUtils.getLocalizedString(context.getContext(), StringIds.save));
        actionsButton.setOnClickListener(this::onSaveClick);

        View activityRootView = context.getActivity().findViewById(ResourceIds.activityRoot);
        RecyclerView list = (RecyclerView) context.get_View().findViewById(ResourceIds.recyclerView);
        // The button's bottom margin from the layout, used as the default when repositioning; the
        // cast requires the button to sit in a RelativeLayout.
        int defaultButtonMargin = ((RelativeLayout.LayoutParams) actionsButton.getLayoutParams()).bottomMargin;

        // Each call replaces the layout and scroll listener of the earlier one, so calling drawForm
        // again does not stack repeat repositioning calls.
        if (keyboardLayoutListener != null) {
            activityRootView.getViewTreeObserver().removeOnGlobalLayoutListener(keyboardLayoutListener);
            list.removeOnScrollListener(keyboardScrollListener);
        }
        keyboardLayoutListener = () -> positionKeyboardLayout(activityRootView, list, actionsButton, defaultButtonMargin);
        activityRootView.getViewTreeObserver().addOnGlobalLayoutListener(keyboardLayoutListener);
        keyboardScrollListener = new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView list, int dx, int dy) {
                Keyboard.positionBelowKeyboardInList(activityRootView, list, actionsButton, defaultButtonMargin);
            }
        };
        ((RecyclerView) context.get_View().findViewById(ResourceIds.recyclerView)).addOnScrollListener(keyboardScrollListener);
    }

    @Override
    public IFieldViewListener getFieldsListener() {
        return formBuilder.getFieldsListener();
    }

    /**
     * Hides the progress and shows a done dialog whose message depends on actionId; its callback,
     * finishAfterSave, closes the activity.
     */
    public void onSaveDistributionDone() {
        setupProgressVisibility(false);

        Bundle data = new Bundle();
        data.putString("Title", LocalizationUtils.getLocalizedString(this.context.getContext(), StringIds.done));
        String message = "EDIT".equals(actionId)?
                LocalizationUtils.getLocalizedString(this.context.getContext(), StringIds.editStatementDistributionDone) :
                LocalizationUtils.getLocalizedString(this.context.getContext(), StringIds.addStatementDistributionDone);
        DialogHelper.showWarningFragment(
                (AppCompatActivity) this.context.getActivity(), message, data, this::finishAfterSave, false);
    }

    /**
     * On failure only the progress is hidden, so the form stays open for another attempt.
     */
    public void onSaveDistributionFailed() {
        setupProgressVisibility(false);
    }

    @Override
    public void saveState(Bundle outState) {
        // Copies the current field values into the document before saving, so unsaved edits come
        // back through the constructor after recreation.
        if(this.distribution != null) {
            formBuilder.syncStructureWithFormData(distribution);
            outState.putParcelable("Document", this.distribution);
        }
    }

    /**
     * Static forwarders that let other code run the private handlers on a given controller.
     */
    public static void runKeyboardLayout(StatementDistributionEditFormController controller, View view, RecyclerView recyclerView, Button button, int position) {
        controller.positionKeyboardLayout(view, recyclerView, button, position);
    }

    public static void runSaveClick(StatementDistributionEditFormController controller, View view) {
        controller.onSaveClick(view);
    }

    public static void runSaveDoneAction(StatementDistributionEditFormController controller, Bundle data) {
        controller.finishAfterSave(data);
    }
}
