/*
 * Backs the actions of an account bottom sheet: most handlers open ContainerActivity with the
 * account id and a target ActivityScreen, and one handler runs a rename flow. The rename flow goes
 * from onEditAccountNameClick (text input dialog) to onConfirmDialogResult (progress plus request)
 * to onRequestDone or onRequestFailed (result dialog), whose callbacks renameDone or renameFailed
 * notify the AccountRenameListener. The same Bundle, keyed by "ActionID" and "AccountID", travels
 * through every step, so each stage can recover the account id. The fragment's view is tagged with
 * the request id and this presenter while the request runs.
 */
package com.valritix.mbcphone.dialogs.bottomsheet.presenter;

import app.resources.StringIds;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatActivity;

import app.account.AccountRenameListener;
import app.callbacks.ConfirmDialogListener;
import app.callbacks.RequestListener;
import app.format.AccountUtils;
import app.resources.ResourceIds;

import com.valritix.mbcphone.activities.ActivityScreen;
import com.valritix.mbcphone.activities.ContainerActivity;
import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.dialogs.bottomsheet.AccountActionsListener;
import com.valritix.mbcphone.fragments.DefaultFragment;
import com.valritix.mbcphone.structures.Account;
import com.valritix.mbcphone.structures.BankDataIndex;
import com.valritix.mbcphone.toolset.LocalizationUtils;
import com.valritix.mbcphone.toolset.utils.DialogHelper;

/**
 * This class provides actions implementation for account bottom sheet
 */
public class AccountBottomFragmentPresenter implements AccountActionsListener, ConfirmDialogListener, RequestListener {

    /**
     * Upper length limit handed to the text input dialog when the account name is edited.
     */
    private static final int ACCOUNT_CLIENT_NAME_MAX_LENGTH = 18;

    private DefaultFragment fragment;
    /**
     * Read once from the main data manager in the constructor; used for account lookups and passed
     * to every request.
     */
    private BankDataIndex bankData;

    /**
     * May be null; both rename callbacks check it before notifying.
     */
    private AccountRenameListener editAccountListener;

    public AccountBottomFragmentPresenter(final DefaultFragment fragment, final AccountRenameListener editAccountListener) {
        this.fragment = fragment;
        this.editAccountListener = editAccountListener;
        this.bankData = MBSClient.getAppContext().getMainDataManager().bankData;
    }

    /**
     * Intent creation wrapper.
     *
     * @param appScreen  Application screen to be shown
     * @param accountId Account parameter that should be passed to target screen
     * @return Created intent
     */
    private Intent createBaseIntent(final ActivityScreen appScreen, final int accountId) {
        // The screen enum travels as a Serializable extra, which every Java enum is, next to the
        // account id.
        Intent intent = new Intent(fragment.getContext(),ContainerActivity.class);
        intent.putExtra("AccountID",accountId);
        intent.putExtra("TARGET_FRAGMENT",appScreen);
        return intent;
    }

    private Account getAccount(final int accountId) {
        // onEditAccountNameClick uses the result without a check, so the id given there must
        // belong to an account in bankData.
        return bankData.findAccountById(accountId);
    }

    private void renameDone(Bundle params) {
        // The bundle reaching here is the request params that onRequestDone hands to the done
        // dialog, so "AccountID" is the id that was renamed.
        final int accountId = params.getInt("AccountID");
        if (editAccountListener != null) editAccountListener.onAccountRenameDone(accountId);
    }

    private void renameFailed(Bundle params) {
        final int accountId = params.getInt("AccountID");
        if (editAccountListener != null) editAccountListener.onAccountRenameFailed(accountId);
    }

    /**
     * Entry points of AccountDialogResultForwarder for the two dialog results.
     */
    public static void handleRenameDone(AccountBottomFragmentPresenter presenter, Bundle params) {
        // A static entry point lets an outside forwarder that holds a presenter reach the private
        // rename callbacks.
        presenter.renameDone(params);
    }

    public static void handleRenameFailed(AccountBottomFragmentPresenter presenter, Bundle params) {
        presenter.renameFailed(params);
    }

    /**
     * Wrapper for standard startActivity method
     *
     * @param appScreen Application screen to be shown
     * @param accountId Account parameter that should be passed to target screen
     */
    private void startActivity(final ActivityScreen appScreen, final int accountId) {
        Intent intent = createBaseIntent(appScreen,accountId);
        fragment.startActivity(intent);
    }

    @Override
    public void onAnalyticsClick(final int accountId) {
        startActivity(ActivityScreen.ANALYTICS,accountId);
    }

