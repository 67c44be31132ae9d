/*
 * Drives the credit calculator form from a CreditOffer: it sets hints, labels and visibility from
 * the offer's rate scale and flags, clamps Amount, Period and Rate when they lose focus, and opens
 * dictionary pickers filled with the offer's lists. Chosen dictionary items are written back into
 * id and name field pairs. Every field lookup goes through the RecyclerView's
 * DocumentEditFormRVAdapter field map, so the adapter must be attached before any method that
 * touches fields runs. After most changes it re-checks whether all required visible fields are
 * filled and reports the result to FormFillListener.
 */
package com.valritix.mbcphone.widget.forms;

import android.app.Activity;
import android.content.ContentValues;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewParent;

import androidx.appcompat.app.AppCompatActivity;
import androidx.mediarouter.media.CommonCalls;
import androidx.recyclerview.widget.RecyclerView;

import app.callbacks.DictionaryCloseListener;
import app.callbacks.FormSetup;
import app.format.AccountUtils;
import app.format.AmountFormatter;
import app.format.AmountViewFormatter;
import handlers.HandlerInvoker;
import parsing.ValueParser;
import app.resources.StringIds;

import com.valritix.mbcphone.adapters.DocumentEditFormRVAdapter;
import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.interfaces.IFieldAdvancedListener;
import com.valritix.mbcphone.structures.CreditOffer;
import com.valritix.mbcphone.structures.Customer;
import com.valritix.mbcphone.structures.OrgProceeds;
import com.valritix.mbcphone.toolset.LocalizationUtils;
import com.valritix.mbcphone.toolset.utils.FormUiUtils;
import com.valritix.mbcphone.widget.fields.FormFieldWidget;
import com.valritix.mbcphone.widget.fields.model.FormField;
import com.valritix.mbcphone.widget.fields.model.GroupedField;
import com.valritix.mbcphone.widget.fields.model.WidgetType;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

