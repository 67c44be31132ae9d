/*
 * Shows a paged list of corporate cards, one row per card, plus the load-more row inherited from
 * PagingListRVAdapter. onCreateViewHolder and onBindViewHolder dispatch on the base class's view
 * types, with type 1 being the load-more row. Binding reads named string and double fields from
 * each CorpCard, resolves the type icon, the masked number tail and the category through
 * DocumentHelper, and formats the balance in the card's currency. The balance uses the theme's
 * primary and secondary text colors.
 */
package com.valritix.mbcphone.adapters;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.binding.ImageTextRowBinding;
import app.format.AmountViewFormatter;
import app.format.DocumentHelper;
import app.resources.ColorRes;
import app.resources.LayoutIds;
import app.resources.ResourceIds;
import app.resources.StringIds;
import values.ValueParser;
import views.ViewLookup;

import com.valritix.mbcphone.structures.CorpCard;
import com.valritix.mbcphone.toolset.CurrencyDictionary;
import com.valritix.mbcphone.toolset.utils.ThemeResources;
import com.valritix.mbcphone.view.styled.StyledAppCompatTextView;

public class CorpCardsRVAdapter extends PagingListRVAdapter<CorpCard> {

    /**
     * Passed as the last argument of setColoredAmount, together with the primary and secondary
     * text colors.
     */
    private static final float CARD_BALANCE_DECIMAL_SIZE_PERCENT = 0.85f;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater;
        View layout;
        // Type 1 gets the shared load-more layout; every other type gets the card row layout.
        switch (viewType) {
            case 1:
                inflater = LayoutInflater.from(parent.getContext());
                layout = inflater.inflate(LayoutIds.list_item_load_more, parent, false);
                return new PagingListRVAdapter.LoadMoreViewHolder(layout);
            default:
                inflater = LayoutInflater.from(parent.getContext());
                layout = inflater.inflate(LayoutIds.corp_card_list_item, parent, false);
                return new CorpCardViewHolder(layout);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int viewType = getItemViewType(position);
        switch (viewType) {
            // The load-more row has nothing to bind.
            case 1:
                break;
            default:
                CorpCard card = getItem(position);
                CorpCardViewHolder cardViewHolder = (CorpCardViewHolder) holder;
                String typeLogo = card.getStringValueByName("TypeLogo");
                // The TypeLogo string selects the card-type icon drawable shown in the row.
                Drawable typeLogoDrawable = DocumentHelper.getCardTypeIcon(holder.itemView.getContext(), typeLogo);

                String maskedNumber = card.getStringValueByName("CardNumberMasked");
                // Only a masked tail of the card number is shown, as produced by maskAccountTail.
                String maskedNumberText = DocumentHelper.maskAccountTail(maskedNumber);

                String ownerName = card.getStringValueByName("OwnerNameEmbossed");

                String cardType = card.getStringValueByName("Type");

                String cardStatus = card.getStringValueByName("StatusName");

                String category = DocumentHelper.getDigitalCardCategoryName(card);

                String currencyCode = card.getStringValueByName("CurrCode");
                // The letter currency code is converted to the numeric code that setColoredAmount
                // takes.
                String currencyIso = CurrencyDictionary.getInstance().toNumericCode(currencyCode);

                // The Balance value goes through ValueParser.valueOrDefault with 0.0 as the
                // fallback before formatting.
                double balanceValue = ValueParser.valueOrDefault(card.getDoubleValueByName("Balance"), 0.0);

                // Colors are resolved from the theme on each bind, with the listed color resources
                // as defaults.
                int blackColor = ThemeResources.getThemeColor(holder.itemView.getContext(),
                        StringIds.key_primaryTextColor, ColorRes.primary_text_color);
                int grayColor = ThemeResources.getThemeColor(holder.itemView.getContext(),
                        StringIds.key_secondaryTextColor, ColorRes.secondary_text_color);

                CorpCardViewHolder.getBinding(cardViewHolder).iconView.setImageDrawable(typeLogoDrawable);
                CorpCardViewHolder.getBinding(cardViewHolder).dateView.setText(cardType);
                CorpCardViewHolder.getBinding(cardViewHolder).subtitleView.setText(maskedNumberText);
                CorpCardViewHolder.getBinding(cardViewHolder).valueView.setText(ownerName);
                CorpCardViewHolder.getBinding(cardViewHolder).statusView.setText(cardStatus);
                CorpCardViewHolder.getBinding(cardViewHolder).captionView.setText(category);
                AmountViewFormatter.setColoredAmount(CorpCardViewHolder.getBinding(cardViewHolder).titleView, balanceValue, null,
                        currencyIso, blackColor, grayColor, CARD_BALANCE_DECIMAL_SIZE_PERCENT);
                break;
        }
    }

    /**
     * Holds the ImageTextRowBinding for a card row; the binding's constructor argument order
     * decides which binding field refers to which view.
     */
    public static class CorpCardViewHolder extends RecyclerView.ViewHolder {

        private final ImageTextRowBinding binding;

        /**
         * Provide a reference to the views for each data item
         * Complex data items may need more than one view per item, and
         * you provide access to all the views for a data item in a view holder
         *
         * @param view the layout view of item
         */
        public CorpCardViewHolder(View view) {
            // Child views are looked up one by one, and missingId is advanced before each lookup,
            // so a failure names the first absent view. The guideline is only checked for
            // presence, and the root must be a ConstraintLayout.
            super(view);
            // look up every required child view; the first missing one is reported
            int missingId = ResourceIds.balance;
            StyledAppCompatTextView balanceView = (StyledAppCompatTextView) ViewLookup.findChildViewById(missingId, view);
            if (balanceView != null) {
                missingId = ResourceIds.card_number_masked;
                StyledAppCompatTextView cardNumberView = (StyledAppCompatTextView) ViewLookup.findChildViewById(missingId, view);
                if (cardNumberView != null) {
                    missingId = ResourceIds.category;
                    StyledAppCompatTextView categoryView = (StyledAppCompatTextView) ViewLookup.findChildViewById(missingId, view);
                    if (categoryView != null) {
                        missingId = ResourceIds.guideline;
                        if ((Guideline) ViewLookup.findChildViewById(missingId, view) != null) {
                            missingId = ResourceIds.icon_card_type;
                            ImageView iconView = (ImageView) ViewLookup.findChildViewById(missingId, view);
                            if (iconView != null) {
                                missingId = ResourceIds.owner_name;
                                StyledAppCompatTextView ownerNameView = (StyledAppCompatTextView) ViewLookup.findChildViewById(missingId, view);
                                if (ownerNameView != null) {
                                    missingId = ResourceIds.status;
                                    StyledAppCompatTextView statusView = (StyledAppCompatTextView) ViewLookup.findChildViewById(missingId, view);
                                    if (statusView != null) {
                                        missingId = ResourceIds.type;
                                        StyledAppCompatTextView typeView = (StyledAppCompatTextView) ViewLookup.findChildViewById(missingId, view);
                                        if (typeView != null) {
                                            this.binding = new ImageTextRowBinding(iconView, (ConstraintLayout) view,
                                                    balanceView, cardNumberView, categoryView, ownerNameView, statusView, typeView);
                                            return;
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
            // A layout without any of the eight required IDs makes holder creation throw, with the
            // resource name in the message.
            String resourceName = view.getResources().getResourceName(missingId);
            throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
        }


        public static ImageTextRowBinding getBinding(CorpCardViewHolder holder) {
            return holder.binding;
        }
    }
}
