/*
 * Fills a list row for a currency conversion document. The constructor checks seven required
 * children and builds a ConstraintMaskedImagePanel from six of them plus the root layout. If any
 * child is missing, it throws NullPointerException naming that view's resource. It also caches
 * four localized strings once per holder, so bind formats without reloading resources. bind shows
 * labelled debit and credit accounts, an exchange line built from the cached pattern, the status
 * with a tinted indicator, and the amount. The amount view is shown only when the DocSum field
 * holds a value.
 */
package com.valritix.mbcphone.adapters.viewholders;

import app.ui.binding.ConstraintMaskedImagePanel;
import app.format.AccountUtils;
import app.format.AmountViewFormatter;
import app.format.DocumentHelper;
import app.format.StatusUtils;
import app.resources.ResourceIds;
import app.resources.StringIds;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import views.ViewFinder;

import com.valritix.mbcphone.structures.CurConversion;
import com.valritix.mbcphone.toolset.CurrencyDictionary;
import com.valritix.mbcphone.toolset.LocalizationUtils;
import com.valritix.mbcphone.view.TextViewMasked;
import com.valritix.mbcphone.view.styled.StyledAppCompatTextView;
import com.valritix.mbcphone.view.styled.StyledImageView;

public class CurConversionViewHolder extends RecyclerView.ViewHolder {


    public final ConstraintMaskedImagePanel binding;

    /**
     * These four strings are assigned only on the successful path, just before the constructor
     * returns, and bind uses these cached values instead of reading resources again.
     */
    private final String curConversionDocName;
    private final String debitAccountName;
    private final String creditAccountName;
    private final String exchangeTextPattern;

    public CurConversionViewHolder(View itemView) {
        super(itemView);
        // Each required child is looked up in turn; the id of the first missing one is reported
        int viewId = ResourceIds.amount;
        TextViewMasked amount = (TextViewMasked) ViewFinder.findChildViewById(viewId, itemView);
        if (amount != null) {
            viewId = ResourceIds.credit_account;
            StyledAppCompatTextView creditAccount = (StyledAppCompatTextView) ViewFinder.findChildViewById(viewId, itemView);
            if (creditAccount != null) {
                viewId = ResourceIds.debit_account;
                StyledAppCompatTextView debitAccount = (StyledAppCompatTextView) ViewFinder.findChildViewById(viewId, itemView);
                if (debitAccount != null) {
                    viewId = ResourceIds.exchange_text;
                    StyledAppCompatTextView exchangeText = (StyledAppCompatTextView) ViewFinder.findChildViewById(viewId, itemView);
                    if (exchangeText != null) {
                        viewId = ResourceIds.image;
                        // The image view is only checked for presence and is not kept in the
                        // binding.
                        if ((StyledImageView) ViewFinder.findChildViewById(viewId, itemView) != null) {
                            ConstraintLayout layout = (ConstraintLayout) itemView;
                            viewId = ResourceIds.status;
                            StyledAppCompatTextView status = (StyledAppCompatTextView) ViewFinder.findChildViewById(viewId, itemView);
                            if (status != null) {
                                viewId = ResourceIds.status_indicator;
                                ImageView statusIndicator = (ImageView) ViewFinder.findChildViewById(viewId, itemView);
                                if (statusIndicator != null) {
                                    binding = new ConstraintMaskedImagePanel(statusIndicator, layout, amount, creditAccount, debitAccount, exchangeText, status);
                                    // These strings are read from resources at construction time.
                                    // A holder keeps showing them as they were then, even if bind
                                    // runs later.
                                    curConversionDocName = DocumentHelper.getDocTitleFull(itemView.getContext(), "OnlineCurConv");
                                    debitAccountName = LocalizationUtils.getLocalizedString(itemView.getContext(), StringIds.curConversionDebitAccount);
                                    creditAccountName = LocalizationUtils.getLocalizedString(itemView.getContext(), StringIds.curConversionCreditAccount);
                                    exchangeTextPattern = LocalizationUtils.getLocalizedString(itemView.getContext(), StringIds.curConversionExchangeTextTmpl);
                                    return;
                                }
                            }
                        }
                    }
                }
            }
        }
        // viewId still holds the id of the child that failed, so the message names the first
        // missing view in lookup order.
        String resourceName = itemView.getResources().getResourceName(viewId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    /**
     * Returns the primary field's value when it is non-empty. Otherwise it reads the secondary
     * field and converts that through CurrencyDictionary.toNumericCode. For example, an empty
     * CurrCodeISO makes the result come from DocSumCurrency instead.
     */
    private String getISOCode(final CurConversion item, final String primary, final String secondary) {
        String sum_currency = item.getStringValueByName(primary);
        if (TextUtils.isEmpty(sum_currency)) {
            sum_currency = CurrencyDictionary.getInstance().toNumericCode(
                    item.getStringValueByName(secondary)
            );
        }
        return sum_currency;
    }

    /**
     * Shows the debit and credit accounts, the exchange text, the status and the amount.
     *
     * @param item the currency conversion to show
     */
    public void bind(final CurConversion item) {
        final String debit_account_number = item.getStringValueByName("AccountDebet");
        final String credit_account_number = item.getStringValueByName("AccountCredit");

        // Each label is the cached localized prefix, one space, then the account number as
        // formatted by AccountUtils.
        final String debitAccountLabel = debitAccountName + " " + AccountUtils.formatAccountNumber(debit_account_number);
        final String creditAccountLabel = creditAccountName + " " + AccountUtils.formatAccountNumber(credit_account_number);

        // The boxed Double lets a missing sum be told apart from zero. Null hides the amount view
        // instead of showing 0.
        final Double sumDouble = item.getDoubleValueByName("DocSum");

        final String taxStatusLabel = StatusUtils.statusLabel(item.getStatus(), item.getDocumentType());
        final int status_indicator_background_color = StatusUtils.docStatusBackgroundColor(itemView.getContext(), item.getStatus());

        // The same code serves as the target currency in the exchange line and as the currency of
        // the displayed amount.
        final String curISOCode = getISOCode(item, "CurrCodeISO", "DocSumCurrency");
        // The source currency comes from the debit-side fields, with the same fallback rule as the
        // target currency.
        final String BasedOnCurISOCode = getISOCode(item, "CurrCodeISODebet", "CurrCodeDebet");

        // The pattern's placeholders are filled in this order: the document name, then the source
        // currency, then the target currency. The localized pattern must take its arguments in
        // that order.
        final String innerText = String.format(
                exchangeTextPattern,
                curConversionDocName,
                BasedOnCurISOCode,
                curISOCode
        );

        binding.debitAccount.setText(debitAccountLabel);
        binding.creditAccount.setText(creditAccountLabel);
        binding.exchangeText.setText(innerText);
        binding.status.setText(taxStatusLabel);
        binding.statusIndicator.getDrawable().mutate().setTint(status_indicator_background_color);
        // The amount is formatted only when a sum exists. The visibility line after it runs on
        // every bind, so a recycled row that showed an amount hides it for an item without DocSum.
        if (sumDouble != null) {
            AmountViewFormatter.setAmount(binding.amount, sumDouble, null, curISOCode);
        }

        binding.amount.setVisibility(sumDouble != null ? View.VISIBLE : View.GONE);
    }
}
