/*
 * Presents a paged list of corporate cards loaded by the dictionary worker under the name
 * "CorpCard". The constructor computes once the ids of the accounts the customer may view or
 * manage corporate cards for. setupWorkerParameters sends those ids unless the filter picks a
 * single account. refreshCardsList stores the filter that doRefresh and setupWorkerParameters
 * read. A card tap saves the card locally and opens its screen, and the actions button opens a
 * new-card petition form.
 */
package com.valritix.mbcphone.widget.presenter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.valritix.mbcphone.activities.ActivityScreen;
import com.valritix.mbcphone.activities.ContainerActivity;
import com.valritix.mbcphone.activities.CorpCardPetitionFormActivity;
import com.valritix.mbcphone.adapters.CorpCardsRVAdapter;
import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.structures.Account;
import com.valritix.mbcphone.structures.BankDataIndex;
import com.valritix.mbcphone.structures.CorpCard;
import com.valritix.mbcphone.toolset.LocalizationUtils;
import com.valritix.mbcphone.toolset.RecyclerItemClickListener;
import com.valritix.mbcphone.view.DividerDecoration;
import R.AccountAccessChecker;
import app.callbacks.ReceiverRegistry;
import app.filter.RecordInfo;
import app.format.AccountUtils;
import app.resources.Dimens;
import app.resources.StringIds;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Objects;

public class CorpCardsListPresenter extends PagingListPresenter {

    /**
     * Computed once in the constructor, so later changes in access rights are not seen by this
     * presenter.
     */
    private final int [] allowedAccountsIds;

    private RecordInfo filter;
    private TextView actionsButton;

    public static void handleItemClick(CorpCardsListPresenter presenter, View view, int pos) {presenter.onItemClick(view, pos);}
    public static void handleActionsButtonClick(CorpCardsListPresenter presenter, View view) {presenter.onActionsButtonClick(view);}

    public CorpCardsListPresenter(ReceiverRegistry resultReceiverSetter,
                                  BankDataIndex bankData) {
        super(resultReceiverSetter, bankData);

        workerDataType = 116;
        allowedAccountsIds = getAllowedAccountsIds();
    }

    /**
     * Keeps an account if either right holds; example: of three accounts, if the second has
     * neither view nor manage rights, the result holds the first and third ids.
     */
    private int[] getAllowedAccountsIds() {
        ArrayList<Account> allAccounts = bankData.getAccounts(AccountUtils.getCustomerBankRecordId(), null, null, null);

        ArrayList<Integer> allowedAccountsIds = new ArrayList<>(allAccounts.size());
        for (Account account : allAccounts) {
            if (AccountAccessChecker.getInstance().canViewCorpCards(account.getCustomerBankRecordId(),
                    account.getBranchBankRecordId()) ||
                    AccountAccessChecker.getInstance().canManageCorpCards(account.getCustomerBankRecordId(),
                            account.getBranchBankRecordId())) {
                allowedAccountsIds.add(account.getID());
            }
        }

        // Unboxes into an int array because the worker parameters take it through putIntArray.
        int[] result = new int[allowedAccountsIds.size()];
        for (int i = 0; i < allowedAccountsIds.size(); i++) {
            result[i] = allowedAccountsIds.get(i);
        }

        return result;
    }

    private void onItemClick(View view, int pos) {
        //Открыть карту

        Context context = ((Fragment) workerContext).getActivity();
        if (context == null) {
            return;
        }

        if (!adapter.hasItem(pos)) {
            return;
        }

        CorpCard corpCard = ((CorpCardsRVAdapter) adapter).getItem(pos);

        // The card is written to the local database first, since the operations presenter's
        // initAdapter looks it up there by the same id.
        MBSClient.getAppContext().getDBUtility().updateCorpCard(corpCard);
        Intent intent = new Intent(context, ContainerActivity.class);
        intent.putExtra("TARGET_FRAGMENT", ActivityScreen.CORP_CARD);
        intent.putExtra("CORP_CARD_ID", corpCard.getBankRecordID());
        context.startActivity(intent);
    }

