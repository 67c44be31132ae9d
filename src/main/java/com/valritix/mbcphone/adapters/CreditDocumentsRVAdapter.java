/*
 * Turns a paged list of credit documents into RecyclerView cards, with a load-more row for view
 * type 1 and a document card for every other type. onCreateViewHolder records the list width once.
 * onBindViewHolder passes that width, the shared listener and a shared background cache to
 * DocumentViewHolder.bind. bind styles the card, picks a status badge, then fills the fields for
 * loan contracts, credit terms or credit applications through one of three methods. The cache is
 * keyed by card size and style string and is emptied whenever updateData replaces the data.
 */
package com.valritix.mbcphone.adapters;

import app.format.DateUtils;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.format.AmountFormatter;
import app.format.AmountViewFormatter;
import app.format.StatusUtils;
import app.ui.binding.ComplexCardBinding;
import parsing.NumberParser;
import app.resources.ColorRes;
import app.resources.Drawables;
import app.resources.LayoutIds;
import app.resources.StringIds;

import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.structures.BaseDocument;
import com.valritix.mbcphone.structures.CreditContract;
import com.valritix.mbcphone.structures.CreditOffer;
import com.valritix.mbcphone.structures.CreditTerms;
import com.valritix.mbcphone.structures.IssueCreditPetition;
import com.valritix.mbcphone.structures.SettingKey;
import com.valritix.mbcphone.toolset.LocalizationUtils;
import com.valritix.mbcphone.toolset.StyleCache;
import com.valritix.mbcphone.toolset.utils.ThemeResources;
import com.google.common.reflect.BackgroundDecoder;

import java.util.HashMap;
import java.util.Map;

public class CreditDocumentsRVAdapter extends PagingListRVAdapter<BaseDocument> {

    /**
     * Given to every bound holder; when null, bind attaches no click handlers, so cards cannot be
     * tapped.
     */
    private final DocumentListener actionClickListener;
    /**
     * Stays -1 until the first onCreateViewHolder call, then holds the parent's measured width.
     * bind uses it to measure cards before layout, so a branded background can be decoded at the
     * card's real size.
     */
    private int recyclerViewWidth = -1;

    /**
     * Passed with the text color to ThemeResources.withScaledAlpha to get the translucent tint
     * behind the three-dots button.
     */
    private static final float ACTIONS_ICON_BG_OPACITY = 0.2f;

    /**
     * Shared by all holders, so cards of the same measured size and style reuse one decoded
     * drawable instead of decoding again.
     */
    private final Map<String, Drawable> bgCache;

    /**
     * Each bind re-sets the text, colors and visibility of the views it touches, so a recycled
     * holder must be bound again for every new document.
     */
    public static class DocumentViewHolder extends RecyclerView.ViewHolder {

        private final ComplexCardBinding binding;

        public DocumentViewHolder(View root) {
            super(root);
            binding = ComplexCardBinding.bind(root);
        }

