/*
 * Shows a paged corporate card operation list in which AmountTotals entries act as group headers
 * between CorpCardOperation rows. Items come from DateGroupingPagingListRVAdapter as plain
 * Objects, and getItemViewType tells them apart by class. The last row is a load-more row while
 * hasMoreData is set. onAttachedToRecyclerView reads the side margin that onCreateViewHolder later
 * applies to header views. Header totals are formatted with the currency code passed to
 * setCardCurrencyISOCode, while each operation row resolves its own currency from its CardCurrCode
 * field.
 */
package com.valritix.mbcphone.adapters;

import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import databinding.CorpCardOperationBinding;
import app.ui.binding.DocumentsHeaderListItemBinding;
import app.format.AmountViewFormatter;
import app.resources.Dimens;
import app.resources.LayoutIds;
import app.resources.ResourceIds;
import views.ViewLookup;

import com.valritix.mbcphone.structures.AmountTotals;
import com.valritix.mbcphone.structures.CorpCardOperation;
import com.valritix.mbcphone.structures.Currency;
import com.valritix.mbcphone.toolset.CurrencyDictionary;
import com.valritix.mbcphone.view.TextViewMasked;
import com.valritix.mbcphone.view.styled.StyledAppCompatTextView;
import com.valritix.mbcphone.view.styled.StyledImageView;

// operations list for corp card
public class CorpCardOperationsRVAdapter extends DateGroupingPagingListRVAdapter<Object> {

    /**
     * Header type value; 0 is an operation row and 1 is the load-more row, matching the literals
     * used in getItemViewType and onCreateViewHolder.
     */
    private static final int ITEM_HEADER_VIEW_TYPE = 3;

    /**
     * Read from resources on attach; only header rows get it as left and right margins.
     */
    private int pageSideMargin;
    private String cardCurrencyISOCode;

