/*
 * Shows one corporate-card operation in a bottom sheet. The operation and the card id come from
 * the fragment arguments, or from saved state after recreation, and the card itself is read from
 * the app database by that id. onCreateContentView inflates the layout and fills the dates,
 * outlet, description, masked card number, card type and the two amounts. onCreate must run before
 * the view is built, because the view code reads both fields it sets, and onSaveInstanceState
 * writes the same two keys back so a recreated sheet shows the same operation.
 */
package com.valritix.mbcphone.dialogs.bottomsheet;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import bindings.ViewLookup;
import app.format.AmountViewFormatter;
import app.format.DateUtils;
import app.format.DocumentHelper;
import app.resources.ColorRes;
import app.resources.LayoutIds;
import app.resources.ResourceIds;
import app.resources.StringIds;

import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.structures.CorpCard;
import com.valritix.mbcphone.structures.CorpCardOperation;
import com.valritix.mbcphone.structures.Currency;
import com.valritix.mbcphone.toolset.CurrencyDictionary;
import com.valritix.mbcphone.toolset.LocalizationUtils;
import com.valritix.mbcphone.toolset.utils.ThemeResources;
import com.valritix.mbcphone.view.TextViewMasked;
import com.valritix.mbcphone.view.styled.StyledAppCompatTextView;

public class CorpCardOperationBottomFragment extends BaseBottomSheetDialogFragment {

    public static final String TAG = CorpCardOperationBottomFragment.class.getSimpleName() + "_TAG";
    /**
     * The same two keys are used for the creation arguments and for the saved-state bundle, so
     * both sources are read with identical names.
     */
    private static final String CORPCARDOPERATION_EXTRA = "CorpCardOperation";
    private static final String CORPCARDID_EXTRA = "CORP_CARD_ID";

    private String corpCardId;
    private CorpCardOperation operation;

