/*
 * Shows a paged list of credit offers as cards and passes taps on a card's buttons, with the
 * tapped offer, to a CreditOfferListener. Offers whose product type is "MinBalance" get their own
 * view type, and other offers take the type from PagingListRVAdapter. Type 1 inflates the
 * load-more row. Binding fills the card from localized strings through setupCreditOptions and
 * stores the adapter position in each button's tag. The shared click listener reads that tag back
 * to find the offer. The currency code given through setIsoCode is read each time a card is bound.
 */
package com.valritix.mbcphone.adapters;

import format.CurrencyFormatter;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.ui.binding.ActionCardBinding;

import app.format.AmountFormatter;

import app.resources.LayoutIds;
import app.resources.ResourceIds;
import app.resources.StringIds;

import viewutils.ViewFinder;

import com.valritix.mbcphone.structures.CreditOffer;
import com.valritix.mbcphone.toolset.LocalizationUtils;
import com.valritix.mbcphone.view.styled.StyledAppCompatTextView;
import com.valritix.mbcphone.view.styled.StyledGradientButton;
import com.valritix.mbcphone.view.styled.StyledMaterialButton;
import com.valritix.mbcphone.view.styled.StyledMaterialCardView;

public class CreditOffersRVAdapter extends PagingListRVAdapter<CreditOffer> {

    /**
     * View type for offers with product type "MinBalance"; onCreateViewHolder gives any type other
     * than 1 an offer card.
     */
    private static final int NSO_ITEM_TYPE = 2;