    private void onActionsButtonClick(View view) {
        AppCompatActivity activity = (AppCompatActivity) ((Fragment) workerContext).getActivity();
        if (activity == null) {
            return;
        }

        // Opens the petition form fixed to a new corporate card request.
        Intent intent = new Intent(activity, CorpCardPetitionFormActivity.class);
        intent.putExtra("DocumentType", "CorpCardNew");
        intent.putExtra("ActionID", "NEW");
        activity.startActivity(intent);
    }

    @Override
    public void doRefresh() {
        // Hashing the five filter fields gives equal filters the same worker id and different
        // filters usually different ones; filter must be non-null here.
        workerId = "com.valritix.mbcphone.threads.worker.DictionaryPagingDataWorker."
                + Objects.hash(filter.count, filter.name, filter.type, filter.status, filter.extra);
        super.doRefresh();
    }

    @Override
    public synchronized void drawList(Bundle params, Object data) {

        super.drawList(params, data);

        if (emptyView != null) {
            // Checked after super.drawList so the newly added page is counted.
            boolean  hasItems = ((CorpCardsRVAdapter) adapter).getItemCount() > 0;
            emptyView.setVisibility(hasItems? View.GONE:View.VISIBLE);
        }
    }

    @Override
    public View drawView() {
        View view = super.drawView();

        recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(recyclerView.getContext(), new PresenterCallbackDispatcher(this, 4)));

        DividerDecoration.Builder builder = new DividerDecoration.Builder(this.recyclerView.getContext());
        // Only spacing is set, unlike the operations list, which also sets a tinted drawable and
        // margins.
        builder.spaceRes = Dimens.large_plus_horizontal_margin;
        builder.addToLastItem = true;
        DividerDecoration divider = builder.build();
        recyclerView.addItemDecoration(divider);

        // Bottom padding leaves room under the last card while keeping the top padding.
        recyclerView.setPadding(0, recyclerView.getPaddingTop(), 0, view.getResources().getDimensionPixelSize(Dimens.last_card_bottom_padding));
        return view;
    }

    @Override
    public void initAdapter()  {
        adapter = new CorpCardsRVAdapter();
    }

    public void refreshCardsList(RecordInfo filter) {
        this.filter = filter;
        refreshList();
    }

    public void setActionsButton(TextView actionsButton) {
        this.actionsButton = actionsButton;
        if (actionsButton == null) {
            return;
        }
        // Takes its context from the fragment rather than recyclerView, so it can run before
        // drawView.
        actionsButton.setText(LocalizationUtils.getLocalizedString(((Fragment) workerContext).getContext(), StringIds.orderCard));
        actionsButton.setOnClickListener(new PresenterClickDispatcher(this, 2));
    }
    public void setupActionsButtonVisibility(boolean isVisible) {
        actionsButton.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setupWorkerParameters() {
        super.setupWorkerParameters();
        workerParameters.putString("DictionaryName", "CorpCard");

        // A count of 0 means no single account is chosen; example: allowed ids {4, 7} with count 0
        // send [4, 7], while count 7 sends [7]; the copy keeps the field's array out of the
        // bundle.
        int[] idsArray = filter.count == 0 ? Arrays.copyOf(allowedAccountsIds, allowedAccountsIds.length) : new int[]{filter.count};
        workerParameters.putIntArray("AccountsIds", idsArray);

        workerParameters.putString("CustomerBankRecordId", AccountUtils.getCustomerBankRecordId());
        // Status filtering is sent only when a status is chosen; otherwise the key is absent.
        if (filter.type != null) {
            workerParameters.putStringArray("SYSTEM_STATUSES", new String[]{filter.type});
        }
        // Card number and search text are sent even when null.
        workerParameters.putString("CorpCardNumber", filter.status);
        workerParameters.putString("Search", filter.extra);
    }
}
