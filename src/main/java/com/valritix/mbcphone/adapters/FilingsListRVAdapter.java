/*
 * Turns paged FilingItem records into RecyclerView rows, either a load-more row (view type 1) or a
 * filing card. onCreateViewHolder picks the layout and holder from the view type. onBindViewHolder
 * reads named fields from the item, builds the date, type/number and remaining-amount texts from
 * localized templates, and writes them into the binding that FilingViewHolder assembled. The
 * holder's constructor checks every required child view in a fixed order and fails on the first
 * one that is missing, so a bound holder always has a complete binding.
 */
package com.valritix.mbcphone.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.recyclerview.widget.RecyclerView;

import com.valritix.mbcphone.structures.FilingItem;
import com.valritix.mbcphone.toolset.LocalizationUtils;
import com.valritix.mbcphone.view.styled.StyledAppCompatTextView;
import com.valritix.mbcphone.view.styled.StyledImageView;

import app.format.AmountFormatter;
import app.format.AmountViewFormatter;
import app.format.DateUtils;
import app.resources.LayoutIds;
import app.resources.ResourceIds;
import app.resources.StringIds;
import app.ui.binding.FilingListItemBinding;
import viewlookup.ViewLookup;

/**
 * Адаптер для постраничного списка FilingItem
 */
public class FilingsListRVAdapter extends PagingListRVAdapter<FilingItem> {

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // View type 1 is the load-more row; every other type gets a filing card, so a new type
        // added without its own case silently becomes a filing card.
        switch (viewType){
            case 1:
                // создаем вью для новых элементов
                View view = LayoutInflater.from(parent.getContext()).inflate(LayoutIds.list_item_load_more, parent, false);
                return new PagingListRVAdapter.LoadMoreViewHolder(view);
            default:
                View itemView = LayoutInflater.from(parent.getContext()).inflate(LayoutIds.filing_list_item, parent, false);
                return new FilingViewHolder(itemView);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // Load-more rows carry no FilingItem, and their holder is not a FilingViewHolder, so
        // binding must stop here before the cast below.
        if (getItemViewType(position) == 1) {
            return;
        }
        FilingItem item = getItem(position);
        FilingViewHolder holder = (FilingViewHolder)viewHolder;

        String filingReceiver = item.getStringValueByName("FilingReceiver");
        // The date is read as a boxed Long, so a record without FilingDateFrom reaches
        // DateUtils.formatDate as whatever getLongValueByName returns for it.
        Long filingDocumentDate = item.getLongValueByName("FilingDateFrom");
        String dateText = LocalizationUtils.formatString(holder.itemView.getContext(), StringIds.filingItemDateTmpl, DateUtils.formatDate(filingDocumentDate));

        String documentType = item.getStringValueByName("FilingDocumentType");
        String filingDocumentNumber = item.getStringValueByName("FilingDocumentNumber");
        String docTypeNumberText = LocalizationUtils.formatString(holder.itemView.getContext(), StringIds.docTypeNumberTmpl, documentType, filingDocumentNumber);

        String filingDocumentCurrency = item.getStringValueByName("FilingDocumentCurrency");
        double filingDocumentAmount = item.getDoubleValueByName("FilingDocumentAmount");
        double filingRemainingAmount = item.getDoubleValueByName("FilingRemainingAmount");
        // The remaining amount is formatted here without a currency (null), and the currency is
        // supplied separately when the text is put into its view.
        String filingRemainingAmountText = LocalizationUtils.formatString(holder.itemView.getContext(), StringIds.filingItemRemainingAmountTmpl,
                AmountFormatter.format(filingRemainingAmount, null,-1,-1));


        FilingViewHolder.getBinding(holder).dateFrom.setText(dateText);
        FilingViewHolder.getBinding(holder).receiver.setText(filingReceiver);
        FilingViewHolder.getBinding(holder).documentTypeNumber.setText(docTypeNumberText);
        // The document amount goes through setAmount with its currency. The remaining amount is
        // already a localized sentence, so it uses setAmountText with the same currency.
        AmountViewFormatter.setAmount(FilingViewHolder.getBinding(holder).amount, filingDocumentAmount, null, filingDocumentCurrency);

        AmountViewFormatter.setAmountText(FilingViewHolder.getBinding(holder).remainingAmount, filingRemainingAmountText, filingDocumentCurrency);
    }

    /**
     * ViewHolder - ссылки на элементы дизайна
     */
    public static class FilingViewHolder extends RecyclerView.ViewHolder {

        private final FilingListItemBinding binding;

        /**
         * Looks up amount, dateFrom, documentTypeNumber, guideline, image, receiver and
         * remainingAmount, in that order. The guideline and image are only checked for presence
         * and are not kept in the binding.
         */
        public FilingViewHolder(View itemView) {
            super(itemView);
            // id последнего проверенного вью, нужен для сообщения об ошибке
            int id = ResourceIds.amount;
            StyledAppCompatTextView amount = (StyledAppCompatTextView) ViewLookup.findChildViewById(id, itemView);
            if (amount != null) {
                id = ResourceIds.dateFrom;
                StyledAppCompatTextView dateFrom = (StyledAppCompatTextView) ViewLookup.findChildViewById(id, itemView);
                if (dateFrom != null) {
                    id = ResourceIds.documentTypeNumber;
                    StyledAppCompatTextView documentTypeNumber = (StyledAppCompatTextView) ViewLookup.findChildViewById(id, itemView);
                    if (documentTypeNumber != null) {
                        id = ResourceIds.guideline;
                        if ((Guideline) ViewLookup.findChildViewById(id, itemView) != null) {
                            id = ResourceIds.image;
                            if ((StyledImageView) ViewLookup.findChildViewById(id, itemView) != null) {
                                id = ResourceIds.receiver;
                                StyledAppCompatTextView receiver = (StyledAppCompatTextView) ViewLookup.findChildViewById(id, itemView);
                                if (receiver != null) {
                                    id = ResourceIds.remainingAmount;
                                    StyledAppCompatTextView remainingAmount = (StyledAppCompatTextView) ViewLookup.findChildViewById(id, itemView);
                                    if (remainingAmount != null) {
                                        // Casting itemView to ConstraintLayout requires the root
                                        // of filing_list_item to be a ConstraintLayout; any other
                                        // root throws ClassCastException here.
                                        binding = new FilingListItemBinding((ConstraintLayout) itemView, amount, dateFrom,
                                                documentTypeNumber, receiver, remainingAmount);
                                        return;
                                    }
                                }
                            }
                        }
                    }
                }
            }
            // id still holds the last ID tried, which is the one that failed. For example, if
            // receiver is absent, id equals ResourceIds.receiver, and the exception names that
            // resource.
            String resourceName = itemView.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
        }

        /**
         * Static accessor for the binding. The binding is final and set only on the successful
         * path of the constructor.
         */
        public static FilingListItemBinding getBinding(FilingViewHolder holder) {
            return holder.binding;
        }
    }
}