    /**
     * One listener is shared by the buttons of every card. It finds the offer through the position
     * stored in the button's tag rather than capturing it, so a recycled holder only needs a fresh
     * tag on each bind.
     */
    private final View.OnClickListener buttonsClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Integer position = (Integer) view.getTag();
            // The tag is null until a bind sets it, and it can point past the end after the list
            // shrinks. So a null tag, a position outside 0..getItemCount()-1 or a missing listener
            // all make the click do nothing.
            if (position != null
                    && position >= 0
                    && position <= getItemCount() - 1
                    && listener != null) {
                CreditOffer offer = getItem(position);

                // The button is told apart by its view id; a view with any other id does nothing.
                if (view.getId() == ResourceIds.actionButton) {
                    listener.onActionButtonClick(offer);
                } else if (view.getId() == ResourceIds.moreButton) {
                    listener.onMoreButtonClick(offer);
                }
            }
        }
    };

    /**
     * Currency ISO code used for the amount range text; setupCreditOptions reads it on every bind,
     * so set it before rows are bound.
     */
    private String isoCode;
    /**
     * Receives button taps; when null, clicks are ignored.
     */
    private final CreditOfferListener listener;

    public CreditOffersRVAdapter(CreditOfferListener listener) {
        this.listener = listener;
    }

    /**
     * Only product type "MinBalance" maps to NSO_ITEM_TYPE. The comparison is null-safe, so an
     * offer without a product type falls back to the base class type.
     */
    @Override
    public int getItemViewType(int position) {
        final String productType = getItem(position).getProductType();
        if ("MinBalance".equals(productType)) {
            return NSO_ITEM_TYPE;
        } else {
            return super.getItemViewType(position);
        }
    }

    /**
     * Fills a card's rate, amount range and term range texts from the offer's RateScale. The
     * fields are used as: hintView for the rate caption, currencyView for the period label,
     * labelView for the rate, errorView for the amount range and footerView for the term range.
     */
    private void setupCreditOptions(OfferHolder holder, CreditOffer creditOffer) {
        Context context = holder.itemView.getContext();
        CreditOffer.RateScale rateScale = creditOffer.getRateScale();

        holder.binding.hintView.setText(LocalizationUtils.getLocalizedString(context, StringIds.rate));
        holder.binding.amountView.setText(LocalizationUtils.getLocalizedString(context, StringIds.amount));

        String currPeriodLabel = CreditOffer.RateScale.getPeriodLabel(context, rateScale.getPeriodUnit());
        holder.binding.currencyView.setText(currPeriodLabel);
        String rateText;
        // A text rate shows a fixed localized phrase. A numeric rate shows the minimum rate with
        // two decimals in AmountFormatter.locale (7.5 becomes "7.50") inside the "from percent"
        // template.
        if (rateScale.isTextRate()) {
            rateText = LocalizationUtils.getLocalizedString(context, StringIds.accordingToSelectedLoanConditions);
        } else {
            String minRateStr = String.format(AmountFormatter.locale, "%.2f", rateScale.getMinRate());
            rateText = LocalizationUtils.formatLocalizedString(context, StringIds.fromPercentTmpl, minRateStr);
        }
        holder.binding.labelView.setText(rateText);

        // If the symbol lookup returns null, the raw ISO code is used as the currency label after
        // each amount.
        String currencyCode = CurrencyFormatter.getCurrencySymbol(isoCode);
        currencyCode = (currencyCode != null) ? currencyCode : isoCode;

        String min = null;
        // A minimum of zero or less counts as no minimum, while any non-null maximum, even zero,
        // is shown.
        if (rateScale.getMinAmount() != null && Double.compare(rateScale.getMinAmount(), 0.0) > 0) {
            min = AmountFormatter.format(rateScale.getMinAmount(), null, -1, -1) + " " + currencyCode;
        }
        String max = null;
        if (rateScale.getMaxAmount() != null) {
            max = AmountFormatter.format(rateScale.getMaxAmount(), null, -1, -1) + " " + currencyCode;
        }
        // The template depends on which bounds exist: both give the range template, only a minimum
        // gives the "from" template, and only a maximum gives the template under toDateTmpl. With
        // neither, errorView's text is set to null.
        String minMaxStr = null;
        if ((min != null) && (max != null)) {
            minMaxStr = LocalizationUtils.formatLocalizedString(context, StringIds.rangeAmountTmpl, min, max);
        } else if (min != null) {
            minMaxStr = LocalizationUtils.formatLocalizedString(context, StringIds.fromAmountTmpl, min);
        } else if (max != null) {
            minMaxStr = LocalizationUtils.formatLocalizedString(context, StringIds.toDateTmpl, max);
        }
        holder.binding.errorView.setText(minMaxStr);

        // Period unit codes: "3" - years, "2" - months, otherwise days
        int minPeriodValue = 0;
        int maxPeriodValue = 0;
        // Example: unit "2" with a minimum of 6 and a maximum of 24 months fills the range
        // template with "6" and "24". An unknown or null unit falls through to days.
        if ("3".equals(rateScale.getPeriodUnit())) {
            minPeriodValue = rateScale.getMinYears();
            maxPeriodValue = rateScale.getMaxYears();
        } else if ("2".equals(rateScale.getPeriodUnit())) {
            minPeriodValue = rateScale.getMinMonths();
            maxPeriodValue = rateScale.getMaxMonths();
        } else {
            minPeriodValue = rateScale.getMinDays();
            maxPeriodValue = rateScale.getMaxDays();
        }
        // The term range reuses the amount range template with plain integer strings and no unit;
        // the unit label sits in currencyView.
        holder.binding.footerView.setText(LocalizationUtils.formatLocalizedString(context, StringIds.rangeAmountTmpl, String.valueOf(minPeriodValue), String.valueOf(maxPeriodValue)));
    }

    /**
     * Only rows of view type 0 are filled here; rows of any other type are left as inflated.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position) == 0) {
            final OfferHolder offerHolder = (OfferHolder) holder;
            CreditOffer offer = getItem(position);
            Context context = holder.itemView.getContext();

            String creditStr = LocalizationUtils.getLocalizedString(context, StringIds.credit);
            offerHolder.binding.noteView.setText(creditStr + " " + offer.getProductName());
            offerHolder.binding.titleView.setText(offer.getProductDesc());
            // The description line is hidden when it is null or empty, so the card keeps no blank
            // row.
            offerHolder.binding.titleView.setVisibility(TextUtils.isEmpty(offer.getProductDesc()) ? View.GONE : View.VISIBLE);

            setupCreditOptions(offerHolder, offer);

            // valueView and dividerView show only when issuing is not allowed, and the submit
            // button shows only when it is, so each card shows one of the two states.
            offerHolder.binding.valueView.setVisibility(offer.isIssueAllowed() ? View.GONE : View.VISIBLE);

            offerHolder.binding.submitButton.setText(LocalizationUtils.getLocalizedString(context, StringIds.calculate));

            offerHolder.binding.submitButton.setOnClickListener(buttonsClickListener);
            offerHolder.binding.cancelButton.setOnClickListener(buttonsClickListener);

            offerHolder.binding.submitButton.setVisibility(offer.isIssueAllowed() ? View.VISIBLE : View.GONE);

            offerHolder.binding.dividerView.setVisibility(offer.isIssueAllowed() ? View.GONE : View.VISIBLE);

            // Tags are rewritten on every bind because holders are recycled across positions; the
            // click listener depends on them being current.
            offerHolder.binding.submitButton.setTag(position);
            offerHolder.binding.cancelButton.setTag(position);
        }
    }

    /**
     * Type 1 gets the load-more row; every other type, NSO_ITEM_TYPE and 0 included, gets an offer
     * card.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType != 1) {
            View view = LayoutInflater.from(parent.getContext()).inflate(LayoutIds.list_item_credit_offer, parent, false);
            return new OfferHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(LayoutIds.list_item_load_more, parent, false);
            return new PagingListRVAdapter.LoadMoreViewHolder(view);
        }
    }

    /**
     * Takes effect for rows bound afterwards; rows already on screen keep their old currency text
     * until they are bound again.
     */
    public void setIsoCode(String isoCode) {
        this.isoCode = isoCode;
    }


    /**
     * Holds the typed binding of one offer card, built by looking up each child view by id.
     */
    public static class OfferHolder extends RecyclerView.ViewHolder {

        private final ActionCardBinding binding;

        /**
         * The root view is cast to StyledMaterialCardView, so the root of the inflated layout must
         * be of that class. Each child is looked up in turn, and a failed lookup drops out of the
         * nesting to the throw at the end.
         */
        public OfferHolder(View view) {
            super(view);
            // Id of the view being looked up, reported if it is missing
            int viewId = ResourceIds.actionButton;
            StyledGradientButton actionButton = (StyledGradientButton) ViewFinder.findChildViewById(viewId, view);
            if (actionButton != null) {
                viewId = ResourceIds.description;
                StyledAppCompatTextView description = (StyledAppCompatTextView) ViewFinder.findChildViewById(viewId, view);
                if (description != null) {
                    viewId = ResourceIds.divider;
                    View divider = ViewFinder.findChildViewById(viewId, view);
                    if (divider != null) {
                        viewId = ResourceIds.firstOption;
                        StyledAppCompatTextView firstOption = (StyledAppCompatTextView) ViewFinder.findChildViewById(viewId, view);
                        if (firstOption != null) {
                            viewId = ResourceIds.info_text;
                            StyledAppCompatTextView infoText = (StyledAppCompatTextView) ViewFinder.findChildViewById(viewId, view);
                            if (infoText != null) {
                                viewId = ResourceIds.labelFirstOption;
                                StyledAppCompatTextView labelFirstOption = (StyledAppCompatTextView) ViewFinder.findChildViewById(viewId, view);
                                if (labelFirstOption != null) {
                                    viewId = ResourceIds.labelSecondOption;
                                    StyledAppCompatTextView labelSecondOption = (StyledAppCompatTextView) ViewFinder.findChildViewById(viewId, view);
                                    if (labelSecondOption != null) {
                                        viewId = ResourceIds.labelThirdOption;
                                        StyledAppCompatTextView labelThirdOption = (StyledAppCompatTextView) ViewFinder.findChildViewById(viewId, view);
                                        if (labelThirdOption != null) {
                                            viewId = ResourceIds.moreButton;
                                            StyledMaterialButton moreButton = (StyledMaterialButton) ViewFinder.findChildViewById(viewId, view);
                                            if (moreButton != null) {
                                                viewId = ResourceIds.productName;
                                                StyledAppCompatTextView productName = (StyledAppCompatTextView) ViewFinder.findChildViewById(viewId, view);
                                                if (productName != null) {
                                                    viewId = ResourceIds.secondOption;
                                                    StyledAppCompatTextView secondOption = (StyledAppCompatTextView) ViewFinder.findChildViewById(viewId, view);
                                                    if (secondOption != null) {
                                                        viewId = ResourceIds.thirdOption;
                                                        StyledAppCompatTextView thirdOption = (StyledAppCompatTextView) ViewFinder.findChildViewById(viewId, view);
                                                        if (thirdOption != null) {
                                                            this.binding = new ActionCardBinding((StyledMaterialCardView) view, actionButton,
                                                                    description, divider, firstOption, infoText, labelFirstOption,
                                                                    labelSecondOption, labelThirdOption, moreButton, productName,
                                                                    secondOption, thirdOption);
                                                            // Returning here skips the throw; this is the only
                                                            // path that assigns binding.
                                                            return;
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
            // Reached only when some lookup returned null. getResourceName turns the last tried id
            // into a readable name for the message.
            String resourceName = view.getResources().getResourceName(viewId);
            throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
        }
    }
}
