/*
 * Handles the actions offered for an investment deal document. buildActionsList adds send and
 * archive actions to the base list depending on the deal's petition status and archive flag.
 * doAction sends some action ids to local screens or dialogs and passes the rest to the
 * superclass. Actions that run as scenarios go through launchActionScenario, which uses either the
 * deal itself or a petition rebuilt from the deal's petition fields. The statement and requisites
 * screens first look up the deal's account in bankData and show a "not available" message when it
 * is missing.
 */
package com.valritix.mbcphone.widget.forms;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.valritix.mbcphone.activities.ActivityScreen;
import com.valritix.mbcphone.activities.CancellationRequestFormActivity;
import com.valritix.mbcphone.activities.ContainerActivity;
import com.valritix.mbcphone.activities.ExportActivity;
import com.valritix.mbcphone.dialogs.bottomsheet.ActionsBottomDialog;
import com.valritix.mbcphone.structures.BankDataIndex;
import com.valritix.mbcphone.structures.BaseDocument;
import com.valritix.mbcphone.structures.BaseStructure;
import com.valritix.mbcphone.structures.DocumentAction;
import com.valritix.mbcphone.structures.FunctionalitySettings;
import com.valritix.mbcphone.structures.IssueDepositPetition;
import com.valritix.mbcphone.structures.IssueInvestmentPetition;
import com.valritix.mbcphone.structures.IssueNsoPetition;
import com.valritix.mbcphone.structures.SettingKey;
import com.valritix.mbcphone.toolset.LocalizationUtils;
import com.valritix.mbcphone.toolset.utils.DialogHelper;
import com.valritix.mbcphone.widget.action.model.ActionScenario;
import com.valritix.mbcphone.widget.action.model.LaunchPoint;

import app.callbacks.ReceiverRegistry;
import app.format.ActionFlow;
import app.format.DateUtils;
import app.resources.StringIds;

public class InvestmentDealActionsHandler extends DocumentActionsHandler {

    public InvestmentDealActionsHandler(ReceiverRegistry registry, BankDataIndex bankData) {
        super(registry, bankData);
    }

    /**
     * Builds a deposit petition when ProductType is "NewDepositPetition" and an NSO petition for
     * any other value. Only the header fields are filled: the bank record id, date, number and
     * status from the deal's Petition* fields, plus the deal's customer and branch ids. No other
     * petition fields are copied.
     */
    private BaseDocument createPetitionFromDeal() {
        BaseDocument deal = this.document;
        IssueInvestmentPetition petition;
        final String productType = deal.getStringValueByName("ProductType");
        final String petitionId = deal.getStringValueByName("PetitionBankRecordId");
        final Long date = deal.getLongValueByName("PetitionDate");
        final String petitionNumber = deal.getStringValueByName("PetitionNumber");
        final int status = deal.getIntValueByName("PetitionStatus");

        if ("NewDepositPetition".equals(productType)) {
            petition = new IssueDepositPetition();
        } else {
            petition = new IssueNsoPetition();
        }

        petition.setBankRecordID(petitionId);
        petition.setDocumentDate(date);
        petition.setDocumentNumber(petitionNumber);
        petition.setStatus(status);
        petition.setCustomerBankRecordID(document.getCustomerBankRecordID());
        petition.setBranchBankRecordID(document.getBranchBankRecordID());

        return petition;
    }

    /**
     * Chooses the NSO wording for "MinBalance" deals and the deposit wording for every other type.
     */
    private String getAccountNoAvailableText(Context ctx) {
        String text = LocalizationUtils.getLocalizedString(ctx, "MinBalance".equals(document.getDocumentType())
                ? StringIds.nsoAccountNotAvailable
                : StringIds.depositAccountNotAvailable);
        return text;
    }

    // Petition actions are run on a petition built from the deal
    private BaseDocument getDocumentForScenario(String actionId) {
        final BaseDocument context;
        switch (actionId) {
            case "SIGN_AND_SEND":
            case "REMOVE_SIGN":
            case "SEND":
            case "DOCUMENT_FORWARD":
            case "MOVE_TO_ARCHIVE":
                context = createPetitionFromDeal();
                break;
            // Every other action, including RENAME and REFUSE, runs against the deal document.
            default:
                context = this.document;
        }

        return context;
    }

    private void handleActionChosen(DocumentAction documentAction) {
        doAction(documentAction.action);
    }

    /**
     * A declined dialog does nothing; only a confirmation launches the scenario.
     */
    private void handleRefuseConfirmed(String actionId, Bundle stubArgs, boolean result) {
        if (result) {
            launchActionScenario(actionId);
        }
    }

    /**
     * The action id is captured in the callback, so the confirmed action still reaches
     * launchActionScenario as "REFUSE".
     */
    private void showConfirmRefuseDialog(String actionId) {
        final Bundle data = new Bundle();
        data.putString("Text", LocalizationUtils.getLocalizedString(((Fragment) context).getContext(), StringIds.dialogConfirmDeleteProduct));
        DialogHelper.showConfirmDialog(((AppCompatActivity) ((Fragment)context).getActivity()), null, data,
                (args, confirmed) -> handleRefuseConfirmed(actionId, args, confirmed));
    }

