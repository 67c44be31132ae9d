/*
 * Shows a mixed list of section headers and exchange accounts, choosing a row layout per item.
 * getItemViewType maps TextValue items to headers, ExchangeAccount items of type
 * TRANSFER_TO_ANOTHER_BANK to a fixed layout, and everything else to the account row.
 * onCreateViewHolder inflates by that type, and onBindViewHolder fills headers and accounts while
 * leaving the transfer row as inflated. An account row shows the formatted account number and the
 * available balance in theme colours, or a dashed placeholder when no balance is present.
 */
package com.valritix.mbcphone.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.binding.BalanceRowBinding;
import app.ui.binding.TextViewHolder;
import app.format.AccountUtils;
import app.format.AmountFormatter;
import app.format.AmountViewFormatter;
import app.resources.ColorRes;
import app.resources.LayoutIds;
import app.resources.ResourceIds;
import app.resources.StringIds;
import views.ViewFinder;

import com.valritix.mbcphone.structures.ExchangeAccount;
import com.valritix.mbcphone.structures.OperationType;
import com.valritix.mbcphone.structures.TextValue;
import com.valritix.mbcphone.toolset.utils.ThemeResources;
import com.valritix.mbcphone.view.styled.StyledAppCompatTextView;

public class ExchangeAccountsRVAdapter extends PagingListRVAdapter<Object> {

    public static class HeaderViewHolder extends RecyclerView.ViewHolder {

        private final TextViewHolder binding;

        public HeaderViewHolder(@NonNull View itemView) {
            super(itemView);

            // View lookup is delegated to TextViewHolder.bind.
            binding = TextViewHolder.bind(itemView);
        }
    }

    public static class ItemViewHolder extends RecyclerView.ViewHolder {

        private final BalanceRowBinding binding;

        /**
         * Looks up account, then balance; the exception names the first missing view, and the root
         * must be a ConstraintLayout.
         */
        public ItemViewHolder(@NonNull View itemView) {
            super(itemView);

            int id = ResourceIds.account;
            StyledAppCompatTextView accountView = (StyledAppCompatTextView) ViewFinder.findChildViewById(id, itemView);
            if (accountView != null) {
                id = ResourceIds.balance;
                StyledAppCompatTextView balanceView = (StyledAppCompatTextView) ViewFinder.findChildViewById(id, itemView);
                if (balanceView != null) {
                    binding = new BalanceRowBinding((ConstraintLayout) itemView, accountView, balanceView);
                    return;
                }
            }
            String resourceName = itemView.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
        }
    }

    /**
     * Has no bound views; its layout is shown as inflated.
     */
    public static class TransferToAnotherBankViewHolder extends RecyclerView.ViewHolder {
        public TransferToAnotherBankViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }

    /**
     * Type 0 is the default account row.
     */
    private static final int ITEM_HEADER_TYPE = 2,
            ITEM_TRANSFER_TO_ANOTHER_BANK_TYPE = 3;

    private void setupGroupHeader(HeaderViewHolder holder, TextValue item) {
        holder.binding.headerText.setText(item.text);
    }

    /**
     * Both colours are read from the current theme, each with a key and a colour resource.
     */
    private void setupExchangeAccount(ItemViewHolder holder, ExchangeAccount item) {
        holder.binding.account.setText(
                AccountUtils.formatAccountNumber(item.getAccountNumber(), false)
        );

        int secondaryTextColor = ThemeResources.getThemeColor(holder.itemView.getContext(),
                StringIds.key_secondaryTextColor,
                ColorRes.secondary_text_color);

        int primaryTextColor = ThemeResources.getThemeColor(holder.itemView.getContext(),
                StringIds.key_primaryTextColor,
                ColorRes.primary_text_color);

        // With a balance, AmountViewFormatter.setAmount gets the amount, the ISO currency code and
        // both colours; without one the text is a minus, the decimal separator and two dashes,
        // e.g. -,-- when the separator is a comma, then styled with the same colours.
        if (item.getAvailableRest() != null) {
            AmountViewFormatter.setAmount(
                    holder.binding.balance,
                    item.getAvailableRest(),
                    null,
                    item.getCurrCodeISO(),
                    primaryTextColor,
                    secondaryTextColor
            );
        } else {
            // заглушка суммы при отсутствии доступного остатка
            AmountViewFormatter.setAmountText(holder.binding.balance,
                    ("-" + AmountFormatter.DECIMAL_SEPARATOR).concat("--"),
                    item.getCurrCodeISO()
            );

            holder.binding.balance.getText().toString();

            // 0.64F is passed to colorizeLastPart the same way for every placeholder; its meaning is
            // defined in AmountViewFormatter.
            AmountViewFormatter.styleAmount(holder.binding.balance,
                    primaryTextColor,
                    secondaryTextColor,
                    0.64F
            );
        }

        // The balance view is made visible on every bind, whichever branch ran.
        holder.binding.balance.setVisibility(View.VISIBLE);
    }

    @Override
    public int getItemViewType(int position) {
        // getItem comes from the paging base adapter.
        Object item = getItem(position);

        if (item instanceof TextValue)
            return ITEM_HEADER_TYPE;

        if (item instanceof ExchangeAccount) {
            if ((((ExchangeAccount) item).getType() == OperationType.TRANSFER_TO_ANOTHER_BANK)) {
                return ITEM_TRANSFER_TO_ANOTHER_BANK_TYPE;
            }
        }

        // Anything else, such as an ExchangeAccount of another type, gets type 0, the account row.
        return 0;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Recomputes the type so the casts below match the holder onCreateViewHolder made; every
        // type 0 item must therefore be an ExchangeAccount.
        int viewType = getItemViewType(position);
        Object item = getItem(position);

        // Transfer rows of type 3 match no case and get nothing bound.
        switch (viewType) {
            case 0:
                setupExchangeAccount(((ItemViewHolder) holder), (ExchangeAccount) item);
                return;
            case ITEM_HEADER_TYPE:
                setupGroupHeader(((HeaderViewHolder) holder), (TextValue) item);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Each layout is inflated without attaching to the parent.
        switch (viewType) {
            case ITEM_HEADER_TYPE:
                return new HeaderViewHolder(LayoutInflater.from(parent.getContext())
                        .inflate(LayoutIds.list_item_group_header,
                                parent,
                                false)
                );
            case ITEM_TRANSFER_TO_ANOTHER_BANK_TYPE:
                return new TransferToAnotherBankViewHolder(LayoutInflater.from(parent.getContext())
                        .inflate(LayoutIds.dictionary_transfer_to_another_bank_item,
                                parent,
                                false)
                );
            default:
                return new ItemViewHolder(LayoutInflater.from(parent.getContext())
                        .inflate(LayoutIds.dictionary_exchange_accounts_list_item,
                                parent,
                                false)
                );
        }
    }
}
