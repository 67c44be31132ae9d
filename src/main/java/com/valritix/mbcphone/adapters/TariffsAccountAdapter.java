/*
 * Shows a list of accounts, one row each with the currency ISO code and either the account name
 * or, if the name is null or empty, the formatted account number. setAccounts only stores the list
 * reference and sends no change notification, so the caller must refresh the view. A null list
 * yields zero rows.
 */
package com.valritix.mbcphone.adapters;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.format.AccountUtils;
import app.resources.LayoutIds;
import app.resources.ResourceIds;

import com.valritix.mbcphone.structures.Account;

import java.util.List;

public class TariffsAccountAdapter extends RecyclerView.Adapter {

  // region Вспомогательные классы
  public static class AccountViewHolder extends RecyclerView.ViewHolder {
    // region Поля
    private TextView currency;
    private TextView account;
    // endregion

    public AccountViewHolder(View itemView) {
      super(itemView);
      // Both views are found once per holder and reused on every bind.
      currency = (TextView) itemView.findViewById(ResourceIds.currency);
      account = (TextView) itemView.findViewById(ResourceIds.account);
    }

    // region Методы доступа к view
    public static TextView getAccount(AccountViewHolder holder) {
      return holder.account;
    }

    public static TextView getCurrency(AccountViewHolder holder) {
      return holder.currency;
    }
    // endregion
  }
  // endregion

  // region Поля

  private List<Account> accounts;
  // endregion

  @Override
  public int getItemCount() {
    return accounts == null
        ? 0
        : accounts.size();
  }

  @Override
  public int getItemViewType(int position) {
    // Every row has one type, the layout id itself, so onCreateViewHolder never needs to look at
    // viewType.
    return LayoutIds.tariff_account_list_item;
  }

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    Account account = accounts.get(position);

    AccountViewHolder accountViewHolder = (AccountViewHolder) holder;
    // The account's currency is dereferenced directly, so it must be non-null for every listed
    // account.
    AccountViewHolder.getCurrency(accountViewHolder).setText(account.getCurrency().getISOCode());

    // A null or empty name falls back to the account number formatted by AccountUtils.
    if (!TextUtils.isEmpty(account.getAccountName())) {
      AccountViewHolder.getAccount(accountViewHolder).setText(account.getAccountName());
    } else {
      AccountViewHolder.getAccount(accountViewHolder).setText(AccountUtils.formatAccountNumber(account.getAccountNumber()));
    }
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    View view = LayoutInflater.from(parent.getContext()).inflate(LayoutIds.tariff_account_list_item,
        parent, false);
    return new AccountViewHolder(view);
  }

  /**
   * Stores the reference without notifying; changes made to the list later show up only after the
   * caller triggers a refresh.
   */
  public void setAccounts(List<Account> accounts) {
    this.accounts = accounts;
  }
}