    @Override
    public void onConfirmDialogResult(Bundle params,boolean positive) {
        String actionId = params.getString("ActionID");
        // Only a positive result for "RENAME" starts a request; a cancel or any other action id
        // does nothing and shows no progress.
        if (positive && "RENAME".equals(actionId)) {
            // The progress shown here is hidden again in onRequestDone or onRequestFailed.
            DialogHelper.showProgress((AppCompatActivity) fragment.getActivity());
            int accountId = params.getInt("AccountID");
            Bundle requestParams = new Bundle();
            requestParams.putString("ActionID", actionId);
            // "Text" holds what the user typed, prefilled from the current client name when it had
            // one.
            requestParams.putString("Name", params.getString("Text"));
            requestParams.putInt("AccountID", accountId);
            // The account id is appended, so account 42 gives "...EditAccountDataWorker.42" and
            // renames of different accounts get different request ids.
            String requestId = "com.valritix.mbcphone.threads.worker.EditAccountDataWorker." + accountId;
            // Stores the request id as the view's default tag and this presenter under
            // PresenterObjectTag, so both can be reached from the fragment's view while the
            // request runs.
            fragment.get_View().setTag(requestId);
            fragment.get_View().setTag(ResourceIds.PresenterObjectTag, this);
            MBSClient.getAppContext().getMainDataManager().executeRequest(fragment,
                    requestId,
                    bankData,
                    127,
                    requestParams);
        }
    }

    @Override
    public void onCorpCardsClick(final int accountId) {
        startActivity(ActivityScreen.CORP_CARDS,accountId);
    }

    @Override
    public void onCurTransfersClick(final int accountId) {
        startActivity(ActivityScreen.CUR_TRANSFERS,accountId);
    }

    @Override
    public void onDocumentFlowClick(final int accountId) {
        startActivity(ActivityScreen.INVOICES,accountId);
    }

    @Override
    public void onEditAccountNameClick(final int accountId) {
        Account acc = getAccount(accountId);
        // The formatted account number becomes the input hint, so the field still shows which
        // account it is when no name is set.
        final String accNum = AccountUtils.formatAccountNumber(acc.getAccountNumber(), false);
        Bundle params = new Bundle();
        params.putString("ActionID", "RENAME");
        params.putString("Title", LocalizationUtils.getLocalizedString(fragment.getContext(), StringIds.enterAccountName));
        params.putString("Hint", accNum);
        params.putInt("AccountID", accountId);
        // An empty or missing client name leaves "Text" unset, so the dialog opens empty with only
        // the hint.
        if (!TextUtils.isEmpty(acc.getAccountClientName()))
            params.putString("Text", acc.getAccountClientName());
        DialogHelper.showTextInputDialog(fragment.getActivity(), params, this, ACCOUNT_CLIENT_NAME_MAX_LENGTH );
    }

    @Override
    public void onPaymentsClick(final int accountId) {
        startActivity(ActivityScreen.PAYMENTS,accountId);
    }

    @Override
    public void onRequestDone(Bundle params, Object result) {
        String actionId = params.getString("ActionID");
        // Dialogs need an activity, so a result that arrives after the fragment has lost its
        // activity causes no UI work.
        if (fragment.getActivity() != null && "RENAME".equals(actionId)) {
            DialogHelper.hideProgress((AppCompatActivity) fragment.getActivity());
            String title = LocalizationUtils.getLocalizedString(fragment.getContext(), StringIds.done);
            String message = LocalizationUtils.getLocalizedString(fragment.getContext(), StringIds.accountRenamedSuccessful);
            // The title string is reused as the button label; renameDone receives these request
            // params, which still carry "AccountID".
            DialogHelper.showActionDoneDialog(fragment.getActivity(), title, message, title, true, false,
                    this::renameDone,params);
        }
    }

    @Override
    public void onRequestFailed(Bundle params, String message, String errorCode) {
        String actionId = params.getString("ActionID");
        if (fragment.getActivity() != null && "RENAME".equals(actionId)) {
            DialogHelper.hideProgress((AppCompatActivity) fragment.getActivity());
            // The server message is shown, and renameFailed gets the same params so the listener
            // learns which account failed.
            DialogHelper.showWarningFragment((AppCompatActivity) fragment.getActivity(), message, params, this::renameFailed, false);
        }
    }

    @Override
    public void onRequisitesClick(final int accountId) {
        startActivity(ActivityScreen.REQUISITES,accountId);
    }

    @Override
    public void onSeizuresClick(final int accountId) {
        startActivity(ActivityScreen.SEIZURES,accountId);
    }

    @Override
    public void onStatementClick(final int accountId) {
        startActivity(ActivityScreen.STATEMENT,accountId);
    }

    @Override
    public void onStatementDistributionClick(final int accountId) {
        startActivity(ActivityScreen.STATEMENT_DISTRIBUTION,accountId);
    }
}