    // Throws if the layout lacks a view with the given id
    private static View findRequiredView(int id, View rootView) {
        View view = ViewLookup.findChildViewById(id, rootView);
        if (view == null) {
            String resourceName = rootView.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
        }
        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Arguments are required even when saved state exists, so a sheet created without
        // arguments also fails here when it is recreated.
        if (getArguments() == null) {
            throw new RuntimeException("Required parameters in arguments not present");
        }

        // Saved state takes precedence over arguments when present, and both fields follow the
        // same rule, so they always come from the same bundle.
        corpCardId = savedInstanceState != null
                ? savedInstanceState.getString(CORPCARDID_EXTRA)
                : getArguments().getString(CORPCARDID_EXTRA);

        operation = savedInstanceState != null
                ? savedInstanceState.getParcelable(CORPCARDOPERATION_EXTRA)
                : getArguments().getParcelable(CORPCARDOPERATION_EXTRA);
    }

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstateState) {
        // The card is fetched by id from the app database each time the view is created; its
        // masked number and type fill the card section below.
        CorpCard card = MBSClient.getAppContext().getDBUtility().getCorpCard(corpCardId);

        LinearLayout rootView = (LinearLayout) LayoutInflater.from(container.getContext())
                .inflate(LayoutIds.corp_card_operation_view_layout, container, false);

        StyledAppCompatTextView amountInCardCurrView = (StyledAppCompatTextView) findRequiredView(ResourceIds.amount_in_card_currency, rootView);
        TextViewMasked amountInOperationCurrencyCurrView = (TextViewMasked) findRequiredView(ResourceIds.amount_in_operation_currency, rootView);
        // The results of these lookups are discarded; they run only so that a layout missing one
        // of these views throws at once through findRequiredView.
        findRequiredView(ResourceIds.amount_in_operation_currency_label, rootView);
        findRequiredView(ResourceIds.card_number_label, rootView);
        StyledAppCompatTextView cardNumberMaskedView = (StyledAppCompatTextView) findRequiredView(ResourceIds.card_number_masked, rootView);
        StyledAppCompatTextView changeOffDateView = (StyledAppCompatTextView) findRequiredView(ResourceIds.change_off_date, rootView);
        StyledAppCompatTextView changeOffDateLabelView = (StyledAppCompatTextView) findRequiredView(ResourceIds.change_off_date_label, rootView);
        findRequiredView(ResourceIds.icon_info, rootView);
        findRequiredView(ResourceIds.label_payment_details, rootView);
        StyledAppCompatTextView operationDateView = (StyledAppCompatTextView) findRequiredView(ResourceIds.operation_date, rootView);
        StyledAppCompatTextView operationDescView = (StyledAppCompatTextView) findRequiredView(ResourceIds.operation_desc, rootView);
        StyledAppCompatTextView outletNameView = (StyledAppCompatTextView) findRequiredView(ResourceIds.outlet_name, rootView);
        StyledAppCompatTextView cardTypeView = (StyledAppCompatTextView) findRequiredView(ResourceIds.type, rootView);
        findRequiredView(ResourceIds.type_label, rootView);

        // OperationDate is formatted, or replaced by a placeholder when missing, and then inserted
        // into the localized labelOperationDateTmpl template.
        Object[] formatArgs = { DateUtils.formatDateOrPlaceholder(operation.getLongValueByName("OperationDate"))  };
        String formatOperationDate = LocalizationUtils.formatLocalizedString(rootView.getContext(), StringIds.labelOperationDateTmpl, formatArgs);
        operationDateView.setText(formatOperationDate);

        String operOutletName = operation.getStringValueByName("OutletName");
        // An empty or null outlet name hides its row instead of leaving a blank line; the
        // description below follows the same rule.
        if (TextUtils.isEmpty(operOutletName)) {
            outletNameView.setVisibility(View.GONE);
        } else {
            outletNameView.setText(operOutletName);
        }

        String operDesc = operation.getStringValueByName("Description");
        if (TextUtils.isEmpty(operDesc)) {
            operationDescView.setVisibility(View.GONE);
        } else {
            operationDescView.setText(operDesc);
        }

        String cardNumberMaskedStr = card.getStringValueByName("CardNumberMasked");
        cardNumberMaskedStr = DocumentHelper.formatAccountNumber(cardNumberMaskedStr);
        cardNumberMaskedView.setText(cardNumberMaskedStr);

        cardTypeView.setText(card.getStringValueByName("Type"));

        Context context = rootView.getContext();
        // Only the exact string "1" selects labelDateOfDeposit; any other value, including null,
        // selects labelDateOfWithdrawal, so "2" gives the withdrawal label.
        String labelText = "1".equals(operation.getStringValueByName("OperationType"))
                ? LocalizationUtils.getLocalizedString(context, StringIds.labelDateOfDeposit)
                : LocalizationUtils.getLocalizedString(context, StringIds.labelDateOfWithdrawal);
        changeOffDateLabelView.setText(labelText);

        // The change-off date may be absent, which is why it is a boxed Long passed to the
        // placeholder-aware formatter.
        Long operDate = operation.getLongValueByName("ChangeOffDate");
        changeOffDateView.setText(DateUtils.formatDateOrPlaceholder(operDate));

        double amountInOperationCurrency = operation.getDoubleValueByName("AmountInOperationCurrency");
        String operCurrCode = operation.getStringValueByName("OperationCurrCode");
        // The alphabetic currency code is converted to a numeric one. When the dictionary has no
        // match, the amount is shown through setTextMasked without any currency.
        String operCurrNumCode = CurrencyDictionary.getInstance().toNumericCode(operCurrCode);
        if (operCurrNumCode != null) {
            AmountViewFormatter.formatAmountWithCurrency(amountInOperationCurrencyCurrView,
                    amountInOperationCurrency, null, new Currency(operCurrNumCode, operCurrCode));
        } else {
            amountInOperationCurrencyCurrView.setTextMasked(amountInOperationCurrency);
        }

        double amountInCardCurrency = operation.getDoubleValueByName("AmountInCardCurrency");
        String cardCurrCode = operation.getStringValueByName("CardCurrCode");
        String cardCurrNumCode = CurrencyDictionary.getInstance().toNumericCode(cardCurrCode);
        // The card-currency amount is always formatted with colors, using the numeric code as
        // looked up even when that is null. The number uses the primary text color and the
        // currency uses the secondary one.
        AmountViewFormatter.formatAmountColored(amountInCardCurrView, amountInCardCurrency, null, cardCurrNumCode,
                ThemeResources.getThemeColor(context, StringIds.key_primaryTextColor, ColorRes.primary_text_color),
                ThemeResources.getThemeColor(context, StringIds.key_secondaryTextColor, ColorRes.secondary_text_color));

        return rootView;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(CORPCARDID_EXTRA, corpCardId);
        // Both values are stored so that onCreate and onViewStateRestored can rebuild the sheet
        // from saved state instead of the arguments.
        outState.putParcelable(CORPCARDOPERATION_EXTRA, operation);
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        // After restoration the fields are reloaded from the saved bundle, repeating what onCreate
        // already read from it.
        if (savedInstanceState != null) {
            corpCardId = savedInstanceState.getString(CORPCARDID_EXTRA);
            operation = savedInstanceState.getParcelable(CORPCARDOPERATION_EXTRA);
        }
    }

}
