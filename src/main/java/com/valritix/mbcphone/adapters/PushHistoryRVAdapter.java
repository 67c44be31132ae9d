/*
 * Lists push notification history entries grouped under header rows. The data mixes AmountTotals
 * headers, shown by their key, with PaymentDetails entries, and getItemViewType turns AmountTotals
 * items into a header type on top of the inherited types. Each entry row is filled according to
 * its type string and can be tapped to expand its text. Only one row is expanded at a time; this
 * is tracked by expandedPosition and applied by redrawing the whole list. Both view holders look
 * up their child views by id and throw, naming the resource, when one is missing.
 */
package com.valritix.mbcphone.adapters;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.valritix.mbcphone.structures.AmountTotals;
import com.valritix.mbcphone.structures.Currency;
import com.valritix.mbcphone.structures.PaymentDetails;
import com.valritix.mbcphone.toolset.LocalizationUtils;
import com.valritix.mbcphone.toolset.utils.ThemeResources;
import com.valritix.mbcphone.view.TextViewMasked;
import com.valritix.mbcphone.view.styled.StyledAppCompatTextView;

import app.format.AmountViewFormatter;
import app.resources.ColorRes;
import app.resources.Dimens;
import app.resources.Drawables;
import app.resources.LayoutIds;
import app.resources.ResourceIds;
import app.resources.StringIds;
import app.ui.binding.ConstraintLabelBinding;
import app.ui.binding.MaskedInfoBinding;
import viewutils.ViewFinder;

public class PushHistoryRVAdapter extends DateGroupingPagingListRVAdapter<Object> {

    /**
     * The value 3 stays apart from ITEM_TYPE 0 and LOADING_MORE_TYPE 1.
     */
    private static final int ITEM_HEADER_TYPE = 3;

    /**
     * Adapter position of the single expanded entry row, or -1 when all rows are collapsed.
     */
    private int expandedPosition = -1;

    private int pageSideMargin;

    private Drawable pushHistoryItemDrawable;

    private void setupSideMargins(View view) {
        // The cast relies on the view having been inflated with the RecyclerView as its parent.
        final ViewGroup.MarginLayoutParams lp = (RecyclerView.LayoutParams) view.getLayoutParams();

        lp.leftMargin = pageSideMargin;
        lp.rightMargin = pageSideMargin;
    }

