/*
 * Loads and shows the customer's documents that can be revoked, and returns the one the user taps
 * to the calling activity. refreshList stores the Session filter and then starts a refresh.
 * doRefresh and setupWorkerParameters both read that filter, so it must be set before any refresh.
 * The worker's parameters carry the filter values and the branches of the customer's accessible
 * accounts, and drawList shows the empty view when the loaded list is empty. dispatchItemClick
 * sets a chosen document as the activity result and closes the activity.
 */
package com.valritix.mbcphone.widget.presenter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.valritix.mbcphone.R;
import com.valritix.mbcphone.adapters.MyDocsForRevokeRVAdapter;
import com.valritix.mbcphone.adapters.viewholders.CorpCardPetitionViewHolder;
import com.valritix.mbcphone.adapters.viewholders.CreditDocViewHolder;
import com.valritix.mbcphone.adapters.viewholders.InvestmentPetitionViewHolder;
import com.valritix.mbcphone.adapters.viewholders.IssueAdditionalAccountPetitionViewHolder;
import com.valritix.mbcphone.adapters.viewholders.OneTimeServiceViewHolder;
import com.valritix.mbcphone.adapters.viewholders.ServicePetitionViewHolder;
import com.valritix.mbcphone.structures.Account;
import com.valritix.mbcphone.structures.BankDataIndex;
import com.valritix.mbcphone.structures.BaseDocument;
import com.valritix.mbcphone.toolset.RecyclerItemClickListener;
import com.valritix.mbcphone.toolset.utils.ThemeResources;
import com.valritix.mbcphone.view.DividerDecoration;

import app.callbacks.ReceiverRegistry;
import app.format.AccountUtils;
import app.filter.Session;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class MyDocsForRevokeListPresenter extends PagingListPresenter {

    /**
     * Set only by refreshList and null until then; doRefresh and setupWorkerParameters read its
     * fields directly.
     */
    protected Session filter;

    public MyDocsForRevokeListPresenter(ReceiverRegistry registry, BankDataIndex bankData) {
        super(registry, bankData);
        this.workerDataType = 33;
    }

    /**
     * каждому фильтру соответствует свой воркер
     */
    @Override
    public void doRefresh() {
        // The id hashes the filter's fields together with the constant category, so filters that
        // differ in any of these fields get different worker ids.
        workerId = "com.valritix.mbcphone.threads.worker.MyDocsListDataWorker." +
                Objects.hash(filter.clientId, "FOR_REVOKE", filter.count, filter.token,
                        filter.login, filter.endpoint
                );

        super.doRefresh();
    }

    @Override
    public synchronized void drawList(Bundle msg, Object arg) {
        super.drawList(msg, arg);

        // The arg is taken as the loaded list: null or an empty list counts as empty and shows
        // emptyView, and any item hides it.
        if (emptyView != null) {
            boolean empty = true;
            if (arg != null) {
                List<? extends BaseDocument> itemList = (List<? extends BaseDocument>) arg;
                if (itemList.size() > 0) {
                    empty = false;
                }
            }
            emptyView.setVisibility(empty ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * вызов {@link #drawList(Bundle, Object)} не тут
     */
    @Override
    public View drawView() {
        View rootView = super.drawView();
        // Adds bottom padding so the last card does not sit flush against the list's edge.
        recyclerView.setPadding(0, 0, 0,
                rootView.getResources().getDimensionPixelSize(R.dimen.card_top_bottom_padding));
        // Drops the first decoration already on the list so the divider added below replaces it;
        // RecyclerView throws if the list has no decoration at index 0.
        recyclerView.removeItemDecorationAt(0);

        int dividerColor = ThemeResources.getThemeColor(recyclerView.getContext(),
                R.string.key_dividerColor,
                R.color.separator);

        DividerDecoration.Builder builder = new DividerDecoration.Builder(recyclerView.getContext());
        builder.spaceRes = R.dimen.large_plus_horizontal_margin;
        builder.drawableRes = R.drawable.divider;
        builder.tintColor = dividerColor;
        // Dividers are drawn only under rows bound by these view holder types, and addToLastItem
        // also puts one after the final row.
        builder.targetClassesForDivider = new Class[]{
                CorpCardPetitionViewHolder.class,
                InvestmentPetitionViewHolder.class,
                CreditDocViewHolder.class,
                IssueAdditionalAccountPetitionViewHolder.class,
                ServicePetitionViewHolder.class,
                OneTimeServiceViewHolder.class,
        };
        builder.leftMarginRes = builder.rightMarginRes = R.dimen.page_side_margin;
        builder.addToLastItem = true;

        DividerDecoration itemDecoration = builder.build();
        recyclerView.addItemDecoration(itemDecoration);

        // событие OnItemClick
        recyclerView.addOnItemTouchListener(
                new RecyclerItemClickListener(rootView.getContext(), new PresenterCallbackDispatcher(this, 11))
        );
        return rootView;
    }

    @Override
    public void initAdapter() {
        adapter = new MyDocsForRevokeRVAdapter();
    }

    public void refreshList(Session _filter) {
        this.filter = _filter;
        super.refreshList();
    }

    /**
     * установка параметров воркера
     */
    @Override
    public void setupWorkerParameters() {
        super.setupWorkerParameters();
        // clientId is sent as the single entry of the document types array.
        workerParameters.putStringArray("DocumentTypes", new String[]{filter.clientId});
        // A filter count of -1 requests the revoke category; any other value is sent as a status
        // instead.
        if (filter.count == -1) {
            workerParameters.putString("CategoryName", "FOR_REVOKE");
        } else {
            workerParameters.putInt("Status", filter.count);
        }
        workerParameters.putString("MY_DOCS_LIST_TYPE", "MyDocsToBank");
        workerParameters.putString("StartDatePeriod", filter.login);
        workerParameters.putString("EndDatePeriod", filter.endpoint);
        // Collects each distinct branch id of the customer's accounts the session grants access
        // to, in first-seen order; e.g. accessible accounts in branches A, A and B give A and B.
        List<String> availableBranches = new ArrayList<String>();
        ArrayList<Account> accountList = (ArrayList<Account>) bankData.getAccountsByCustomer(AccountUtils.getCustomerId());
        for (Account account : accountList) {
            String branchBankId = account.getBranchBankRecordId();
            if (!availableBranches.contains(branchBankId) &&
                    Session.getInstance().hasAccess(account)) {
                availableBranches.add(branchBankId);
            }
        }
        // When no account qualifies, the BRANCHES_IDS key is left out rather than sent as an empty
        // array.
        if (!availableBranches.isEmpty()) {
            String[] array = new String[availableBranches.size()];
            workerParameters.putStringArray("BRANCHES_IDS", availableBranches.toArray(array));
        }
    }

    /**
     * Requires workerContext to be a Fragment. Returns without effect when the fragment has no
     * activity, when the position has no item, or when the item is not a BaseDocument.
     */
    public static void dispatchItemClick(MyDocsForRevokeListPresenter presenter, View view, int position) {
        Activity activity = ((Fragment) presenter.workerContext).getActivity();
        if (activity == null)
            return;
        if (!presenter.adapter.hasItem(position))
            return;
        Object item = presenter.adapter.getItem(position);
        if (item instanceof BaseDocument) {
            BaseDocument doc = (BaseDocument) item;
            // The tapped document goes back under CancelDocument with RESULT_OK, and finishing the
            // activity hands that result to whoever started it.
            Intent res = new Intent();
            res.putExtra("CancelDocument", doc);
            activity.setResult(Activity.RESULT_OK, res);
            activity.finish();
        }
    }
}
