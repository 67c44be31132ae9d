/*
 * Shows investment offers in a paged RecyclerView list, with a load-more row for view type 1 and
 * an offer card for every other type. Each card is filled in one of two modes. A calculated offer
 * shows its calculated rate, its expected income and a checkout button. Any other offer shows
 * rate, amount range and term, read from its summary options for the currency set through
 * setIsoCode. Both card buttons share one click listener, which finds the offer from the adapter
 * position stored in the button tag and passes it to the listener given at construction.
 * setIsoCode should be called before cards are bound, because both modes format amounts with that
 * currency.
 */
package com.valritix.mbcphone.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.ui.binding.CardSettingsBinding;
import app.format.AmountFormatter;
import app.format.AmountViewFormatter;
import app.resources.LayoutIds;
import app.resources.ResourceIds;
import app.resources.StringIds;

import com.valritix.mbcphone.structures.InvestmentOffer;
import com.valritix.mbcphone.structures.NumericRange;
import com.valritix.mbcphone.toolset.LocalizationUtils;

public class InvestmentOffersRVAdapter extends PagingListRVAdapter<InvestmentOffer>
{
    /**
     * ISO currency code used as the key into each offer's summary options and for formatting
     * amounts and symbols; it stays null until setIsoCode is called.
     */
    private String isoCode;

    /**
     * Receives the button clicks; when it is null, clicks are ignored by the check in onClick.
     */
    private final InvestmentOfferListener listener;

