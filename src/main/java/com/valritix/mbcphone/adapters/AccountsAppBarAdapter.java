/*
 * Shows the user's accounts in a RecyclerView, one row per account, with an extra master item at
 * position 0 whenever there are at least two accounts. The master item gives the whole list to
 * MasterAccountPresenter, and every other position is shifted back by one to find its account.
 * getItemCount and getItemViewType work out the master slot the same way, so binding and counting
 * always agree. setAccounts only stores the list reference. The listener given to
 * setIsoCodeSelectListener reaches only master holders created after that call.
 */
package com.valritix.mbcphone.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.valritix.mbcphone.structures.Account;
import com.valritix.mbcphone.widget.presenter.MasterAccountPresenter;
import com.valritix.mbcphone.widget.presenter.PresenterMarker;

import app.format.AccountUtils;
import app.format.AmountViewFormatter;
import app.resources.ColorRes;
import app.resources.LayoutIds;
import app.resources.ResourceIds;

import java.util.List;

public class AccountsAppBarAdapter extends RecyclerView.Adapter {
    private List<Account> accounts;
    private PresenterMarker isoCodeSelectListener;

    public static class AccountViewHolder extends RecyclerView.ViewHolder {
        private TextView account;
        private TextView amount;
        private View iconAlert;

        public AccountViewHolder(View itemView) {
            super(itemView);

            account = (TextView) itemView.findViewById(ResourceIds.account);
            amount = (TextView) itemView.findViewById(ResourceIds.amount);
            iconAlert = itemView.findViewById(ResourceIds.icon_alert);
        }

        public static TextView getAccountView(AccountViewHolder holder) {
            return holder.account;
        }

        public static TextView getAmountView(AccountViewHolder holder) {
            return holder.amount;
        }

        public static View getIconAlert(AccountViewHolder holder) {
            return holder.iconAlert;
        }
    }

    public static class MasterAccountViewHolder extends RecyclerView.ViewHolder {
        public MasterAccountPresenter presenter;

        public MasterAccountViewHolder(View itemView, PresenterMarker isoCodeSelectListener) {
            super(itemView);
            presenter = new MasterAccountPresenter(itemView, isoCodeSelectListener);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view;
        // View types are the layout ids themselves, so the id returned by getItemViewType is also
        // the layout that gets inflated.
        if (viewType == LayoutIds.main_appbar_master_account_item) {
            view = LayoutInflater.from(viewGroup.getContext())
                    .inflate(LayoutIds.main_appbar_master_account_item, viewGroup, false);
            // The listener is captured when the holder is created, so a holder made before
            // setIsoCodeSelectListener keeps the earlier value, which may be null.
            return new AccountsAppBarAdapter.MasterAccountViewHolder(view, isoCodeSelectListener);
        }
        view = LayoutInflater.from(viewGroup.getContext())
                .inflate(LayoutIds.main_appbar_account_item, viewGroup, false);
        return new AccountsAppBarAdapter.AccountViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder genericHolder, int position) {
        if (getItemViewType(position) == LayoutIds.main_appbar_master_account_item) {
            ((MasterAccountViewHolder) genericHolder).presenter.drawValues(accounts);
            return;
        }
        // The first position is taken by the master account item
        if (getItemCount() > 1) {
            // With 3 accounts the count is 4: position 1 maps to index 0 and position 3 maps to
            // index 2. With 1 account there is no master item, so position 0 maps to index 0.
            position--;
        }
        Account account = accounts.get(position);
        AccountViewHolder holder = (AccountViewHolder) genericHolder;
        AccountViewHolder.getAccountView(holder).setText(AccountUtils.formatAccountNumber(account.getAccountNumber(), false));
        int amountColor = ContextCompat.getColor(AccountViewHolder.getAccountView(holder).getContext(),
                ColorRes.white);
        int amountBackground = ContextCompat.getColor(AccountViewHolder.getAccountView(holder).getContext(),
                ColorRes.lightGreyBlue);
        // A missing available rest is shown as zero rather than left blank.
        double availableRest = account.getAvailableRest() != null ? account.getAvailableRest().doubleValue() : 0d;
        AmountViewFormatter.setFormattedAmount(AccountViewHolder.getAmountView(holder),
                availableRest, null, account.getCurrency().getISOCode(), amountColor, amountBackground);
        // The alert icon is hidden only when both seizure amounts are zero; any non-zero value
        // shows it.
        int iconAlertVisible = account.getSeizureAmount() == 0 && account.getSeizureWholeAmount() == 0
                ? View.GONE : View.VISIBLE;
        AccountViewHolder.getIconAlert(holder).setVisibility(iconAlertVisible);
    }

    @Override
    public int getItemViewType(int position) {
        // The master item exists only when the count exceeds 1, which means at least two accounts,
        // and it is always at position 0.
        return getItemCount() > 1 && position == 0 ? LayoutIds.main_appbar_master_account_item :
                LayoutIds.main_appbar_account_item;
    }

    @Override
    public int getItemCount() {
        if (accounts == null) {
            return 0;
        }
        // Worked values: a null list gives 0, an empty list gives 0, 1 account gives 1, and 3
        // accounts give 4 (three accounts plus the master item).
        return accounts.size() > 1 ? accounts.size() + 1 : accounts.size();
    }

    public void setAccounts(List<Account> accounts) {
        this.accounts = accounts;
    }

    public void setIsoCodeSelectListener(PresenterMarker l) {
        isoCodeSelectListener = l;
    }
}
