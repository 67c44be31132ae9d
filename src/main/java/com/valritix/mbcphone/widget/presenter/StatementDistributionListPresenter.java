/*
 * Presents one account's statement distributions as a removable list and wires up their add, edit
 * and delete flows. Tapping the actions button or an item starts the distribution form for a
 * result, with ActionID NEW or EDIT and the account ID. Swiping an item away asks for confirmation
 * and then submits a delete worker. onDeleteDistributionDone and onDeleteDistributionFailed then
 * hide the progress and either update the list or show the error. accountId is shared by the
 * refresh worker ID, the worker parameters and both form intents. emptyLabel follows the list size
 * after each draw and after each deletion.
 */
package com.valritix.mbcphone.widget.presenter;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.valritix.mbcphone.activities.StatementDistributionFormActivity;
import com.valritix.mbcphone.adapters.RemovableItemsListRVAdapter;
import com.valritix.mbcphone.adapters.StatementDistributionListRVAdapter;
import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.fragments.DefaultFragment;
import com.valritix.mbcphone.fragments.StatementDistributionsFragment;
import com.valritix.mbcphone.paycontrol.keys.ConfirmDialogDispatcher;
import com.valritix.mbcphone.structures.BankDataIndex;
import com.valritix.mbcphone.structures.BaseStructure;
import com.valritix.mbcphone.structures.StatementDistribution;
import com.valritix.mbcphone.toolset.LocalizationUtils;
import com.valritix.mbcphone.toolset.utils.DialogHelper;

import java.util.List;

import app.callbacks.ItemClickListener;
import app.resources.Dimens;
import app.resources.StringIds;

public class StatementDistributionListPresenter extends RemovableItemsListPresenter implements ItemClickListener {
    private TextView emptyLabel;
    /**
     * Account whose distributions are listed; it is fixed at construction and reused in every
     * request and intent.
     */
    private int accountId;

    public StatementDistributionListPresenter(DefaultFragment defaultFragment, BankDataIndex dataSource, int accountId) {
        super(defaultFragment, dataSource);
        this.accountId = accountId;
        // This base worker ID has no account suffix; doRefresh replaces it before each refresh.
        this.workerId = "com.valritix.mbcphone.threads.worker.StatementDistributionListDataWorker.";
        this.workerDataType = 111;
    }

    public static void dispatchActionsButtonClick(StatementDistributionListPresenter presenter, View view) {
        presenter.actionsButtonClick(view);
    }

    public static void dispatchItemRemoveConfirmed(StatementDistributionListPresenter presenter, int position,
            Bundle hiddenParams, boolean result) {
        presenter.onItemRemoveConfirmed(position, hiddenParams, result);
    }

    /**
     * Opens a blank form for this account, and does nothing when the fragment is detached and has
     * no context.
     */
    private void actionsButtonClick(View view) {
        if (((Fragment) workerContext).getContext() == null) return;

        Intent intent = new Intent(((Fragment) workerContext).getContext(), StatementDistributionFormActivity.class);
        intent.putExtra("AccountID", accountId);
        // The form uses "NEW" for a blank distribution and "EDIT" for an existing one; both share
        // request code SAVE_DISTRIBUTION_COMPLETE_REQUEST_CODE.
        intent.putExtra("ActionID", "NEW");
        ((Fragment) workerContext).startActivityForResult(intent, StatementDistributionsFragment.SAVE_DISTRIBUTION_COMPLETE_REQUEST_CODE);
    }

    /**
     * Edit counterpart of actionsButtonClick: it uses the same request code and AccountID, but
     * attaches the document and sets ActionID to EDIT.
     */
    private void openFormActivity(StatementDistribution doc) {
        Intent intent = new Intent(((DefaultFragment) workerContext).getContext(), StatementDistributionFormActivity.class);
        intent.putExtra("Document", doc);
        intent.putExtra("ActionID", "EDIT");
        intent.putExtra("AccountID", accountId);
        ((DefaultFragment) workerContext).startActivityForResult(intent, StatementDistributionsFragment.SAVE_DISTRIBUTION_COMPLETE_REQUEST_CODE);
    }

    /**
     * Shows or hides the shared progress dialog on the host activity; it does nothing once the
     * fragment has no activity.
     */
    private void setupProgressVisibility(boolean visible) {
        if (((DefaultFragment) workerContext).getActivity() == null) return;
        if (visible) DialogHelper.showProgress((AppCompatActivity) ((DefaultFragment) workerContext).getActivity());
        else DialogHelper.hideProgress((AppCompatActivity) ((DefaultFragment) workerContext).getActivity());
    }

    @Override
    public void doRefresh() {
        // Suffixing the ID with accountId gives each account its own worker ID; for example,
        // accountId 42 yields ...StatementDistributionListDataWorker.42. It must be set before
        // super.doRefresh uses it.
        workerId = "com.valritix.mbcphone.threads.worker.StatementDistributionListDataWorker." + accountId;
        super.doRefresh();
    }