    /**
     * One instance serves both buttons of every card, so it works out the offer from the view's
     * tag and id, not from any holder.
     */
    private final View.OnClickListener buttonsClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            // The tag is the adapter position written in onBindViewHolder; the range check drops a
            // stored position past the current end of the list, e.g. with 5 items only tags 0 to 4
            // pass.
            Integer position = (Integer)v.getTag();
            if (position != null && position >= 0 && position <= getItemCount()-1 && listener != null)
            {
                InvestmentOffer offer = getItem(position);
                // A view with any other id is ignored.
                if (v.getId() == ResourceIds.actionButton)
                    listener.onActionButtonClick(offer);
                else if (v.getId() == ResourceIds.moreButton)
                    listener.onMoreButtonClick(offer);
            }
        }
    };

    public InvestmentOffersRVAdapter(InvestmentOfferListener listener)
    {
        this.listener = listener;
    }

    public void setIsoCode(String isoCode)
    {
        this.isoCode = isoCode;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        // Type 1 is the load-more row; every other type, not only 0, gets an offer card.
        if (viewType != 1)
        {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            View rootView = inflater.inflate(LayoutIds.list_item_investment_offer, parent, false);
            return new OfferHolder(rootView);
        }
        else
        {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            View rootView = inflater.inflate(LayoutIds.list_item_load_more, parent, false);
            return new LoadMoreViewHolder(rootView);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
    {
        int type = getItemViewType(position);

        // Only offer cards are bound here; the load-more row needs no data.
        if (type == 0)
        {
            OfferHolder holderTyped = (OfferHolder) holder;

            InvestmentOffer offer = getItem(position);

            Context context = holder.itemView.getContext();

            holderTyped.binding.productName.setText(offer.getProductName());

            holderTyped.binding.description.setText(offer.getProductDesc());
            // An empty or null description collapses the row, so the card shows no blank gap.
            holderTyped.binding.description.setVisibility(TextUtils.isEmpty(offer.getProductDesc()) ? View.GONE : View.VISIBLE);

            if (offer.isCalculated())
            {
                // The rate is printed with two decimals and a percent sign in the formatter's
                // locale, e.g. a rate of 7.5 becomes "7.50%".
                holderTyped.binding.firstOption.setText(String.format(AmountFormatter.locale,"%.2f%%", offer.getCalculatedRate()));
                holderTyped.binding.labelSecondOption.setText(LocalizationUtils.getLocalizedString(context, StringIds.expectedIncome));

                TextView amountView = holderTyped.binding.secondOption;
                // The view's existing default text color is read first and passed for both color
                // arguments, so the amount keeps the layout's own text color.
                int defaultColor = amountView.getTextColors().getDefaultColor();
                AmountViewFormatter.setFormattedAmount(amountView, offer.getCalculatedProfit(), null, isoCode, defaultColor, defaultColor, 0.64f);

                // The term row only applies to uncalculated offers, so it is hidden here.
                // setupOptions makes it visible again when the card is reused for such an offer.
                holderTyped.binding.labelThirdOption.setVisibility(View.GONE);
                holderTyped.binding.thirdOption.setVisibility(View.GONE);
                // Calculated offers get the checkout label and uncalculated ones the calculate
                // label, but both report through the same onActionButtonClick callback.
                holderTyped.binding.actionButton.setText(LocalizationUtils.getLocalizedString(context, StringIds.checkout));
            }
            else
            {
                setupOptions(holderTyped, offer);

                holderTyped.binding.actionButton.setText(LocalizationUtils.getLocalizedString(context, StringIds.calculate));
            }

            // Listeners and tags are set on every bind because holders are recycled; without the
            // fresh tag a reused card would report its old position.
            holderTyped.binding.actionButton.setOnClickListener(buttonsClickListener);
            holderTyped.binding.moreButton.setOnClickListener(buttonsClickListener);

            holderTyped.binding.actionButton.setTag(position);
            holderTyped.binding.moreButton.setTag(position);
        }
    }

    /**
     * Fills the rate, amount range and term rows from the summary options of the current currency;
     * if no options exist for isoCode, the values are cleared.
     */
    private void setupOptions(OfferHolder holder, InvestmentOffer offer)
    {
        // All three labels and the term row are reset here, because a card last used for a
        // calculated offer still holds the expected-income label and the hidden term row.
        Context context = holder.itemView.getContext();

        holder.binding.labelFirstOption.setText(LocalizationUtils.getLocalizedString(context, StringIds.rate));
        holder.binding.labelSecondOption.setText(LocalizationUtils.getLocalizedString(context, StringIds.amount));
        holder.binding.labelThirdOption.setText(LocalizationUtils.getLocalizedString(context, StringIds.timeTerm));
        holder.binding.labelThirdOption.setVisibility(View.VISIBLE);
        holder.binding.thirdOption.setVisibility(View.VISIBLE);

        // A missing options map and a map with no entry for the current ISO code both lead to the
        // cleared branch below.
        NumericRange options = offer.getSummaryOptions() != null ? offer.getSummaryOptions().get(isoCode) : null;
        Integer minCount, maxCount;
        String minRate, from, to, dateCount, posteRestante, range;
        String isoSymbol;

        if (options != null)
        {
            // The ratio is formatted with two decimals and then inserted into the percent
            // template, e.g. 4.25 becomes "4.25" before templating.
            minRate =String.format(AmountFormatter.locale,"%.2f",options.ratio);
            minRate = LocalizationUtils.formatLocalizedString(context, StringIds.toPercentTmpl, minRate);

            holder.binding.firstOption.setText(minRate);

            isoSymbol = AmountViewFormatter.getCurrencySymbol(isoCode);
            isoSymbol = (isoSymbol != null) ? isoSymbol : isoCode; // Если символ валюты не определён, используем ISO-код

            // A null, zero or negative minimum counts as no lower bound, so an offer from 0 to
            // 50000 shows only the upper-bound form.
            if (options.minValue != null && Double.compare(options.minValue, 0.0d) > 0)
                from = AmountFormatter.formatAmount(options.minValue, null, -1, -1) + " " + isoSymbol;
            else
                from = null;

            if (options.maxValue != null)
                to = AmountFormatter.formatAmount(options.maxValue, null, -1, -1) + " " + isoSymbol;
            else
                to = null;

            // Choosing a template: min 1000 with max 50000 uses the range template with both
            // strings, min 1000 alone uses the from template, max alone uses toDateTmpl, and
            // neither bound leaves the row empty.
            if (from != null && to != null)
                range = LocalizationUtils.formatLocalizedString(context, StringIds.rangeAmountTmpl, from, to);
            else if(from != null)
                range = LocalizationUtils.formatLocalizedString(context, StringIds.fromAmountTmpl, from);
            else if(to != null)
                range = LocalizationUtils.formatLocalizedString(context, StringIds.toDateTmpl, to);
            else
                range = null;

            holder.binding.secondOption.setText(range);

            minCount = options.minCount;
            maxCount = options.maxCount;

            // Terms follow the same pattern with day counts: no bound shows the posteRestante
            // string, both bounds use the range template (e.g. 30 and 365), and a single bound
            // uses the to or from template; from, to and range are reused here as scratch strings.
            if (minCount == null && maxCount == null)
            {
                posteRestante = LocalizationUtils.getLocalizedString(context, StringIds.posteRestante);
                dateCount = posteRestante;
            }
            else if (minCount != null && maxCount != null)
            {
                range = LocalizationUtils.formatLocalizedString(context, StringIds.rangeCountDaysTmpl, String.valueOf(minCount), String.valueOf(maxCount));
                dateCount = range;
            }
            else if (maxCount != null)
            {
                to = LocalizationUtils.formatLocalizedString(context, StringIds.toCountDaysTmpl, String.valueOf(maxCount));
                dateCount = to;
            }
            else
            {
                from = LocalizationUtils.formatLocalizedString(context, StringIds.fromCountDaysTmpl, String.valueOf(minCount));
                dateCount = from;
            }

            holder.binding.thirdOption.setText(dateCount);
        }
        else
        {
            // All three values are cleared so a recycled card does not keep a previous offer's
            // numbers.
            holder.binding.firstOption.setText(null);
            holder.binding.secondOption.setText(null);
            holder.binding.thirdOption.setText(null);
        }
    }

    /**
     * Binds the card layout once per holder, so later binds reach its views without lookups.
     */
    public static class OfferHolder extends RecyclerView.ViewHolder
    {
        private final CardSettingsBinding binding;

        public OfferHolder(View view)
        {
            super(view);
            binding = CardSettingsBinding.bind(view);

        }
    }
}
