/*
 * Shows a paged list of investment deals as cards, with an optional "archive" group header row
 * placed before the first archived deal. updateData appends each page, clears the shared
 * background cache and finds the header index once; getItemCount, getItemViewType and getItem then
 * shift positions around that single extra row. onCreateViewHolder picks a load-more, header or
 * deal holder by view type. For deal rows, PetitionViewHolder.bind fills the coloured header part
 * first (background image or gradient, status icon, number line, click handlers) and then the
 * options grid, whose visible rows depend on the deal status.
 */
package com.valritix.mbcphone.adapters;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.binding.MaterialCardDetailPanel;
import app.ui.binding.TextViewHolder;

import app.format.AmountFormatter;
import app.format.DateUtils;
import helpers.Formats;
import app.format.StatusUtils;

import app.resources.ColorRes;
import app.resources.Drawables;
import app.resources.LayoutIds;
import app.resources.StringIds;
import res.ViewIds;

import views.ViewFinder;

import com.valritix.mbcphone.structures.InvestmentDeal;
import com.valritix.mbcphone.toolset.LocalizationUtils;
import com.valritix.mbcphone.toolset.StyleCache;
import com.valritix.mbcphone.toolset.utils.ThemeResources;
import com.valritix.mbcphone.view.styled.StyledAppCompatTextView;
import com.google.android.material.card.MaterialCardView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Adds one header row to the data rows of the paging base adapter. View type 0 is a deal card, 1
 * is the load-more row and ARCHIVE_HEADER_ITEM_TYPE is the archive header.
 */
public class InvestmentDealsRVAdapter extends PagingListRVAdapter<InvestmentDeal> {

    /**
     * Chosen so it does not clash with the view types 0 and 1 used in onBindViewHolder and
     * onCreateViewHolder.
     */
    private static final int ARCHIVE_HEADER_ITEM_TYPE = 3;

    /**
     * Alpha factor applied to the header text colour to get the tint behind the actions button;
     * 0.2 of an opaque colour leaves about 20 percent opacity.
     */
    private static final float ACTIONS_ICON_BG_OPACITY = 0.2f;

    /**
     * Background drawables shared by every deal holder, keyed by content size and image hash, so
     * cards with the same image and size reuse one decoded drawable. It is emptied on clear and on
     * every updateData.
     */
    private final Map<String, Drawable> bgCache;
    /**
     * Width of the list parent used to pre-measure cards before layout; -1 means not yet captured.
     */
    private int recyclerViewWidth = -1;
    private final InvestmentDealListener actionClickListener;
    /**
     * Adapter position of the archive header, which is also the data index of the first deal with
     * InArchive equal to 1; null means no header row exists.
     */
    private Integer archiveHeaderPosition;

    public InvestmentDealsRVAdapter(InvestmentDealListener clickListener) {
        actionClickListener = clickListener;
        bgCache = new HashMap<>();
    }

    /**
     * Resets the header position as well, so the next updateData searches the new data again
     * instead of keeping a stale index.
     */
    @Override
    public void clear() {
        super.clear();
        archiveHeaderPosition = null;
        bgCache.clear();
    }

    /**
     * When a header exists the list shows one row more than the base count; with 10 loaded deals
     * and a header at 4, 11 rows are reported.
     */
    @Override
    public int getItemCount() {
        int count = super.getItemCount();
        return archiveHeaderPosition != null ? count + 1 : count;
    }

    /**
     * The header check runs before the base type lookup, because only this adapter knows about the
     * extra row.
     */
    @Override
    public int getItemViewType(int position) {
        if (archiveHeaderPosition != null && position == archiveHeaderPosition) {
            return ARCHIVE_HEADER_ITEM_TYPE;
        }
        return super.getItemViewType(position);
    }