        /**
         * The background is chosen first: a decoded branded image when BgImage is set and decoding
         * yields a drawable, otherwise a two-color gradient. Colors, titles, status badge and
         * listeners come next. Last, one type-specific method is picked from the document type; a
         * document of any other type gets only the common fields.
         */
        public void bind(BaseDocument document, DocumentListener clickListener, int containerWidth, Map<String, Drawable> bgCache) {

            Context ctx = itemView.getContext();
            String brandingStyle = document.getStringValueByName("BgImage");

            //создаем фон
            Drawable background = null;
            if (!TextUtils.isEmpty(brandingStyle)) {

                // The cast assumes the card sits in a layout with margin params. The card width is
                // the container width minus the card's horizontal margins, e.g. container 1080
                // with margins 32 + 32 gives 1016.
                ViewGroup.MarginLayoutParams layoutParams = ((ViewGroup.MarginLayoutParams) binding.secondaryCard.getLayoutParams());
                int margins = layoutParams.leftMargin + layoutParams.rightMargin;
                int actualWidth = containerWidth - margins;

                //измеряем высоту карты
                binding.secondaryCard.measure(View.MeasureSpec.makeMeasureSpec(actualWidth, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

                // The measure above uses an EXACTLY width and an UNSPECIFIED height, so rowLayout
                // gets a measured size before the card is attached. The key joins that size with
                // the style hash, e.g. 1016 x 400 with hash 12345 gives "1016_400_12345".
                String bgHolderWidth = String.format(AmountFormatter.locale, "%d_%d_%d", binding.rowLayout.getMeasuredWidth(), binding.rowLayout.getMeasuredHeight(), brandingStyle.hashCode());
                if (bgCache.containsKey(bgHolderWidth)) {
                    background = bgCache.get(bgHolderWidth);
                } else {
                    // Decoded at rowLayout's measured size; if this returns null, the gradient
                    // fallback below takes over.
                    background = BackgroundDecoder.decodeBackground(brandingStyle, binding.rowLayout.getMeasuredWidth(), binding.rowLayout.getMeasuredHeight(), true);
                }
                bgCache.put(bgHolderWidth, background);
            }
            // Also reached when BgImage is empty, so every card gets some background.
            if (background == null) {

                // Each color is read from the document's style string; if it does not parse, the
                // deposit default color resource is used.
                int[] customColors = new int[]{
                        getColor(ctx, document.getStringValueByName("BgFirstColor"), ColorRes.deposit_bg_first_color),
                        getColor(ctx, document.getStringValueByName("BgSecondColor"), ColorRes.deposit_bg_second_color)
                };

                GradientDrawable gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.BL_TR, customColors);
                float radius = binding.secondaryCard.getRadius();
                // GradientDrawable radii come as x,y pairs for top-left, top-right, bottom-right
                // and bottom-left. Only the two top corners take the card radius; the bottom edge
                // stays square.
                gradientDrawable.setCornerRadii(new float[]{radius, radius, radius, radius, 0, 0, 0, 0});
                background = gradientDrawable;
            }

            // One text color drives every label and the menu icon tint; the button background gets
            // a translucent version of the same color.
            int textColor = getColor(ctx, document.getStringValueByName("TextColor"), ColorRes.deposit_text_color);
            int bgIconColor = ThemeResources.withScaledAlpha(ACTIONS_ICON_BG_OPACITY, textColor);

            // At most one flag is true, since each compares the same type string to a different
            // constant.
            boolean isLoan = "CreditContract".equals(document.getDocumentType());
            boolean isTerms = "CreditTerms".equals(document.getDocumentType());
            boolean isApplication = "CreditApplication".equals(document.getDocumentType());

            // Loans show ClientProductName; terms and applications show ProductName.
            String name = document.getStringValueByName(!isLoan ? "ProductName" : "ClientProductName");

            // Credit terms read ApplicationNumber and ApplicationDate; all other types read
            // DocumentNumber and DocumentDate. Loans use the contract template and every other
            // type uses the petition template.
            String numberAttr = !isTerms ? "DocumentNumber" : "ApplicationNumber";
            String dateAttr = !isTerms ? "DocumentDate" : "ApplicationDate";
            String contractNum = document.getStringValueByName(numberAttr);
            String contractDate = DateUtils.formatDateOrPlaceholder(document.getLongValueByName(dateAttr));
            String operationName = LocalizationUtils.formatLocalizedString(ctx, isLoan ? StringIds.contractNumberFromTmpl : StringIds.petitionNumberFromTmpl, contractNum, contractDate);

            //определяем статус текущей заявки
            int icon = 0;
            int iconKey = 0;
            int status = document.getStatus();
            String docType = document.getDocumentType();

            // Groups status codes into five badge categories. A status not listed leaves icon at
            // 0, so iconDrawable becomes null and no badge is shown.
            switch (status) {
                case 1:
                case 3:
                case 6:
                case 10:
                case 39:
                case 42:
                case 43:
                case 44:
                case 60:
                case 61:
                case 62:
                case 63:
                case 69:
                    icon = Drawables.ic_credit_waiting_status_icon;
                    iconKey = StringIds.key_creditWaitingStatusIcon;
                    break;
                case 9:
                case 11:
                case 12:
                case 15:
                case 17:
                case 70:
                    icon = Drawables.ic_credit_error_status_icon;
                    iconKey = StringIds.key_creditErrorStatusIcon;
                    break;
                case 56:
                    icon = Drawables.ic_credit_success_status_icon;
                    iconKey = StringIds.key_creditSuccessStatusIcon;
                    break;
                case 58:
                    icon = Drawables.ic_credit_inactive_status_icon;
                    iconKey = StringIds.key_creditInactiveStatusIcon;
                    break;
                case 57:
                case 59:
                case 68:
                    icon = Drawables.ic_credit_warning_status_icon;
                    iconKey = StringIds.key_creditWarningStatusIcon;
                    break;
            }

            // Must run after the switch. Status 6 falls into the waiting group above, but for a
            // loan contract it is shown with the success badge.
            if (status == 6 && "CreditContract".equals(docType)) {
                iconKey = StringIds.key_creditSuccessStatusIcon;
                icon = Drawables.ic_credit_success_status_icon;
            }

            //формируем drawable для иконки
            Drawable iconDrawable = icon == 0 ? null : ThemeResources.loadThemeDrawable(ctx, iconKey, icon, false, false);
            // The label depends on both the status and the document type, so the same code can
            // read differently per type.
            String statusName = StatusUtils.statusLabel(status, document.getDocumentType());

            //подкладываем фон
            binding.rowLayout.setBackground(background);
            binding.statusTextView.setTextColor(textColor);
            // mutate gives this card its own copy, so the tint does not spread to other users of
            // the same drawable resource.
            Drawable menuDrawable = ContextCompat.getDrawable(ctx, Drawables.ic_three_dots);
            if (menuDrawable != null) {
                menuDrawable.mutate().setTint(textColor);
                binding.logoView.setImageDrawable(menuDrawable);
            }
            binding.logoView.getBackground().setTint(bgIconColor);
            // Only non-loan cards show the actions button; the actions listener below is set under
            // the same condition.
            binding.logoView.setVisibility(!isLoan ? View.VISIBLE : View.GONE);
            binding.infoLabelView.setTextColor(textColor);
            binding.labelView.setTextColor(textColor);

            binding.badgeView.setImageDrawable(iconDrawable);

            binding.statusTextView.setText(statusName);
            binding.infoLabelView.setText(name);
            binding.labelView.setText(operationName);

            //назначаем слушаться на иконку
            if (clickListener != null) {
                // The lambdas capture this document. The position is read only at click time
                // through getAdapterPosition.
                if (!isLoan)
                    binding.logoView.setOnClickListener(v -> handleActionsButtonClick(clickListener, document, v));
                itemView.setOnClickListener(v -> handleDocumentClick(clickListener, document, v));
            }

            // Dispatches to the fields for each type; documents that match none of the three keep
            // whatever the type-specific views held before.
            if (isLoan) {
                bindContractOptions(document);
            } else if (isApplication) {
                bindPetitionOptions(document);
            } else if (isTerms) {
                bindTermsOptions(document);
            }

        }

        /**
         * Returns the parsed style color when StyleCache can read the key, otherwise the resolved
         * color resource given by defaultKey.
         */
        private int getColor(Context ctx, String key, int defaultKey) {
            Integer colorValue = StyleCache.parseColor(key);
            return colorValue != null ? colorValue : ContextCompat.getColor(ctx, defaultKey);
        }

        /**
         * Hides the rows that only contracts fill. Terms and applications call this first, so a
         * recycled holder that last showed a contract drops those rows.
         */
        private void hideContractViews() {
            binding.timeView.setVisibility(View.GONE);
            binding.valueView.setVisibility(View.GONE);
            binding.noteView.setVisibility(View.GONE);
            binding.infoHintView.setVisibility(View.GONE);
            binding.commentView.setVisibility(View.GONE);
            binding.extraValueView.setVisibility(View.GONE);
            binding.currencyView.setVisibility(View.GONE);
            binding.statusView.setVisibility(View.GONE);
            binding.hintView.setVisibility(View.GONE);
            binding.amountView.setVisibility(View.GONE);
        }

        /**
         * The cast assumes a CreditTerms document. A parsable Rate is shown as "%.2f %%", e.g.
         * 12.5 gives "12.50 %" with the separator of AmountFormatter.locale; otherwise the raw
         * RateText is shown. The detail row's top margin is set to zero because the contract rows
         * above it are hidden.
         */
        private void bindTermsOptions(BaseDocument document) {
            Context ctx = itemView.getContext();
            hideContractViews();

            Float rate = NumberParser.parseFloat(document.getStringValueByName("Rate"), null);
            String rateString = rate != null ? String.format(AmountFormatter.locale, "%.2f %%", rate) : document.getStringValueByName("RateText");

            binding.detailView.setText(LocalizationUtils.getLocalizedString(ctx, StringIds.rate));
            binding.infoValueView.setText(rateString);

            //корректируем маркин тайм вью
            ((LinearLayout.MarginLayoutParams) binding.detailView.getLayoutParams()).topMargin = 0;

            double amount = ((CreditTerms) document).getDoubleValueByName("Amount");
            String currencyIso = document.getStringValueByName("CurrencyIsoCode");
            AmountViewFormatter.setAmount(binding.headerView, amount, null, currencyIso);
            // Made visible again because a contract bind hides these views when ShowAmount is not
            // "1", and the holder may be reused.
            binding.dateView.setVisibility(View.VISIBLE);
            binding.headerView.setVisibility(View.VISIBLE);

            setupPeriodUnit(ctx, document, "PeriodUnit", "Period");
        }

        /**
         * Same flow as bindTermsOptions, except the formatted rate is wrapped in the
         * fromAmountTmpl template and the cast assumes an IssueCreditPetition.
         */
        private void bindPetitionOptions(BaseDocument document) {
            Context ctx = itemView.getContext();
            hideContractViews();

            Float rate = NumberParser.parseFloat(document.getStringValueByName("Rate"), null);
            String rateValue = rate != null ? LocalizationUtils.formatLocalizedString(ctx, StringIds.fromAmountTmpl, String.format(AmountFormatter.locale, "%.2f %%", rate)) : document.getStringValueByName("RateText");

            binding.detailView.setText(LocalizationUtils.getLocalizedString(ctx, StringIds.rate));
            binding.infoValueView.setText(rateValue);

            //корректируем маркин тайм вью
            ((LinearLayout.MarginLayoutParams) binding.detailView.getLayoutParams()).topMargin = 0;

            double amount = ((IssueCreditPetition) document).getDoubleValueByName("Amount");
            String currencyIso = document.getStringValueByName("CurrencyIsoCode");
            AmountViewFormatter.setAmount(binding.headerView, amount, null, currencyIso);
            binding.dateView.setVisibility(View.VISIBLE);
            binding.headerView.setVisibility(View.VISIBLE);

            setupPeriodUnit(ctx, document, "PeriodUnit", "Period");
        }

        /**
         * The unit label comes from PeriodUnit through RateScale.getPeriodLabel; the period value
         * is shown as its raw string.
         */
        private void setupPeriodUnit(Context ctx, BaseDocument document, String periodUnitKey, String periodKey) {
            String rateScale = CreditOffer.RateScale.getPeriodLabel(ctx, document.getStringValueByName(periodUnitKey), true);
            binding.footerView.setText(rateScale);
            binding.extraHintView.setText(document.getStringValueByName(periodKey));
        }

        /**
         * Fills sections in this order: arrears, fines, nearest payment, remaining debt, arrears
         * note, rate, amount. Each money section shows only when its value parses and is above
         * zero. When all sections above a row are hidden, that row's top margin is set to zero so
         * no gap is left.
         */
        private void bindContractOptions(BaseDocument document) {
            Context ctx = itemView.getContext();

            CreditContract creditContract = (CreditContract) document;
            String currencyIso = document.getStringValueByName("CurrencyIsoCode");

            // Strings built here use the currency symbol when one is known and the ISO code
            // otherwise; setAmount calls get the ISO code.
            String currencyName = currencyIso;
            String currencySymbol = AmountViewFormatter.getCurrencySymbol(currencyIso);
            if (currencySymbol != null) {
                currencyName = currencySymbol;
            }

            //получаем данные по просроченной задолженности
            Double arrears = NumberParser.parseDouble(document.getStringValueByName("Arrears"), null);
            // A missing or unparsable value parses to null, and a null or non-positive arrears
            // amount hides both arrears views.
            boolean hasArrears = arrears != null && arrears > 0;

            if (hasArrears) {
                //формируем сумму просроченной задолженности
                AmountViewFormatter.setAmount(binding.valueView, arrears, null, currencyIso);
                binding.valueView.setTextColor(ThemeResources.getThemeColor(ctx, StringIds.key_negativeSumColor, ColorRes.negative_number_color));
            }

            //отображаем раздел просроченной задолженности
            binding.timeView.setText(LocalizationUtils.getLocalizedString(ctx, StringIds.overdueDebt));
            binding.timeView.setVisibility(!hasArrears ? View.GONE : View.VISIBLE);
            binding.valueView.setVisibility(!hasArrears ? View.GONE : View.VISIBLE);

            //получаем данные по пени
            Double fines = NumberParser.parseDouble(document.getStringValueByName("Fine"), null);
            boolean hasFines = fines != null && fines > 0;

            if (hasFines) {
                //формируем сумму пени
                AmountViewFormatter.setAmount(binding.infoHintView, fines, null, currencyIso);
                binding.infoHintView.setTextColor(ThemeResources.getThemeColor(ctx, StringIds.key_negativeSumColor, ColorRes.negative_number_color));
            }

            //отображаем раздел пени
            binding.noteView.setText(LocalizationUtils.getLocalizedString(ctx, StringIds.finesAndPenalties));
            binding.noteView.setVisibility(!hasFines ? View.GONE : View.VISIBLE);
            binding.infoHintView.setVisibility(!hasFines ? View.GONE : View.VISIBLE);

            //корректируем маркин вью
            if (!hasArrears) {
                ((LinearLayout.MarginLayoutParams) binding.noteView.getLayoutParams()).topMargin = 0;
            }

            //получаем данные по ближайшему платежу
            Double paymentSum = NumberParser.parseDouble(document.getStringValueByName("NextPaymentAmount"), null);
            boolean hasPayment = paymentSum != null && paymentSum > 0;

            // The payment line needs both a positive sum and a date. It joins the formatted sum,
            // currencyName and the localized to-date phrase with spaces.
            Long nextPaymentDate = creditContract.getLongValueByName("NextPaymentDate");
            Double notEnoughSum = NumberParser.parseDouble(document.getStringValueByName("NotEnough"), null);
            boolean hasNotEnough = notEnoughSum != null && notEnoughSum > 0;

            String paymentSumString = null;
            String notEnoughString = null;
            int notEnoughStrKey = 0, notEnoughStrRes = 0;

            //если сумма больше нуля, и дата платежа не равна пустому значению, то формируем дату и сумму платежа
            if (hasPayment && nextPaymentDate != null) {
                String paymentDateString = LocalizationUtils.formatLocalizedString(ctx, StringIds.toDateTmpl, DateUtils.formatDateOrPlaceholder(nextPaymentDate));
                paymentSumString = AmountFormatter.format(paymentSum, null, -1, -1) + " " + currencyName + " " + paymentDateString;
            }

            //определяем данные заявки по остатку
            if (hasNotEnough) {
                // A positive NotEnough shows the shortfall in the negative-sum color; zero,
                // missing or unparsable shows the funds-sufficient text in the positive color.
                notEnoughString = LocalizationUtils.formatLocalizedString(ctx, StringIds.notEnoughAmountTmpl, AmountFormatter.format(notEnoughSum, null, -1, -1) + " " + currencyName);
                notEnoughStrKey = StringIds.key_negativeSumColor;
                notEnoughStrRes = ColorRes.negative_number_color;
            } else {
                notEnoughString = LocalizationUtils.getLocalizedString(ctx, StringIds.fundsSufficient);
                notEnoughStrKey = StringIds.key_positiveSumColor;
                notEnoughStrRes = ColorRes.positive_number_color;
            }

            //формируем раздел ближайшего платежа
            binding.commentView.setVisibility(!hasPayment ? View.GONE : View.VISIBLE);
            binding.commentView.setText(LocalizationUtils.getLocalizedString(ctx, StringIds.nearestPayment));
            // Hidden when the payment has a positive sum but no date, while the heading and the
            // sufficiency line stay visible because they depend only on hasPayment.
            binding.extraValueView.setVisibility(paymentSumString == null ? View.GONE : View.VISIBLE);
            binding.extraValueView.setText(paymentSumString);
            binding.currencyView.setVisibility(!hasPayment ? View.GONE : View.VISIBLE);
            binding.currencyView.setText(notEnoughString);
            // The sufficiency line is visible only when hasPayment is true, even though its text
            // is always set.
            binding.currencyView.setTextColor(ThemeResources.getThemeColor(ctx, notEnoughStrKey, notEnoughStrRes));

            //корректируем маркин вью
            if (!hasArrears && !hasFines) {
                ((LinearLayout.MarginLayoutParams) binding.commentView.getLayoutParams()).topMargin = 0;
            }

            //получаем данные по остатку задолженности
            Double debtSum = NumberParser.parseDouble(document.getStringValueByName("Debt"), null);
            // Debt follows the same rule: a null or non-positive value hides the
            // remaining-to-pay-off block.
            boolean hasDebt = debtSum != null && debtSum > 0;

            int hintVisibility = View.GONE;

            if (hasDebt) {
                hintVisibility = View.VISIBLE;
                AmountViewFormatter.setAmount(binding.hintView, debtSum, null, currencyIso);
            }

            //отображаем блок остатка
            binding.statusView.setText(LocalizationUtils.getLocalizedString(ctx, StringIds.remainingToPayOff));
            binding.statusView.setVisibility(hintVisibility);
            binding.hintView.setVisibility(hintVisibility);

            // A null setting falls back to the localized text, while an empty setting hides the
            // note. The note shows only when arrears or fines are shown.
            String description = MBSClient.getAppContext().getSettings().getStore().getSettingValue("Credits", SettingKey.CREDITS_TEXT_OF_ARREARS.toString());
            if (description == null) {
                description = LocalizationUtils.getLocalizedString(ctx, StringIds.includingArrearsAndFines);
            }

            //отображаем блок включая просроченную задолженность и пени
            binding.amountView.setVisibility((!hasArrears && !hasFines) || description.isEmpty() ? View.GONE : View.VISIBLE);
            binding.amountView.setText(description);

            //корректируем маркин вью
            if (!hasArrears && !hasFines && !hasPayment) {
                ((LinearLayout.MarginLayoutParams) binding.statusView.getLayoutParams()).topMargin = 0;
            }

            //получаем данные по ставке
            float rateAmount = creditContract.getFloatValueByName("Rate");
            // Unlike terms and applications, the rate here is always formatted with no text
            // fallback, e.g. 9.9 gives "9.90 %".
            String rateString = String.format(AmountFormatter.locale, "%.2f %%", rateAmount);

            //выводим информацию по ставке
            binding.detailView.setText(LocalizationUtils.getLocalizedString(ctx, StringIds.rate));
            binding.infoValueView.setText(rateString);

            //корректируем маркин вью
            if (!hasArrears && !hasFines && !hasPayment && !hasDebt) {
                ((LinearLayout.MarginLayoutParams) binding.detailView.getLayoutParams()).topMargin = 0;
            }

            // Only the exact string "1" shows the amount; any other value hides both the amount
            // and its caption.
            boolean hasAmount = "1".equals(document.getStringValueByName("ShowAmount"));
            double amount = creditContract.getDoubleValueByName("Amount");

            if (hasAmount) {
                AmountViewFormatter.setAmount(binding.headerView, amount, null, currencyIso);
            }

            binding.dateView.setVisibility(hasAmount ? View.VISIBLE : View.GONE);
            binding.headerView.setVisibility(hasAmount ? View.VISIBLE : View.GONE);

            setupPeriodUnit(ctx, document, "PeriodUnit", "Period");
        }

        /**
         * The view argument is unused. getAdapterPosition returns RecyclerView.NO_POSITION when
         * the holder no longer matches an adapter item.
         */
        void handleDocumentClick(DocumentListener actionClickListener, BaseDocument document, View view) {
            actionClickListener.onDocumentClick(document, getAdapterPosition());
        }

        /**
         * Reached only from non-loan cards, because the actions button gets its listener only for
         * them.
         */
        void handleActionsButtonClick(DocumentListener actionClickListener, BaseDocument document, View view) {
            actionClickListener.onActionsButtonClick(document, getAdapterPosition());
        }
    }