    @Override
    public synchronized void drawList(Bundle args, Object data) {
        super.drawList(args, data);

        // The list counts as empty when no data arrived or it has no elements. The label is then
        // shown, and hidden otherwise, but only if setEmptyLabel supplied one.
        boolean isListEmpty = data == null || ((List)data).size() <= 0;

        if(emptyLabel != null) emptyLabel.setVisibility(isListEmpty ? View.VISIBLE : View.GONE);
    }

    @Override
    public View drawView() {
        View rootView = super.drawView();
        // Adds bottom padding taken from last_card_bottom_padding below the list, with the other
        // sides set to zero.
        recyclerView.setPadding(0, 0, 0, ((DefaultFragment) workerContext).getResources().getDimensionPixelSize(Dimens.last_card_bottom_padding));
        return rootView;
    }

    @Override
    public void initAdapter() {
        // The adapter reports both swipe removals and taps back to this presenter, through
        // onItemRemove and onItemClick.
        adapter = new StatementDistributionListRVAdapter();
        ((RemovableItemsListRVAdapter) adapter).setOnItemRemoveListener(this);
        ((StatementDistributionListRVAdapter) adapter).setOnItemClickListener(this);
    }

    public void onDeleteDistributionDone(Bundle args) {
        setupProgressVisibility(false);
        // The deleted document comes back under the same "Document" key used when submitting, and
        // it is removed from the adapter. Here the empty label is only ever shown, never hidden.
        StatementDistribution doc = args.getParcelable("Document");
        ((StatementDistributionListRVAdapter) adapter).deleteItemFromList(doc);
        if(emptyLabel != null && adapter.getItemCount() == 0) emptyLabel.setVisibility(View.VISIBLE);
    }

    public void onDeleteDistributionFailed(String message) {
        setupProgressVisibility(false);
        // The list is left unchanged, and the worker's message is shown as a short toast.
        Toast.makeText(((DefaultFragment) workerContext).getContext(), message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onItemClick(int position) {
        openFormActivity(((StatementDistributionListRVAdapter) adapter).getItem(position));
    }

    @Override
    public void onItemRemove(int position) {
        Bundle args = new Bundle();
        // Nothing is deleted yet. The confirm dialog gets the localized question, and its
        // dispatcher is built with the item position so the answer can be tied back to that row.
        args.putString("Text", LocalizationUtils.getLocalizedString(((DefaultFragment) workerContext).getActivity(), StringIds.areYouSureToDeleteStatementDistribution));
        DialogHelper.showConfirmDialog((AppCompatActivity) ((DefaultFragment) workerContext).getActivity(), null, args,
                new ConfirmDialogDispatcher(position, 4, this));
    }

    private void onItemRemoveConfirmed(int position, Bundle hiddenParams, boolean result) {
        // A negative answer does nothing. On confirm, the row's document is sent to the delete
        // worker (data type 112), with the progress dialog shown until the done or failed
        // callback.
        if (result) {
            setupProgressVisibility(true);
            BaseStructure doc = ((StatementDistributionListRVAdapter) adapter).getItem(position);
            Bundle params = new Bundle();
            params.putParcelable("Document", doc);

            // The tag ends in the record's BankRecordID, so each delete request for a record has
            // its own tag; it is also stored on swipeLayout before submitting.
            String tag = org.spongycastle.jcajce.provider.digest.StringJoins.concat("com.valritix.mbcphone.threads.worker.StatementDistributionDeleteDataWorker.",
                    doc.getMetaFieldByName("BankRecordID").getValueAsString(""));
            swipeLayout.setTag(tag);
            MBSClient.getAppContext().getMainDataManager().submitWorker(workerContext, tag, bankData, 112, params);
        }
    }

    public void setActionsButton(TextView button) {
        // A null button is ignored, which leaves the add action unwired.
        if (button == null) return;

        button.setOnClickListener(new PresenterClickDispatcher(this, 9));
    }

    public void setEmptyLabel(TextView label) {
        emptyLabel = label;
    }

    @Override
    public void setupWorkerParameters() {
        super.setupWorkerParameters();
        // AccountID is added after the base parameters, so the list worker receives the account
        // filter alongside them.
        this.workerParameters.putInt("AccountID", accountId);
    }

    /**
     * See {@link #dispatchItemRemoveConfirmed(StatementDistributionListPresenter, int, Bundle, boolean)}.
     */
    public static void invokeItemRemoveResult(StatementDistributionListPresenter presenter, int position, Bundle hiddenParams, boolean result) {
        dispatchItemRemoveConfirmed(presenter, position, hiddenParams, result);
    }

    /**
     * See {@link #dispatchActionsButtonClick(StatementDistributionListPresenter, View)}.
     */
    public static void invokeActionsButtonClick(StatementDistributionListPresenter presenter, View view) {
        dispatchActionsButtonClick(presenter, view);
    }
}