    /**
     * getItem is only reached for view type 0, so the header and load-more rows never ask for a
     * deal.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        int itemViewType = getItemViewType(position);
        if (itemViewType == 0) {
            ((PetitionViewHolder) holder).bind(getItem(position), actionClickListener, recyclerViewWidth, bgCache);
        } else if (itemViewType == ARCHIVE_HEADER_ITEM_TYPE) {
            // The header row only shows the localized "archive" caption; it carries no deal data.
            HeaderViewHolder.getBinding((HeaderViewHolder) holder).secondView
                    .setText(LocalizationUtils.getLocalizedString(holder.itemView.getContext(),
                            StringIds.archive));
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The parent width is read only once, from the first holder created; if the parent has not
        // been measured yet the stored value is 0 and stays so until a new adapter is made.
        if (recyclerViewWidth < 0) {
            recyclerViewWidth = parent.getMeasuredWidth();
        }
        // Any view type other than 1 and the header type gets a deal card, including type 0.
        if (viewType == 1) {
            return new LoadMoreViewHolder(
                    LayoutInflater.from(parent.getContext())
                            .inflate(LayoutIds.list_item_load_more, parent, false));
        } else if (viewType == ARCHIVE_HEADER_ITEM_TYPE) {
            return new HeaderViewHolder(
                    LayoutInflater.from(parent.getContext())
                            .inflate(LayoutIds.list_item_group_header, parent, false));
        }
        return new PetitionViewHolder(
                LayoutInflater.from(parent.getContext())
                        .inflate(LayoutIds.list_item_investment_deal,
                                parent,
                                false));
    }

    /**
     * Accepts a page as a raw Object, appends it to the existing data and redraws the whole list;
     * a null page only refreshes the list.
     */
    @Override
    public void updateData(Object data) {
        // Cached backgrounds are dropped on every page, so they are rebuilt for the current card
        // sizes.
        bgCache.clear();
        if (this.data == null) {
            this.data = new ArrayList<>();
        }
        if (data != null) {
            this.data.addAll((List<InvestmentDeal>) data);
        }
        // The header is placed only once, at the first archived deal found; later pages do not
        // move it. With deals whose InArchive values are 0, 0, 1, 1 the header goes to index 2 and
        // takes adapter position 2.
        if (archiveHeaderPosition == null) {
            for (int i = 0; i < this.data.size(); ++i) {
                if(this.data.get(i).getIntValueByName("InArchive") == 1) {
                    archiveHeaderPosition = i;
                    break;
                }
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Converts an adapter position to a data index by skipping the header row. With the header at
     * 2, position 3 returns data item 2, and positions before 2 are passed through unchanged.
     * Position 2 itself would also map to item 1, which is why binding only calls this for view
     * type 0.
     */
    @Override
    public InvestmentDeal getItem(int position) {
        if (archiveHeaderPosition != null && position >= archiveHeaderPosition) {
            position--;
        }
        return super.getItem(position);
    }

    /**
     * Holds the card layout of one deal and binds it in two steps: the header part with colours,
     * status and clicks, then the options grid.
     */
    public static class PetitionViewHolder extends RecyclerView.ViewHolder {

        private final MaterialCardDetailPanel binding;

        /**
         * Every child view is looked up eagerly, so a layout that lacks any of them fails when the
         * holder is created rather than later while binding.
         */
        public PetitionViewHolder(@NonNull View itemView) {
            super(itemView);
            ImageView actionsButton = requireView(itemView, ViewIds.actionsButton);
            MaterialCardView card = (MaterialCardView) itemView;
            AppCompatTextView dateAndNumber = requireView(itemView, ViewIds.date_and_number);
            StyledAppCompatTextView fifthOption = requireView(itemView, ViewIds.fifthOption);
            StyledAppCompatTextView firstOption = requireView(itemView, ViewIds.firstOption);
            StyledAppCompatTextView fourthOption = requireView(itemView, ViewIds.fourthOption);
            LinearLayout headerTitle = requireView(itemView, ViewIds.header_title);
            ImageView image = requireView(itemView, ViewIds.image);
            StyledAppCompatTextView labelFifthOption = requireView(itemView, ViewIds.labelFifthOption);
            StyledAppCompatTextView labelFirstOption = requireView(itemView, ViewIds.labelFirstOption);
            StyledAppCompatTextView labelFourthOption = requireView(itemView, ViewIds.labelFourthOption);
            StyledAppCompatTextView labelSecondOption = requireView(itemView, ViewIds.labelSecondOption);
            StyledAppCompatTextView labelSixthOption = requireView(itemView, ViewIds.labelSixthOption);
            StyledAppCompatTextView labelThirdOption = requireView(itemView, ViewIds.labelThirdOption);
            AppCompatTextView productName = requireView(itemView, ViewIds.productName);
            AppCompatTextView productType = requireView(itemView, ViewIds.productType);
            StyledAppCompatTextView secondOption = requireView(itemView, ViewIds.secondOption);
            StyledAppCompatTextView sixthOption = requireView(itemView, ViewIds.sixthOption);
            AppCompatTextView status = requireView(itemView, ViewIds.status);
            StyledAppCompatTextView thirdOption = requireView(itemView, ViewIds.thirdOption);
            binding = new MaterialCardDetailPanel(card, actionsButton, card, dateAndNumber,
                    fifthOption, firstOption, fourthOption, headerTitle, image,
                    labelFifthOption, labelFirstOption, labelFourthOption, labelSecondOption, labelSixthOption,
                    labelThirdOption, productName, productType, secondOption, sixthOption,
                    status, thirdOption);
        }

        // Находит обязательное дочернее представление, иначе бросает исключение
        @SuppressWarnings("unchecked")
        private static <T extends View> T requireView(View root, int id) {
            // Returns the child cast to the caller's expected type. A null lookup throws a
            // NullPointerException naming the missing resource id.
            View found = ViewFinder.findChildViewById(id, root);
            if (found == null) {
                String resourceName = root.getResources().getResourceName(id);
                throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
            }
            return (T) found;
        }

        /**
         * Static bridge from outside click code to the private handler of a given holder.
         */
        public static void handleActionsButtonClick(PetitionViewHolder holder, InvestmentDealListener listener,
                                                    InvestmentDeal deal, View v) {
            holder.actionsButtonClicked(listener, deal, v);
        }

        /**
         * Static bridge for a click on the whole card, forwarding to the private dealClicked of
         * that holder.
         */
        public static void handleDealClick(PetitionViewHolder holder, InvestmentDealListener listener,
                                           InvestmentDeal deal, View v) {
            holder.dealClicked(listener, deal, v);
        }

        /**
         * Builds the coloured header of the card. It uses a decoded background image when the deal
         * has one, otherwise a two-colour gradient, then sets text colours, labels, the status
         * icon and the click listeners.
         */
        private void bindHeader(final InvestmentDeal deal, final InvestmentDealListener listener,
                                int recyclerViewWidth, final Map<String, Drawable> bgCache) {
            final Context ctx = itemView.getContext();

            final String bgImage = deal.getStringValueByName("BgImage");
            Drawable bgDrawable = null;
            // Only an image background needs the content size, so the card is measured here before
            // it is laid out.
            if(!TextUtils.isEmpty(bgImage)) {
                ViewGroup.MarginLayoutParams lps = (ViewGroup.MarginLayoutParams) binding.rightCard.getLayoutParams();
                // The card is measured at the list width minus its horizontal margins, with
                // unlimited height. With a width of 1080 and margins of 32 on each side it is
                // measured exactly 1016 wide, and contentLayout takes its natural height.
                int rightCardWidth = recyclerViewWidth - lps.leftMargin - lps.rightMargin;
                binding.rightCard.measure(View.MeasureSpec.makeMeasureSpec(rightCardWidth, View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                int contentWidth = binding.contentLayout.getMeasuredWidth();
                int contentHeight = binding.contentLayout.getMeasuredHeight();

                // The key combines the measured size with the image string's hash, for example
                // "1016_240_<hash>", so the same image at another size is decoded again.
                final String cacheKey = String.format(Formats.locale, "%d_%d_%d",
                        contentWidth, contentHeight, bgImage.hashCode());
                if(bgCache.containsKey(cacheKey)) {
                    bgDrawable = bgCache.get(cacheKey);
                } else {
                    // Decodes the base64 string at the measured content size; when it yields null,
                    // the gradient below is used instead.
                    bgDrawable = com.google.common.reflect.ImageUtils.base64Drawable(bgImage, contentWidth, contentHeight, true);
                }
                bgCache.put(cacheKey, bgDrawable);
            }

            // Used when there is no image or the decode failed. The colours come from the deal
            // fields or fall back to theme colour resources.
            if(bgDrawable == null) {
                final int gradientBgFirstColor = getColor(ctx, deal.getStringValueByName("BgFirstColor"), ColorRes.deposit_bg_first_color);
                final int gradientBgSecondColor = getColor(ctx, deal.getStringValueByName("BgSecondColor"), ColorRes.deposit_bg_second_color);
                final int[] gradientColors = {gradientBgFirstColor, gradientBgSecondColor};
                final GradientDrawable gradientDrawable
                        = new GradientDrawable(GradientDrawable.Orientation.BL_TR, gradientColors);
                final float rightCardRadius = binding.rightCard.getRadius();
                // GradientDrawable radii are x/y pairs for top-left, top-right, bottom-right and
                // bottom-left, so only the top corners follow the card radius and the bottom
                // corners stay square.
                gradientDrawable.setCornerRadii(new float[] {
                    rightCardRadius, rightCardRadius,
                    rightCardRadius, rightCardRadius, 0f, 0f, 0f, 0f
                });
                bgDrawable = gradientDrawable;
            }

            // One text colour drives every header label, the three-dots icon and, at 20 percent
            // alpha, the tint behind the actions button.
            final int headerTextColor = getColor(ctx, deal.getStringValueByName("TextColor"), ColorRes.deposit_text_color);
            final int headerBgFadedColor = ThemeResources.withScaledAlpha(ACTIONS_ICON_BG_OPACITY, headerTextColor);

            final String dealType = deal.getStringValueByName("ProductType");
            final int status = deal.getStatus();
            // Only the ProductType "NewDepositPetition" counts as a deposit; any other value, null
            // included, is labelled with the nso string.
            final boolean isDepositPetition = "NewDepositPetition".equals(deal.getStringValueByName("ProductType"));
            final String kindOfProduct;
            if (isDepositPetition) {
                kindOfProduct = LocalizationUtils.getLocalizedString(ctx, StringIds.deposit);
            } else {
                kindOfProduct = LocalizationUtils.getLocalizedString(ctx, StringIds.nso);
            }
            final String productName = deal.getStringValueByName("ProductName");

            final String dealNumber;
            final int petitionDealMode;
            // Statuses 52, 53 and 54 show a contract line (number and date for deposits, account
            // otherwise) and use mode 0. Every other status shows the petition number and date and
            // uses mode 1.
            switch(status) {
                case 52:
                case 53:
                case 54:
                    if(isDepositPetition) {
                        final String contractNumber = deal.getStringValueByName("ContractNumber");
                        final Long contractDate = deal.getLongValueByName("ContractDate");
                        dealNumber = LocalizationUtils.formatLocalizedString(ctx,
                                StringIds.contractNumberFromTmpl, contractNumber,
                                DateUtils.formatDateOrPlaceholder(contractDate));
                    } else {
                        dealNumber = LocalizationUtils.formatLocalizedString(ctx,
                                StringIds.accountTmpl, deal.getStringValueByName("Account"));
                    }
                    petitionDealMode = 0;
                    break;
                default: {
                    final String petitionNumber = deal.getStringValueByName("PetitionNumber");
                    final Long petitionDate = deal.getLongValueByName("PetitionDate");
                    dealNumber = LocalizationUtils.formatLocalizedString(ctx,
                            StringIds.petitionNumberFromTmpl, petitionNumber,
                            DateUtils.formatDateOrPlaceholder(petitionDate));
                    petitionDealMode = 1;
                }
            }

            // Maps the status to a themed icon key and a fallback drawable. Status 6 and 53 share
            // the active icon, while unlisted statuses get 0 for both, which gives no icon.
            int statusKeyResId;
            int statusIconResId;
            switch(status) {
                case 6:
                    statusKeyResId = StringIds.key_investmentActiveIcon;
                    statusIconResId = Drawables.ic_investment_active;
                    break;
                case 53:
                    statusKeyResId = StringIds.key_investmentActiveIcon;
                    statusIconResId = Drawables.ic_investment_active;
                    break;
                case 54:
                    statusKeyResId = StringIds.key_investmentInactiveIcon;
                    statusIconResId = Drawables.ic_investment_inactive;
                    break;
                case 1:
                case 3:
                case 7:
                case 42:
                case 51:
                    statusKeyResId = StringIds.key_investmentInProcessIcon;
                    statusIconResId = Drawables.ic_investment_in_process;
                    break;
                case 52:
                    statusKeyResId = StringIds.key_investmentWaitingAmountIcon;
                    statusIconResId = Drawables.ic_investment_waiting_amount;
                    break;
                case 9:
                case 11:
                case 12:
                case 15:
                    statusKeyResId = StringIds.key_investmentCanceledIcon;
                    statusIconResId = Drawables.ic_investment_canceled;
                    break;
                default:
                    statusKeyResId = 0;
                    statusIconResId = 0;
            }

            // The key and drawable ids are handed to ThemeResources to resolve the themed image; a
            // zero icon id yields null, which clears the right icon below.
            Drawable statusIcon = statusIconResId != 0 ? ThemeResources.loadThemeDrawable(ctx,
                    statusKeyResId, statusIconResId, false, false) : null;
            
            // Only status 44 with the deal type "MinBalance" gets a combined type, for example "X"
            // becomes "X_MinBalance", so StatusUtils can choose a separate label for that case.
            final String documentType = status == 44 && "MinBalance".equals(dealType) ?
                    org.spongycastle.jcajce.provider.digest.StringJoins.concat(deal.getDocumentType(), "_", dealType)
                    : deal.getDocumentType();

            final String statusName = StatusUtils.statusLabel(status, documentType);

            // The background goes on the content layout, the same view that was measured for the
            // image size.
            binding.contentLayout.setBackground(bgDrawable);
            binding.thirdLabel.setTextColor(headerTextColor);

            // mutate() keeps the tint from spreading to other users of the same drawable resource,
            // since each card may have its own text colour.
            final Drawable dotsDrawable = ContextCompat.getDrawable(ctx, Drawables.ic_three_dots);
            if (dotsDrawable != null) {
                dotsDrawable.mutate().setTint(headerTextColor);
                binding.leftIcon.setImageDrawable(dotsDrawable);
            }

            // Tints the existing background of the actions button with the faded text colour.
            binding.leftIcon.getBackground().setTint(headerBgFadedColor);
            binding.firstLabel.setTextColor(headerTextColor);
            binding.secondLabel.setTextColor(headerTextColor);
            binding.titleLabel.setTextColor(headerTextColor);
            binding.thirdLabel.setTextColor(headerTextColor);
            binding.secondLabel.setText(kindOfProduct);
            binding.firstLabel.setText(productName);
            binding.titleLabel.setText(dealNumber);
            binding.rightIcon.setImageDrawable(statusIcon);
            binding.thirdLabel.setText(statusName);

            // With a null listener no click handlers are set, and any handlers already on the
            // recycled views are left as they are.
            if(listener != null) {
                binding.leftIcon.setOnClickListener(
                        new InvestmentDealClickHandler(this, listener, deal, 0));
                // Card clicks are reset on every bind, so a recycled view that moves from a
                // petition to a contract row stops opening the deal.
                if(petitionDealMode != 0) {
                    // Для заявок доступен клик по всей карточке
                    itemView.setOnClickListener(
                            new InvestmentDealClickHandler(this, listener, deal, 1));
                } else {
                    itemView.setOnClickListener(null);
                }
            }
        }

        /**
         * Fills the label and value pairs of the options grid for the deal status, then sets each
         * pair's visibility from the show flags, so rows a status does not use stay hidden.
         */
        private void bindOptions(final InvestmentDeal deal) {
            final Context ctx = itemView.getContext();

            final boolean isDepositPetition = "NewDepositPetition".equals(deal.getStringValueByName("ProductType"));
            final int status = deal.getIntValueByName("Status");
            final String currencyCode = deal.getStringValueByName("CurrCodeISO");
            double amount = deal.getDoubleValueByName("Amount");

            // The float rate is widened to double to match a floating-point placeholder in the
            // percent template.
            final String rate = ctx.getString(StringIds.valuePercentTmpl, (double) deal.getFloatValueByName("InterestRate"));

            final Long startDate = deal.getLongValueByName("PlacementPeriodStartDate");
            final Long endDate = deal.getLongValueByName("PlacementPeriodEndDate");
            // PlacementPeriod wins when positive. Otherwise it is derived from the dates: a period
            // of 0 with both dates 90 days apart gives 90.
            int daysCount = deal.getIntValueByName("PlacementPeriod");
            if(startDate != null && endDate != null && daysCount <= 0) {
                daysCount = (int) DateUtils.daysBetween(startDate, endDate);
            }
            // A term that is still zero or negative is shown with the posteRestante string instead
            // of a day count.
            final String term = daysCount > 0
                    ? LocalizationUtils.formatLocalizedString(ctx, StringIds.shortDaysCountTmpl, daysCount)
                    : LocalizationUtils.getLocalizedString(ctx, StringIds.posteRestante);
            // Both dates give a from-to range, only a start date gives a from date, and anything
            // else gives null, which later hides the period row.
            final String period = startDate != null && endDate != null ?
                    LocalizationUtils.formatLocalizedString(ctx, StringIds.fromDateToDateTmpl,
                            DateUtils.formatDateOrPlaceholder(startDate), DateUtils.formatDateOrPlaceholder(endDate))
                    : startDate != null ? LocalizationUtils.formatLocalizedString(ctx, StringIds.fromDateTmpl,
                    DateUtils.formatDateOrPlaceholder(startDate))
                    : null;

            final String accNumber = deal.getStringValueByName("Account");

            // The amount text is cleared first because statuses in the default branch never set
            // it, and a recycled card would otherwise keep the previous amount.
            binding.secondText.setText(null);
            boolean showRate = false;
            boolean showTerm = false;
            boolean showAccount = false;
            boolean showPeriod = false;
            boolean showRefill = false;

            // Each branch writes only the texts it uses; the others keep stale values but are
            // hidden by the flags below.
            switch (status) {
                case 3:
                case 6:
                case 7:
                case 9:
                case 11:
                case 12:
                case 15:
                case 42:
                case 51: {
                    final int amountTitle = isDepositPetition
                            ? StringIds.placementAmount
                            : StringIds.nsoAmount;
                    binding.fifthText.setText(LocalizationUtils.getLocalizedString(ctx, amountTitle));
                    binding.seventhText.setText(LocalizationUtils.getLocalizedString(ctx, StringIds.rate));
                    binding.ninthText.setText(LocalizationUtils.getLocalizedString(ctx, StringIds.timeTerm));
                    AmountFormatter.setFormattedAmount(binding.secondText, amount, null, currencyCode);
                    binding.tenthText.setText(rate);
                    binding.twelfthText.setText(term);
                    showRate = showTerm = true;
                    break;
                }
                // Status 52 is the only case with a refill row, shown only when ReplenishmentTerm
                // is present, plus the period and account rows.
                case 52: {
                    binding.fifthText.setText(LocalizationUtils.getLocalizedString(ctx, StringIds.placementAmount));
                    binding.seventhText.setText(LocalizationUtils.getLocalizedString(ctx, StringIds.rate));
                    binding.ninthText.setText(LocalizationUtils.getLocalizedString(ctx, StringIds.timeTerm));
                    binding.sixthText.setText(LocalizationUtils.getLocalizedString(ctx, StringIds.period));
                    binding.fourthText.setText(LocalizationUtils.getLocalizedString(ctx, StringIds.refillDate));
                    binding.eighthText.setText(LocalizationUtils.getLocalizedString(ctx, StringIds.account));
                    AmountFormatter.setFormattedAmount(binding.secondText, amount, null, currencyCode);
                    binding.tenthText.setText(rate);
                    binding.twelfthText.setText(term);
                    binding.thirdText.setText(period);
                    final Long replenishmentTerm = deal.getLongValueByName("ReplenishmentTerm");
                    if (replenishmentTerm != null) {
                        final String endDateRefill = LocalizationUtils.formatLocalizedString(ctx, StringIds.toDateTmpl,
                                DateUtils.formatDateOrPlaceholder(replenishmentTerm));
                        binding.firstText.setText(endDateRefill);
                    }
                    binding.eleventhText.setText(accNumber);
                    showRate = showTerm = true;
                    showPeriod = period != null;
                    showRefill = replenishmentTerm != null;
                    // The account row needs a non-empty account number and a deposit deal.
                    showAccount = !TextUtils.isEmpty(accNumber) && isDepositPetition;
                    break;
                }
                // For deposits, status 53 shows the current balance in place of the amount, and
                // status 54 keeps the amount under the placement title.
                case 53:
                case 54: {
                    final int amountTitle;
                    if (isDepositPetition) {
                        if (status == 53) {
                            amountTitle = StringIds.currentBalance;
                            amount = deal.getDoubleValueByName("CurrentBalance");
                        } else {
                            amountTitle = StringIds.placementAmount;
                        }
                    } else {
                        amountTitle = StringIds.nsoAmount;
                    }
                    binding.fifthText.setText(LocalizationUtils.getLocalizedString(ctx, amountTitle));
                    binding.seventhText.setText(LocalizationUtils.getLocalizedString(ctx, StringIds.rate));
                    binding.ninthText.setText(LocalizationUtils.getLocalizedString(ctx, StringIds.timeTerm));
                    binding.sixthText.setText(LocalizationUtils.getLocalizedString(ctx, StringIds.period));
                    binding.eighthText.setText(LocalizationUtils.getLocalizedString(ctx, StringIds.account));
                    AmountFormatter.setFormattedAmount(binding.secondText, amount, null, currencyCode);
                    binding.tenthText.setText(rate);
                    binding.twelfthText.setText(term);
                    binding.thirdText.setText(period);
                    binding.eleventhText.setText(accNumber);
                    showRate = showTerm = true;
                    showPeriod = period != null;
                    showAccount = !TextUtils.isEmpty(accNumber) && isDepositPetition;
                    break;
                }
                // No flag is set here, so every optional row is hidden and only the cleared amount
                // remains.
                default: {
                    // все поля скрыты
                }
            }

            // Each label is hidden together with its value, so the grid never shows a caption
            // without its data.
            binding.seventhText.setVisibility(showRate ? View.VISIBLE : View.GONE);
            binding.tenthText.setVisibility(showRate ? View.VISIBLE : View.GONE);

            binding.ninthText.setVisibility(showTerm ? View.VISIBLE : View.GONE);
            binding.twelfthText.setVisibility(showTerm ? View.VISIBLE : View.GONE);

            binding.sixthText.setVisibility(showPeriod ? View.VISIBLE : View.GONE);
            binding.thirdText.setVisibility(showPeriod ? View.VISIBLE : View.GONE);

            binding.fourthText.setVisibility(showRefill ? View.VISIBLE : View.GONE);
            binding.firstText.setVisibility(showRefill ? View.VISIBLE : View.GONE);

            binding.eighthText.setVisibility(showAccount ? View.VISIBLE : View.GONE);
            binding.eleventhText.setVisibility(showAccount ? View.VISIBLE : View.GONE);
        }

        /**
         * A colour that StyleCache cannot parse, or a null one, falls back to the given colour
         * resource.
         */
        private int getColor(Context ctx, String rgbColor, int defaultColor) {
            final int[] emptyIntArray = ThemeResources.emptyIntArray;
            final Integer color = StyleCache.parseColor(rgbColor);
            return color != null ? color : ContextCompat.getColor(ctx, defaultColor);
        }

        /**
         * Reports the absolute adapter position, which counts the archive header row, not the
         * index into the deal data.
         */
        private void actionsButtonClicked(final InvestmentDealListener listener, final InvestmentDeal deal, final View v) {
            listener.onActionsButtonClick(deal, getAbsoluteAdapterPosition());
        }

        /**
         * Same position rule as the actions button: rows after the archive header report a number
         * one higher than their data index.
         */
        private void dealClicked(final InvestmentDealListener listener, final InvestmentDeal deal, final View v) {
            listener.onDealClick(deal, getAbsoluteAdapterPosition());
        }

        /**
         * The header is bound before the options, and the pre-measure in bindHeader sees the
         * options text left from the previous bind.
         */
        public void bind(final InvestmentDeal deal, final InvestmentDealListener listener,
                         int recyclerViewWidth, final Map<String, Drawable> bgCache) {
            bindHeader(deal, listener, recyclerViewWidth, bgCache);
            bindOptions(deal);
        }

    }

    /**
     * Holder for the archive group header row; its text is set in onBindViewHolder.
     */
    public static class HeaderViewHolder extends RecyclerView.ViewHolder {

        private final TextViewHolder binding;

        public HeaderViewHolder(@NonNull View itemView) {
            super(itemView);
            binding = TextViewHolder.bind(itemView);
        }

        /**
         * Static accessor used by the adapter to reach the header's private binding.
         */
        public static TextViewHolder getBinding(HeaderViewHolder viewHolder) {
            return viewHolder.binding;
        }

    }

}