    @Override
    public int getItemViewType(int position) {
        // Checked first so the loading row is not passed to getItem.
        if(position == getItemCount() - 1 && hasMoreData) {
            return LOADING_MORE_TYPE;
        }
        // Only rows the parent reports as ITEM_TYPE are tested for AmountTotals, so any other type
        // from the parent is kept as it is.
        int type = super.getItemViewType(position);
        if (type == ITEM_TYPE && this.getItem(position) instanceof AmountTotals) {
            type =  ITEM_HEADER_TYPE;
        }
        return type;
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        pageSideMargin = recyclerView.getResources().getDimensionPixelSize(Dimens.page_side_margin);
        // One themed chat icon is loaded per attach and set on every entry row.
        pushHistoryItemDrawable = ThemeResources.loadThemeDrawable(recyclerView.getContext(), StringIds.key_communicationChatIcon, Drawables.ic_chat_2, false, false);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        final int viewType = getItemViewType(position);
        switch (viewType) {
            case ITEM_HEADER_TYPE:
                PushHistoryHeaderViewHolder headerHolder = (PushHistoryHeaderViewHolder) holder;
                AmountTotals amountTotals = (AmountTotals) getItem(position);
                // The header text is the totals key; setTextOrDash handles a missing one.
                AmountViewFormatter.setTextOrDash(PushHistoryHeaderViewHolder.getBinding(headerHolder).text, amountTotals.key);
                break;
            case ITEM_TYPE:
                PushHistoryItemViewHolder push = (PushHistoryItemViewHolder) holder;
                PaymentDetails paymentDetails = (PaymentDetails) getItem(position);
                if(paymentDetails != null) {
                    // income and outgo show the title and a signed amount, "+" in green or "-" in
                    // red. doc shows the document type without an amount, and info hides both. Any
                    // other type string changes none of these three views, though the text and
                    // icon below are still set.
                    if (paymentDetails.type.equals("income")) {
                        PushHistoryItemViewHolder.getBinding(push).documentType.setVisibility(View.VISIBLE);
                        PushHistoryItemViewHolder.getBinding(push).amount.setVisibility(View.VISIBLE);
                        PushHistoryItemViewHolder.getBinding(push).pushType.setText(LocalizationUtils.getLocalizedString(PushHistoryItemViewHolder.getBinding(push).pushType.getContext(), StringIds.inflow));
                        PushHistoryItemViewHolder.getBinding(push).documentType.setText(paymentDetails.title);
                        AmountViewFormatter.formatSignedAmount(PushHistoryItemViewHolder.getBinding(push).amount, paymentDetails.amount, "+", Currency.NATIONAL, ColorRes.text_green);
                    }else if (paymentDetails.type.equals("outgo")) {
                        PushHistoryItemViewHolder.getBinding(push).documentType.setVisibility(View.VISIBLE);
                        PushHistoryItemViewHolder.getBinding(push).amount.setVisibility(View.VISIBLE);
                        PushHistoryItemViewHolder.getBinding(push).pushType.setText(LocalizationUtils.getLocalizedString(PushHistoryItemViewHolder.getBinding(push).pushType.getContext(), StringIds.outflow));
                        PushHistoryItemViewHolder.getBinding(push).documentType.setText(paymentDetails.title);
                        AmountViewFormatter.formatSignedAmount(PushHistoryItemViewHolder.getBinding(push).amount, paymentDetails.amount, "-", Currency.NATIONAL, ColorRes.text_red);
                    } else if (paymentDetails.type.equals("doc")) {
                        PushHistoryItemViewHolder.getBinding(push).documentType.setVisibility(View.VISIBLE);
                        PushHistoryItemViewHolder.getBinding(push).amount.setVisibility(View.GONE);
                        PushHistoryItemViewHolder.getBinding(push).pushType.setText(LocalizationUtils.getLocalizedString(PushHistoryItemViewHolder.getBinding(push).pushType.getContext(), StringIds.documentaryType));
                        PushHistoryItemViewHolder.getBinding(push).documentType.setText(paymentDetails.documentType);
                    } else if (paymentDetails.type.equals("info")) {
                        PushHistoryItemViewHolder.getBinding(push).documentType.setVisibility(View.GONE);
                        PushHistoryItemViewHolder.getBinding(push).amount.setVisibility(View.GONE);
                        PushHistoryItemViewHolder.getBinding(push).pushType.setText(LocalizationUtils.getLocalizedString(PushHistoryItemViewHolder.getBinding(push).pushType.getContext(), StringIds.informationType));
                    }
                    PushHistoryItemViewHolder.getBinding(push).pushText.setText(paymentDetails.text);

                    PushHistoryItemViewHolder.getBinding(push).image.setImageDrawable(pushHistoryItemDrawable);

                    // A row is expanded only when its position equals expandedPosition; collapsed
                    // rows show their text on a single line.
                    final boolean isExpanded = position == expandedPosition;
                    PushHistoryItemViewHolder.getBinding(push).pushText.setSingleLine(!isExpanded);
                    // The listener captures the position and expanded state at bind time. Tapping
                    // the expanded row sets -1, and tapping any other row makes it the expanded
                    // one: with row 4 expanded, tapping row 2 sets 2. Redrawing the whole data set
                    // collapses the previous row in the same pass.
                    holder.itemView.setOnClickListener(v -> {
                        expandedPosition = isExpanded ? -1 : position;
                        notifyDataSetChanged();
                    });
                }
                break;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            switch (viewType) {
                case LOADING_MORE_TYPE:
                    View loadMoreView = LayoutInflater.from(parent.getContext()).inflate(LayoutIds.list_item_load_more, parent, false);
                    return new LoadMoreViewHolder(loadMoreView);
                case ITEM_HEADER_TYPE:
                    View headerView = LayoutInflater.from(parent.getContext()).inflate(LayoutIds.push_history_header_list_item, parent, false);
                    return new PushHistoryHeaderViewHolder(headerView);
                case ITEM_TYPE:
                default:
                    View itemView = LayoutInflater.from(parent.getContext()).inflate(LayoutIds.push_history_list_item, parent, false);
                    // Entry rows get the page side margins; header rows do not.
                    setupSideMargins(itemView);
                    return new PushHistoryItemViewHolder(itemView);
            }
    }

    public static class PushHistoryHeaderViewHolder extends RecyclerView.ViewHolder {

        private final ConstraintLabelBinding binding;

        /**
         * Builds the header binding by hand around the date text view. A missing date view raises
         * NullPointerException naming its resource, and the root view must be a ConstraintLayout.
         */
        public PushHistoryHeaderViewHolder(@NonNull View itemView) {
            super(itemView);
            int id = ResourceIds.date;
            StyledAppCompatTextView dateView = (StyledAppCompatTextView) ViewFinder.findById(id, itemView);
            if (dateView == null) {
                String resourceName = itemView.getResources().getResourceName(id);
                throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
            }
            binding = new ConstraintLabelBinding((ConstraintLayout) itemView, dateView);
        }

        public static ConstraintLabelBinding getBinding(PushHistoryHeaderViewHolder holder) {
            return holder.binding;
        }
    }

    public static class PushHistoryItemViewHolder extends RecyclerView.ViewHolder {

        private final MaskedInfoBinding binding;

        /**
         * Views are looked up in a fixed order: amount, document type, image, push text, push
         * type. The binding is built only when all five are found.
         */
        public PushHistoryItemViewHolder(@NonNull View itemView) {
            super(itemView);
            // Each lookup updates id so that the exception names the first missing view
            int id = ResourceIds.amount;
            TextViewMasked amountView = (TextViewMasked) ViewFinder.findById(id, itemView);
            if (amountView != null) {
                id = ResourceIds.document_type;
                StyledAppCompatTextView documentTypeView = (StyledAppCompatTextView) ViewFinder.findById(id, itemView);
                if (documentTypeView != null) {
                    id = ResourceIds.image;
                    ImageView imageView = (ImageView) ViewFinder.findById(id, itemView);
                    if (imageView != null) {
                        id = ResourceIds.push_text;
                        StyledAppCompatTextView pushTextView = (StyledAppCompatTextView) ViewFinder.findById(id, itemView);
                        if (pushTextView != null) {
                            id = ResourceIds.push_type;
                            StyledAppCompatTextView pushTypeView = (StyledAppCompatTextView) ViewFinder.findById(id, itemView);
                            if (pushTypeView != null) {
                                binding = new MaskedInfoBinding((ConstraintLayout) itemView, amountView, documentTypeView, imageView, pushTextView, pushTypeView);
                                return;
                            }
                        }
                    }
                }
            }
            String resourceName = itemView.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
        }

        public static MaskedInfoBinding getBinding(PushHistoryItemViewHolder holder) {
            return holder.binding;
        }

    }

}