    private void showExportStatement() {
        // The handler's context must be a Fragment; a detached fragment yields no activity and the
        // export is skipped.
        final Context activity = (AppCompatActivity) ((Fragment)context).getActivity();
        if (activity == null) return;

        final String bankRecordId = document.getCustomerBankRecordID();
        final String accountNumber = document.getStringValueByName("Account");
        final BaseStructure account = bankData.findAccountByNumber(accountNumber, bankRecordId);
        if (account == null) {
            DialogHelper.showInfoDialog(activity, getAccountNoAvailableText(activity), null, null);
            return;
        }

        final FunctionalitySettings config = androidx.mediarouter.media.CommonCalls.functionalitySettings();
        // The Statement download setting picks the ActionID: "1" means DOWNLOAD, anything else
        // means EXPORT.
        final boolean isDownload = androidx.mediarouter.media.CommonCalls.settingEquals(SettingKey.DOWNLOAD, config, "Statement", "1");

        // With no start date, both ends of the period become today. With a start date but no end
        // date, the period runs from the start to today. Both are passed as millisecond strings.
        Long startDate = document.getLongValueByName("PlacementPeriodStartDate");
        Long endDate = startDate != null
            ? document.getLongValueByName("PlacementPeriodEndDate")
            : DateUtils.todayMillis();

        if (startDate == null) {
            startDate = DateUtils.todayMillis();
        }
        if (endDate == null) {
            endDate = DateUtils.todayMillis();
        }

        Intent intent = new Intent(activity,ExportActivity.class);
        intent.putExtra("ExportType", "Statement");
        intent.putExtra("StartDatePeriod", String.valueOf(startDate));
        intent.putExtra("EndDatePeriod", String.valueOf(endDate));
        intent.putExtra("AccountID", account.getID());
        intent.putExtra("ActionID",isDownload?"DOWNLOAD":"EXPORT");
        activity.startActivity(intent);
    }

    private void showRequisites() {
        final Context activity = (AppCompatActivity) ((Fragment)context).getActivity();
        if (activity == null) return;

        final String bankRecordId = document.getCustomerBankRecordID();
        final String accountNumber = document.getStringValueByName("Account");
        final BaseStructure account = bankData.findAccountByNumber(accountNumber, bankRecordId);
        if (account == null) {
            DialogHelper.showInfoDialog(activity, getAccountNoAvailableText(activity), null, null);
            return;
        }

        final Intent intent = new Intent(activity, ContainerActivity.class);
        intent.putExtra("AccountID", account.getID());
        intent.putExtra("TARGET_FRAGMENT", ActivityScreen.REQUISITES);
        activity.startActivity(intent);
    }

    /**
     * Opens a new cancellation request for the petition rebuilt from the deal and launches it
     * through documentFormLauncher.
     */
    private void showRevokeInvestment() {
        AppCompatActivity activity = (AppCompatActivity) ((Fragment)context).getActivity();
        if (activity == null) return;

        final BaseDocument investmentPetition = createPetitionFromDeal();

        final Intent intent = new Intent(activity, CancellationRequestFormActivity.class);
        intent.putExtra("ActionID", "NEW");
        intent.putExtra("CancelDocument", investmentPetition);

        documentFormLauncher.launch(intent);
    }

    @Override public boolean isEditForm() { return false; }

    /**
     * The superclass list comes first, and a null list leaves nothing to add to. Only the two
     * listed petition statuses add a send action; any other status adds none here.
     */
    @Override
    public void buildActionsList() {
        super.buildActionsList();
        if (actions == null) return;

        final int petitionStatus = document.getIntValueByName("PetitionStatus");
        switch (petitionStatus) {
            case 39:
                actions.addAction("SIGN_AND_SEND");
                break;
            case 42:
                actions.addAction("SEND");
                break;
        }

        // MOVE_TO_ARCHIVE is added only when InArchive does not equal 1.
        if (document.getIntValueByName("InArchive") != 1) {
            actions.addAction("MOVE_TO_ARCHIVE");
        }
    }

    @Override
    public void doAction(String actionId) {
        // REFUSE waits for confirmation, while RENAME and MOVE_TO_ARCHIVE start their scenarios at
        // once. Ids not listed here go to the superclass.
        switch (actionId) {
            case "REFUSE":
                showConfirmRefuseDialog(actionId);
                break;
            case "RENAME":
            case "MOVE_TO_ARCHIVE":
                launchActionScenario(actionId);
                break;
            case "REVOKE":
                showRevokeInvestment();
                break;
            case "STATEMENT":
                showExportStatement();
                break;
            case "REQUISITES":
                showRequisites();
                break;
            default:
                super.doAction(actionId);
                break;
        }
    }

    @Override
    public void launchActionScenario(String actionId) {
        final ActionScenario scenario = ActionFlow
                .createScenario(getDocumentForScenario(actionId), LaunchPoint.LIST, actionId);

        scenarioLauncher.launch(scenario);
    }

    @Override
    public void showActionsChooseDialog() {
        // The chosen item returns through GenericFormResultDispatcher, which leads to
        // handleActionChosen and then doAction.
        final AppCompatActivity activity = (AppCompatActivity) ((Fragment)context).getActivity();
        if (activity == null) return;

        final ActionsBottomDialog bottomDialog = new ActionsBottomDialog(activity, actions.items);
        bottomDialog.setListener(new GenericFormResultDispatcher(this, 13));
        bottomDialog.show();
    }

    /**
     * Static bridge that forwards a chosen action to the handler's private method.
     */
    public static void handleAction(InvestmentDealActionsHandler handler, DocumentAction action) {
        handler.handleActionChosen(action);
    }

    /**
     * Static bridge that forwards the confirmation result to the private refuse handler.
     */
    public static void onRefuseConfirmed(InvestmentDealActionsHandler handler, String actionId, Bundle bundle, boolean confirmed) {
        handler.handleRefuseConfirmed(actionId, bundle, confirmed);
    }
}