    /**
     * The inflated view's layout params are RecyclerView.LayoutParams because it was inflated
     * against the RecyclerView parent; the margins are written into that object in place.
     */
    private void setupSideMargins(View view) {
        RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) view.getLayoutParams();
        params.leftMargin = pageSideMargin;
        params.rightMargin = pageSideMargin;
    }

    @Override
    public int getItemViewType(int position) {
        // While more pages exist, the last position is reserved for the load-more row and is never
        // looked up as data.
        if (position == getItemCount() - 1 && hasMoreData)
            return 1;
        Object item = getItem(position);
        // Any other item class falls through to type 0 and is later cast to CorpCardOperation.
        if (item instanceof AmountTotals) {
            return ITEM_HEADER_VIEW_TYPE;
        }
        return 0;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // узнаем отступ для заголовков с частичными суммами
        Resources res = recyclerView.getResources();
        // Holders are created only after the adapter is attached, so pageSideMargin is set before
        // setupSideMargins reads it.
        pageSideMargin = res.getDimensionPixelSize(Dimens.page_side_margin);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int itemViewType = getItemViewType(position);
        switch (itemViewType) {
            case ITEM_HEADER_VIEW_TYPE:
                AmountTotals amountTotal = (AmountTotals) getItem(position);
                HeaderViewHolder headerViewHolder = (HeaderViewHolder) holder;
                int debitVisibility;
                int amountVisibility;

                // The third sum is the debit total: its absolute value is shown with a "-" prefix,
                // and the line is hidden when isThirdPositive is false.
                if (amountTotal.isThirdPositive()) {
                    AmountViewFormatter.setSignedAmount(HeaderViewHolder.getBinding(headerViewHolder).debitText, Math.abs(amountTotal.sumThird.doubleValue()), "-", cardCurrencyISOCode);
                    debitVisibility = View.VISIBLE;
                } else {
                    debitVisibility = View.GONE;
                }

                // The first sum is the credit total, shown with a "+" prefix; each amount line's
                // visibility is set on every bind, so a recycled header never keeps a stale total.
                if (amountTotal.isFirstPositive()) {
                    AmountViewFormatter.setSignedAmount(HeaderViewHolder.getBinding(headerViewHolder).creditText, amountTotal.sumFirst, "+", cardCurrencyISOCode);
                    amountVisibility = View.VISIBLE;
                } else {
                    amountVisibility = View.GONE;
                }
                // The group key is shown as the header date text.
                HeaderViewHolder.getBinding(headerViewHolder).dateText.setText(amountTotal.key);
                HeaderViewHolder.getBinding(headerViewHolder).debitText.setVisibility(debitVisibility);
                HeaderViewHolder.getBinding(headerViewHolder).creditText.setVisibility(amountVisibility);
                break;
            // Operation rows: the card currency letter code is turned into a numeric code through
            // CurrencyDictionary to build the Currency for formatting.
            case 0:
                CorpCardOperation operation = (CorpCardOperation) getItem(position);

                CorpCardOperationViewHolder operationViewHolder = (CorpCardOperationViewHolder) holder;
                String outletName = operation.getStringValueByName("OutletName");
                String description = operation.getStringValueByName("Description");
                double amount = operation.getDoubleValueByName("AmountInCardCurrency");
                String cardCurrencyCode = operation.getStringValueByName("CardCurrCode");
                String currencyIso = CurrencyDictionary.getInstance().toNumericCode(cardCurrencyCode);

                // OperationType "0" and "1" map to themselves; any other string maps to 2, which
                // is passed on to setOperationAmount.
                int opTypeMapped;
                String opType = operation.getStringValueByName("OperationType");
                switch (opType) {
                    case "0":
                        opTypeMapped = 0;
                        break;
                    case "1":
                        opTypeMapped = 1;
                        break;
                    default:
                        opTypeMapped = 2;
                        break;
                }

                CorpCardOperationViewHolder.getBinding(operationViewHolder).outletNameView.setText(outletName);
                CorpCardOperationViewHolder.getBinding(operationViewHolder).descriptionView.setText(description);
                // With a known currency the absolute amount goes to setOperationAmount along with
                // the mapped type; without one, the signed raw amount is shown through
                // setTextMasked.
                if (currencyIso != null) {
                    Currency currency = new Currency(currencyIso, cardCurrencyCode);
                    AmountViewFormatter.setOperationAmount(CorpCardOperationViewHolder.getBinding(operationViewHolder).amountView, opTypeMapped, Math.abs(amount), currency);
                } else {
                    CorpCardOperationViewHolder.getBinding(operationViewHolder).amountView.setTextMasked(amount);
                }
                break;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater;
        View layout;
        // Type 1 reuses the paging base class's load-more holder; the header layout gets side
        // margins; everything else is an operation row.
        switch (viewType) {
            case 1:
                inflater = LayoutInflater.from(parent.getContext());
                layout = inflater.inflate(LayoutIds.list_item_load_more, parent, false);
                return new PagingListRVAdapter.LoadMoreViewHolder(layout);
            case ITEM_HEADER_VIEW_TYPE:
                inflater = LayoutInflater.from(parent.getContext());
                layout = inflater.inflate(LayoutIds.documents_header_list_item, parent, false);
                setupSideMargins(layout);
                return new HeaderViewHolder(layout);
            default:
                inflater = LayoutInflater.from(parent.getContext());
                layout = inflater.inflate(LayoutIds.corp_card_operation_list_item, parent, false);
                CorpCardOperationViewHolder viewHolder = new CorpCardOperationViewHolder(layout);
                return viewHolder;
        }
    }

    public void setCardCurrencyISOCode(String isoCode) {
        this.cardCurrencyISOCode = isoCode;
    }

    /**
     * Holds the CorpCardOperationBinding for an operation row.
     */
    public static class CorpCardOperationViewHolder extends RecyclerView.ViewHolder {

        private final CorpCardOperationBinding binding;

        /**
         * Provide a reference to the views for each data item
         * Complex data items may need more than one view per item, and
         * you provide access to all the views for a data item in a view holder
         *
         * @param view the layout view of item
         */
        public CorpCardOperationViewHolder(View view) {
            // Same sequential lookup as the other holders: missingId always names the view whose
            // lookup failed. The image view is only checked for presence, and the root must be a
            // ConstraintLayout.
            super(view);

            // look up every required child view; the first missing one is reported
            int missingId = ResourceIds.amount;
            TextViewMasked amountView = (TextViewMasked) ViewLookup.findChildViewById(missingId, view);
            if (amountView != null) {
                missingId = ResourceIds.image;
                if ((StyledImageView) ViewLookup.findChildViewById(missingId, view) != null) {
                    missingId = ResourceIds.operation_desc;
                    StyledAppCompatTextView descriptionView = (StyledAppCompatTextView) ViewLookup.findChildViewById(missingId, view);
                    if (descriptionView != null) {
                        missingId = ResourceIds.outlet_name;
                        StyledAppCompatTextView outletNameView = (StyledAppCompatTextView) ViewLookup.findChildViewById(missingId, view);
                        if (outletNameView != null) {
                            binding = new CorpCardOperationBinding((ConstraintLayout) view, amountView, descriptionView, outletNameView);
                            return;
                        }
                    }
                }
            }
            // The thrown message carries the missing view's resource name, so a broken layout
            // fails as soon as the holder is built.
            String resourceName = view.getResources().getResourceName(missingId);
            throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
        }


        public static CorpCardOperationBinding getBinding(CorpCardOperationViewHolder holder) {
            return holder.binding;
        }
    }

    /**
     * Holds the header row binding created by DocumentsHeaderListItemBinding.bind on the item
     * view.
     */
    public static class HeaderViewHolder extends RecyclerView.ViewHolder {

        private final DocumentsHeaderListItemBinding binding;


        /**
         * Provide a reference to the views for each data item
         * Complex data items may need more than one view per item, and
         * you provide access to all the views for a data item in a view holder
         *
         * @param itemView the layout view of item
         */
        public HeaderViewHolder(View itemView) {
            super(itemView);
            this.binding = DocumentsHeaderListItemBinding.bind(itemView);
        }

        public static DocumentsHeaderListItemBinding getBinding(HeaderViewHolder holder) {
            return holder.binding;
        }
    }
}