public class CreditCalculatorFieldsListener implements
        IFieldAdvancedListener,
        FormSetup,
        DictionaryCloseListener {

    /**
     * Receives the result of the required-field check after setupForm, a dictionary choice, an
     * Amount or Period clamp, and an IndRate toggle.
     */
    public interface FormFillListener {
        void onFormFillStateChanged(boolean isFormFilled);
    }



    /**
     * ExplanatoryText is filled from the offer and is exempt from the required-field check.
     */
    private static final String EXPLANATORY_TEXT_FIELD_NAME = "ExplanatoryText";
    private static final String PROCEED_TEXT_FIELD_NAME = "ProceedText";

    private final CreditOffer offer;
    private final FormFillListener formFillListener;

    private final RecyclerView recyclerView;

    public CreditCalculatorFieldsListener(final CreditOffer offer,
                                          final RecyclerView recyclerView,
                                          FormFillListener formFillListener
                                          ) {
        this.offer = offer;
        this.recyclerView = recyclerView;
        this.formFillListener = formFillListener;
        // Settings are initialised each time a listener is constructed, before any field setup.
        MBSClient.getAppContext().getSettings().init();
    }

    /**
     * The items are put into a new ArrayList under DICTIONARY_ITEMS. A null or empty list throws
     * IllegalStateException, so a picker is never opened without data.
     */
    private void addSimpleDictItemsToParams(List<? extends Parcelable> items, Bundle args) {
        if (items == null || items.isEmpty()) {
            throw new IllegalStateException("No data for dictionary!");
        }

        args.putParcelableArrayList("DICTIONARY_ITEMS", new ArrayList<>(items));
    }

    /**
     * A field counts as required when it is not HIDDEN, is visible, and is neither IndRate nor
     * ExplanatoryText. Any required field with an empty value fails the check. Rate must also
     * parse above zero, and an unparsable value falls back to 0f, so "0" fails while "12.5"
     * passes.
     */
    private boolean checkAllRequiredDataFilled() {
        DocumentEditFormRVAdapter adapter = (DocumentEditFormRVAdapter) recyclerView.getAdapter();
        Collection<FormField> fields = adapter.getFieldsMap().values();
        for (FormField field : fields) {
            if (field.getWidgetType() != WidgetType.HIDDEN &&
                    field.isVisible() &&
                    !"IndRate".equals(field.getName()) &&
                    !EXPLANATORY_TEXT_FIELD_NAME.equals(field.getName())) {
                if (TextUtils.isEmpty(field.getValue())) {
                    return false;
                }

                // rate is filled - check it for > 0
                if ("Rate".equals(field.getName()) &&
                        Float.compare(ValueParser.parseFloat(field.getValue(), 0f), 0f) <= 0) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * The result is the formatted amount, a space, and then the currency symbol. When no symbol is
     * found for the code, the raw ISO code is used instead.
     */
    private String formatAmount(double amount, String isoCode) {
        String formattedAmount = AmountFormatter.format(amount, null, -1, -1);
        String currSymbol = AmountViewFormatter.getCurrencySymbol(isoCode);
        String amountWithCurrency = org.spongycastle.jcajce.provider.digest.StringJoins.concat(formattedAmount, " ",
                (currSymbol != null) ? currSymbol : isoCode);
        return amountWithCurrency;
    }

    /**
     * A name missing from the adapter's map throws IllegalArgumentException, so every field name
     * used in this class must exist in the form definition.
     */
    private FormField getField(String name) {
        DocumentEditFormRVAdapter adapter = (DocumentEditFormRVAdapter) recyclerView.getAdapter();
        Map<String, FormField> fields = adapter.getFieldsMap();
        FormField field = fields.get(name);
        if (field == null) {
            throw new IllegalArgumentException(org.spongycastle.jcajce.provider.digest.StringJoins.concat("Not found form field: ", name));
        }
        return field;
    }

    private void notifyFieldChanged(GroupedField field) {
        DocumentEditFormRVAdapter adapter = (DocumentEditFormRVAdapter) recyclerView.getAdapter();
        adapter.notifyFieldChanged(field);
    }

    /**
     * Unpacks the picker result's dictionary name, item data and caller field name, and hands them
     * to dictionaryCallback.
     */
    private void onDictionaryItemChosen(Bundle arguments) {
        final String dictionaryName = arguments.getString("DictionaryName");
        final ContentValues itemData = arguments.getParcelable("DictionaryItemData");
        final String callerFieldName = arguments.getString("FieldName");

        dictionaryCallback(dictionaryName, callerFieldName, itemData);
    }

    /**
     * The lower bound appears in the hint only when it is above zero, and the upper bound only
     * when it is non-null. Both bounds use the range template, only a lower bound uses the "from"
     * template, and only an upper bound uses the third template. For example, a min of 0 with a
     * max of 5000 yields only the upper text. With neither bound the hint is set to null.
     */
    private void setupAmount() {
        String currIsoCode = getField("CurrencyIsoCode").getValue();
        String amountFromText = null;
        String amountToText = null;
        Double minAmount = offer.getRateScale().getMinAmount();
        if (minAmount != null && Double.compare(offer.getRateScale().getMinAmount().doubleValue(), 0) > 0) {
            amountFromText = formatAmount(offer.getRateScale().getMinAmount().doubleValue(), currIsoCode);
        }
        if (offer.getRateScale().getMaxAmount() != null) {
            amountToText = formatAmount(offer.getRateScale().getMaxAmount().doubleValue(), currIsoCode);
        }

        String hintPlain = null;
        if (amountFromText != null && amountToText != null) {
            hintPlain = LocalizationUtils.formatLocalizedString(recyclerView.getContext(), StringIds.rangeAmountTmpl, amountFromText, amountToText);
        } else if (amountFromText != null) {
            hintPlain = LocalizationUtils.formatLocalizedString(recyclerView.getContext(), StringIds.fromAmountTmpl, amountFromText);
        } else if (amountToText != null) {
            hintPlain = LocalizationUtils.formatLocalizedString(recyclerView.getContext(), StringIds.toDateTmpl, amountToText);
        }

        FormField field = getField("Amount");
        field.setHint(hintPlain);
    }

    /**
     * Both period bounds are turned into text with String.valueOf and shown with the same range
     * template as amounts. The field label comes from the rate scale's period unit.
     */
    private void setupPeriod() {
        String minPeriod = String.valueOf(offer.getRateScale().getMinPeriod());
        String maxPeriod = String.valueOf(offer.getRateScale().getMaxPeriod());

        String priceHintPlain = LocalizationUtils.formatLocalizedString(recyclerView.getContext(), StringIds.rangeAmountTmpl, minPeriod, maxPeriod);
        FormField field = getField("Period");
        field.setHint(priceHintPlain);

        String fieldLabelPlain = CreditOffer.RateScale.getPeriodLabel(recyclerView.getContext(), offer.getRateScale().getPeriodUnit());
        field.setLabel(fieldLabelPlain);
    }

    /**
     * The proceed text is visible only when the offer applies proceeds in the calculator. Its
     * picker button is shown only when there is more than one proceed to choose from. The
     * displayed title is looked up by the current ProceedId, and when no proceed matches, the text
     * is left unchanged.
     */
    private void setupProceeds() {
        FormField textField = getField(CreditCalculatorFieldsListener.PROCEED_TEXT_FIELD_NAME);
        textField.setVisible(offer.isProceedsApplyInCalc());
        textField.setButtonVisible(offer.getProceeds().size() > 1);

        String proceedId = getField("ProceedId").getValue();
        if (!TextUtils.isEmpty(proceedId)) {
            for (OrgProceeds proceed : offer.getProceeds()) {
                if (proceedId.equals(proceed.getId())) {
                    textField.setValue(proceed.getDisplayTitle(recyclerView.getContext()));
                }
            }
        }
    }

    private void setupRate() {
        FormField isIndRate = getField("IndRate");
        FormField rateField = getField("Rate");

        // Rate is shown only when IndRate is itself visible and set to "1", so setupForm must set
        // IndRate before calling this.
        rateField.setVisible(isIndRate.isVisible() && "1".equals(isIndRate.getValue()));
        String floorPercentStringPlain = null;
        // The max rate is formatted with two decimals under AmountFormatter.LOCALE inside the
        // percent template; for example, 15 becomes 15.00 with that locale's separator. With no
        // max rate the hint is cleared to null.
        if (offer.getRateScale().getMaxRate() != null) {
            floorPercentStringPlain = String.format(AmountFormatter.LOCALE, "%.2f", offer.getRateScale().getMaxRate());
            floorPercentStringPlain = LocalizationUtils.formatLocalizedString(recyclerView.getContext(), StringIds.toPercentTmpl, floorPercentStringPlain);
        }
        rateField.setHint(floorPercentStringPlain);
        rateField.setDescription("%");
    }


    /**
     * Applies the lost-focus clamp to whichever field currently holds focus, so a value still
     * being edited is corrected as if it had been left. It always returns true.
     */
    @Override
    public boolean checkControls() {
        Activity a = (Activity) recyclerView.getContext();
        if (a != null) {
            View view = a.getCurrentFocus();
            if (view != null) {
                // walk up from the focused view to the form field widget that holds it
                ViewParent viewParent = view.getParent();
                FormFieldWidget widget = null;
                // The focused view must sit inside a FormFieldWidget, because the loop only stops
                // once such an ancestor is found.
                while(widget == null) {
                    if (viewParent instanceof FormFieldWidget) {
                        widget = (FormFieldWidget) viewParent;
                    } else {
                        viewParent = viewParent.getParent();
                    }
                }

                String fieldName = widget.getFormField().getName();
                if ("Amount".equals(fieldName)) {
                    onAmountLostFocus();
                } else if ("Period".equals(fieldName)) {
                    onPeriodLostFocus();
                } else if ("Rate".equals(fieldName)) {
                    onRateLostFocus();
                }
            }
        }
        return true;
    }

    /**
     * For most dictionaries the item's Value goes into the id field and its Description into the
     * matching name field. Proceeds instead finds the proceed with that id and copies its From, To
     * and Unit values along with its display title. An empty or unmatched proceed id changes
     * nothing, as does an unknown dictionary name, but the list is still refreshed.
     */
    public void dictionaryCallback(String dictionaryName, String callerFieldName, ContentValues itemData) {
        switch (dictionaryName) {
            case "LegalFormsLocal": {
                String id = itemData.getAsString("Value");
                String title = itemData.getAsString("Description");
                getField("OpfId").setValue(id);
                getField("OpfName").setValue(title);
                break;
            }
            case "Proceeds": {
                String id = itemData.getAsString("Value");
                if (!TextUtils.isEmpty(id)) {
                    for (OrgProceeds proceed : offer.getProceeds()) {
                        if (proceed.getId().equals(id)) {
                            getField("ProceedId").setValue(id);
                            getField("ProceedFrom").setValue(proceed.getFrom());
                            getField("ProceedTo").setValue(proceed.getTo());
                            getField("ProceedUnit").setValue(proceed.getUnit());
                            getField(CreditCalculatorFieldsListener.PROCEED_TEXT_FIELD_NAME)
                                    .setValue(proceed.getDisplayTitle(recyclerView.getContext()));
                            // This break only leaves the search loop; the case's own break
                            // follows.
                            break;
                        }
                    }
                }
                break;
            }
            case "ProvisionsTypes": {
                String id = itemData.getAsString("Value");
                String title = itemData.getAsString("Description");
                getField("ProvisionId").setValue(id);
                getField("ProvisionName").setValue(title);
                break;
            }
            case "CreditGoals": {
                String id = itemData.getAsString("Value");
                String title = itemData.getAsString("Description");
                getField("GoalId").setValue(id);
                getField("GoalName").setValue(title);
                break;
            }
            case "Repayments": {
                String id = itemData.getAsString("Value");
                String title = itemData.getAsString("Description");
                getField("RepaymentId").setValue(id);
                getField("RepaymentName").setValue(title);
                break;
            }
        }

        // The whole list is refreshed because one choice can change several fields.
        recyclerView.getAdapter().notifyDataSetChanged();
    }

    /**
     * Does nothing when no FormFillListener was supplied.
     */
    public void notifyFormFillListener() {
        if (formFillListener != null) {
            formFillListener.onFormFillStateChanged(checkAllRequiredDataFilled());
        }
    }

    public void onAmountLostFocus() {
        double minVal;

        FormField field = getField("Amount");
        Double floorLimit = offer.getRateScale().getMinAmount();
        Double topLimit = offer.getRateScale().getMaxAmount();

        // A missing lower bound makes 0 the value passed to the parser as its fallback.
        minVal = floorLimit != null ? floorLimit.doubleValue() : 0;

        String fromView = field.getValue();
        double newValue = CommonCalls.parseDoubleOr(minVal, fromView);

        double notifyValue;

        // The value is clamped into the optional bounds. For example, with a min of 1000 and a max
        // of 5000, "6000" becomes 5000 and is written back as "5000.0" by String.valueOf.
        if (floorLimit != null && Double.compare(newValue, floorLimit) < 0) {
            notifyValue = floorLimit;
        } else if (topLimit != null && Double.compare(newValue, topLimit) > 0) {
            notifyValue = topLimit;
        } else {
            notifyValue = newValue;
        }

        // The field is rewritten and redrawn only when clamping changed the value, while the fill
        // state is re-reported every time.
        if (Double.compare(newValue, notifyValue) != 0) {
            field.setValue(String.valueOf(notifyValue));
            field.setLiteUpdate(true);
            notifyFieldChanged(field);
        }
        notifyFormFillListener();
    }

    /**
     * Puts the dictionary name and caller field name in the arguments, then adds the offer's list
     * for the five known dictionaries; any other name gets no items. An empty list throws before
     * the picker opens. The RecyclerView's context must be an AppCompatActivity, and this listener
     * is passed along with the field.
     */
    @Override
    public void onCallDictionary(View fieldView) {
        FormFieldWidget widget = (FormFieldWidget) fieldView;
        FormField field = widget.getFormField();
        String dictionaryName = field.getDictionaryName();
        Bundle args = CommonCalls.bundleOf("DictionaryName", dictionaryName);
        args.putString("FieldName", field.getName());

        switch (dictionaryName) {
            case "LegalFormsLocal": {
                addSimpleDictItemsToParams(offer.getLegalForms(), args);
                break;
            }
            case "Proceeds": {
                addSimpleDictItemsToParams(offer.getProceeds(), args);
                break;
            }
            case "ProvisionsTypes": {
                addSimpleDictItemsToParams(offer.getProvisionsTypes(), args);
                break;
            }
            case "Repayments": {
                addSimpleDictItemsToParams(offer.getRepayments(), args);
                break;
            }
            case "CreditGoals": {
                addSimpleDictItemsToParams(offer.getCreditGoals(), args);
                break;
            }
        }

        FormUiUtils.openDictionary((AppCompatActivity) recyclerView.getContext(), args, this, widget.getFormField());
    }

    @Override
    public void onChange(View view) {
        // Runs the handler whose name the field's configuration gives for change events.
        HandlerInvoker.invoke(this, ((FormFieldWidget) view).getFormField().getOnChangeHandlerName());
    }

    @Override
    public void onCallDatePicker(View view) {}

    @Override
    public void onClearDate(Bundle arguments) {}

    @Override
    public void onClick(View view) {}

    @Override
    public void onDictionaryClosed(Bundle arguments) {
        // DictionaryItemData is present only when an item was chosen, so a close without a choice
        // leaves the form and fill state untouched.
        if (arguments.containsKey("DictionaryItemData")) {
            onDictionaryItemChosen(arguments);
            notifyFormFillListener();
        }
    }

    @Override
    public void onDictionaryDismissed(Bundle arguments) {}

    /**
     * Checking IndRate shows Rate with "0", and unchecking hides it and clears it. Because "0"
     * fails the above-zero check, the form reports unfilled until a positive rate is entered,
     * while a hidden Rate is exempt from the check. Visibility is refreshed in the adapter before
     * the field itself is redrawn.
     */
    public void onIsIndividualRateChange() {
        FormField isIndRateField = getField("IndRate");
        FormField rateField = getField("Rate");

        boolean checked = "1".equals(isIndRateField.getValue());
        String value = checked ? "0" : "";

        rateField.setVisible(checked);
        rateField.setValue(value);
        DocumentEditFormRVAdapter adapter = (DocumentEditFormRVAdapter) recyclerView.getAdapter();
        adapter.updateDataSetVisibility();
        notifyFieldChanged(rateField);
        notifyFormFillListener();
    }

    @Override
    public void onLostFocus(View view) {
        // Runs the handler whose name the field's configuration gives for lost-focus events.
        HandlerInvoker.invoke(this, ((FormFieldWidget) view).getFormField().getOnLostFocusHandlerName());
    }

    public void onPeriodLostFocus() {
        int oldVal = 0;
        int newVal;

        FormField field = getField("Period");
        // 0 is passed as the fallback for text that does not parse as an int.
        int fromView = CommonCalls.parseIntOr(oldVal, field.getValue());

        // The period is clamped to the rate scale's bounds. For example, with a min of 3 and a max
        // of 36, "48" becomes "36" and "1" becomes "3".
        if (fromView < offer.getRateScale().getMinPeriod()) {
            newVal = offer.getRateScale().getMinPeriod();
        } else if (fromView > offer.getRateScale().getMaxPeriod()) {
            newVal = offer.getRateScale().getMaxPeriod();
        } else {
            newVal = fromView;
        }
        if (fromView != newVal) {
            field.setValue(String.valueOf(newVal));
            field.setLiteUpdate(true);
            notifyFieldChanged(field);
        }
        notifyFormFillListener();
    }

    public void onRateLostFocus() {
        float oldVal = 0f;
        float newVal;
        // The cap is 99.99 unless the offer gives a max rate. Only the upper bound is applied
        // here; zero or negative rates are left to the required-field check.
        float maxVal = 99.99f;

        FormField field = getField("Rate");
        String value = field.getValue();
        float fromView = ValueParser.parseFloat(value, oldVal);

        if (offer.getRateScale().getMaxRate() != null) {
            maxVal = offer.getRateScale().getMaxRate();
        }

        // For example, with no max rate, "120" is rewritten as "99.99" and the field is redrawn.
        if (Float.compare(fromView, maxVal) > 0) {
            newVal = maxVal;
            field.setValue(String.valueOf(newVal));
            field.setLiteUpdate(true);
            notifyFieldChanged(field);
        }
    }

    @Override
    public void onSelectDate(Bundle arguments) {}

    /**
     * Order matters: setupAmount reads CurrencyIsoCode, and IndRate must be set before setupRate
     * reads it. The closing notification reports the form's initial fill state.
     */
    @Override
    public void setupForm() {
        setupAmount();
        setupPeriod();

        FormField field = getField("GoalName");
        field.setVisible(offer.isCreditGoalsApplyInCalc());
        // The goal picker button appears only when there is more than one credit goal to choose
        // from.
        field.setButtonVisible(offer.getCreditGoals().size() > 1);

        boolean isMoreThanOneOPF = false;
        // The customer of the current account must exist, because its property type is read below.
        Customer customer = MBSClient.getAppContext().getMainDataManager().bankData.getCustomer(AccountUtils.getCurrentAccountId());

        isMoreThanOneOPF = offer.getLegalForms().size() > 1;

        field = getField("OpfName");
        // OpfName is shown only when the offer applies legal forms, the customer has no property
        // type, and more than one legal form exists.
        field.setVisible(offer.isLegalFormsApplyInCalc()
                && TextUtils.isEmpty(customer.getPropertyType())
                && isMoreThanOneOPF
        );
        field.setButtonVisible(isMoreThanOneOPF);

        field = getField("RepaymentName");
        // Only the repayment picker button is set here; the field's visibility comes from the form
        // definition.
        field.setButtonVisible(offer.getRepayments().size() > 1);

        setupProceeds();

        field = getField("ProvisionName");
        field.setVisible(offer.isProvisionsTypesApplyInCalc());
        field.setButtonVisible(offer.getProvisionsTypes().size() > 1);

        field = getField("IndRate");
        field.setVisible(offer.isIndividualRate());
        // Without an individual rate, IndRate is hidden and forced to "0", so setupRate keeps Rate
        // hidden.
        if (!offer.isIndividualRate()) field.setValue("0");

        setupRate();


        FormField explField = getField(EXPLANATORY_TEXT_FIELD_NAME);
        String explanation = offer.getExplanatoryText();
        // The explanatory text is taken from the offer as it is.
        explField.setValue(explanation);

        notifyFormFillListener();
    }
}