    public CreditDocumentsRVAdapter(DocumentListener actionClickListener) {
        this.actionClickListener = actionClickListener;
        bgCache = new HashMap<>();
    }

    /**
     * Only view type 0 is bound; load-more rows need no data. The cast relies on
     * onCreateViewHolder building a DocumentViewHolder for every type other than 1.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position) == 0) {
            DocumentViewHolder documentViewHolder = (DocumentViewHolder) holder;
            BaseDocument document = getItem(position);
            documentViewHolder.bind(document, actionClickListener, recyclerViewWidth, bgCache);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // The width is captured from the first parent only, so later size changes of the list do
        // not reach bind.
        if (recyclerViewWidth < 0) {
            recyclerViewWidth = parent.getMeasuredWidth();
        }

        // Type 1 inflates the load-more row; every other type gets a credit document card.
        if (viewType == 1) {
            View view = LayoutInflater.from(parent.getContext()).inflate(LayoutIds.list_item_load_more, parent, false);
            return new LoadMoreViewHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(LayoutIds.list_item_credit_document, parent, false);
            return new DocumentViewHolder(view);
        }
    }

    /**
     * The cache is cleared after the new data is set, so it does not grow across data sets and new
     * documents decode their styles fresh.
     */
    @Override
    public void updateData(Object data) {
        super.updateData(data);
        bgCache.clear();
    }
}
