/*
 * Validates and drives a goods-item edit form whose fields live in the RecyclerView adapter's
 * field map under the names Name, Units, Price, NdsType and Nds. setupForm keeps the NDS type when
 * its dictionary contains it and otherwise falls back to "otherNds"; it also labels the price with
 * the national currency and shows the percent field only for "otherNds". onChangeNDSType is public
 * so HandlerInvoker can call it by name; it refills the percent from Goods and updates visibility.
 * A unit picked from a dictionary writes its name back to Units. checkControls gathers every
 * missing value into one warning dialog. Every path casts the adapter to FieldsMapProvider and
 * expects these fields present.
 */
package com.valritix.mbcphone.widget.forms;

import app.format.AmountViewFormatter;
import android.content.ContentValues;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import app.callbacks.DictionaryCloseListener;
import app.callbacks.FieldsMapProvider;
import app.callbacks.FormSetup;
import handlers.HandlerInvoker;
import app.format.DocumentHelper;
import app.resources.StringIds;
import parsing.ValueParser;

import com.valritix.mbcphone.interfaces.IFieldAdvancedListener;
import com.valritix.mbcphone.interfaces.IFieldViewListener;
import com.valritix.mbcphone.structures.Currency;
import com.valritix.mbcphone.structures.Goods;
import com.valritix.mbcphone.toolset.LocalizationUtils;
import com.valritix.mbcphone.toolset.utils.DialogHelper;
import com.valritix.mbcphone.toolset.utils.FormUiUtils;
import com.valritix.mbcphone.widget.fields.DictionaryFieldWidget;
import com.valritix.mbcphone.widget.fields.EditTextFieldWidget;
import com.valritix.mbcphone.widget.fields.FormFieldWidget;
import com.valritix.mbcphone.widget.fields.model.FormField;

import java.util.Map;

public class GoodsFieldsListener
        implements
        IFieldViewListener,
        IFieldAdvancedListener,
        FormSetup,
        DictionaryCloseListener {

    //// FIELDS NAMES
    private static final String NAME_FIELD_NAME = "Name";
    private static final String UNIT_FIELD_NAME = "Units";
    private static final String PRICE_PER_UNIT_FIELD_NAME = "Price";
    private static final String NDS_TYPE_FIELD_NAME = "NdsType";
    private static final String NDS_PERCENT_FIELD_NAME = "Nds";

    /**
     * Source of every field: its adapter supplies the field map, and its context is cast to
     * AppCompatActivity for dialogs, so it must sit in such an activity.
     */
    private RecyclerView recyclerView;

    public GoodsFieldsListener(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    /**
     * Returns false and shows a single warning when any check fails, joining the messages with
     * newlines in the order name, price, NDS. For example, an empty name with price "0" yields two
     * lines and false.
     */
    @Override
    public boolean checkControls() {
        Map<String, FormField> fieldsMap =
                ((FieldsMapProvider) recyclerView.getAdapter()).getFieldsMap();

        StringBuilder messageBuilder = new StringBuilder();
        if (TextUtils.isEmpty(fieldsMap.get(NAME_FIELD_NAME).getValue()))
            messageBuilder.append(
                    LocalizationUtils.getLocalizedString(recyclerView.getContext(),
                            StringIds.goodsNameNotSpecified));
        // A price that parses to 0.0, the default given to ValueParser, is reported as not
        // specified.
        if (ValueParser.parseDouble(fieldsMap.get(PRICE_PER_UNIT_FIELD_NAME).getValue(), 0.0).equals(0.0)) {
            if (messageBuilder.length() > 0)
                messageBuilder.append("\n");

            messageBuilder.append(
                    LocalizationUtils.getLocalizedString(recyclerView.getContext(),
                            StringIds.goodsPriceNotSpecified));
        }
        // For "otherNds" the percent must be non-zero. For any other type it only has to be
        // non-empty, since onChangeNDSType fills it from Goods.
        if ("otherNds".equals(fieldsMap.get(NDS_TYPE_FIELD_NAME).getValue())) {
            if (Double.compare(ValueParser.parseDouble(fieldsMap.get(NDS_PERCENT_FIELD_NAME).getValue(), 0.0), 0) == 0) {
                if (messageBuilder.length() > 0)
                    messageBuilder.append("\n");

                messageBuilder.append(
                        LocalizationUtils.getLocalizedString(recyclerView.getContext(),
                                StringIds.warningNdsEmpty));
            }
        } else if (TextUtils.isEmpty(fieldsMap.get(NDS_PERCENT_FIELD_NAME).getValue())) {
            if (messageBuilder.length() > 0)
                messageBuilder.append("\n");

            messageBuilder.append(
                    LocalizationUtils.getLocalizedString(recyclerView.getContext(),
                    StringIds.goodsNdsNotSpecified));
        }

        if (messageBuilder.length() > 0) {
            DialogHelper.showWarningDialog((AppCompatActivity) recyclerView.getContext(),
                    messageBuilder.toString());
            return false;
        }
        return true;
    }

    /**
     * Only the Nds field is reformatted after a sync, the same formatting onLostFocus applies;
     * other fields are left as typed.
     */
    @Override
    public void onAfterSync(View fieldView) {
        String fieldName = ((FormFieldWidget) fieldView).getFormField().getName();

        if (NDS_PERCENT_FIELD_NAME.equals(fieldName))
            FormUiUtils.formatEditTextValue((EditTextFieldWidget) fieldView);
    }

    /**
     * This listener is passed as the dictionary callback, so the chosen item comes back through
     * onDictionaryClosed.
     */
    @Override
    public void onCallDictionary(View dictionaryField) {
        DictionaryFieldWidget dictionaryFieldWidget = (DictionaryFieldWidget) dictionaryField;
        Bundle params = androidx.mediarouter.media.CommonCalls.bundleOf(
                "DictionaryName",
                dictionaryFieldWidget.getFormField().getDictionaryName());

        FormUiUtils.openDictionary(
                (AppCompatActivity) recyclerView.getContext(),
                params, this, dictionaryFieldWidget.getFormField());
    }

    @Override
    public void onChange(View changedField) {
        // The handler is resolved by name, e.g. onChangeNDSType
        HandlerInvoker.invoke(this, ((FormFieldWidget) changedField).getFormField().getOnChangeHandlerName());
    }

    @Override
    public void onClick(View clickedField) {

    }

    @Override
    public void onLostFocus(View fieldLostFocus) {
        String fieldName = ((FormFieldWidget) fieldLostFocus).getFormField().getName();

        if (NDS_PERCENT_FIELD_NAME.equals(fieldName))
            FormUiUtils.formatEditTextValue((EditTextFieldWidget) fieldLostFocus);
    }

    @Override
    public void setupForm() {
        // The national currency's ISO code is the fallback label when AmountViewFormatter has no
        // symbol for it.
        String currency = Currency.NATIONAL.getISOCode();
        String shortName = AmountViewFormatter.currencySymbol(currency);
        if (shortName != null)
            currency = shortName;

        Map<String, FormField> fieldsMap = ((FieldsMapProvider) recyclerView.getAdapter()).getFieldsMap();

        FormField ndsTypeField = fieldsMap.get(NDS_TYPE_FIELD_NAME);
        // The stored type is kept only if containsAccountItem finds it in the field's dictionary;
        // otherwise "otherNds" is set, so the user enters the percent by hand.
        String ndsType = DocumentHelper.containsAccountItem(ndsTypeField.getValue(), ndsTypeField.getDictionaryName())
                ? ndsTypeField.getValue()
                : "otherNds";
        ndsTypeField.setValue(ndsType);

        FormField unitPriceField = fieldsMap.get(PRICE_PER_UNIT_FIELD_NAME);
        unitPriceField.setDescription(currency);

        fieldsMap.get(NDS_PERCENT_FIELD_NAME).setVisible("otherNds".equals(ndsType));
    }

    @Override
    public void onCallDatePicker(View dateFieldInput) {

    }

    @Override
    public void onClearDate(Bundle bundle) {

    }

    @Override
    public void onDictionaryClosed(Bundle params) {
        onDictionaryItemChosen(params);
    }

    @Override
    public void onDictionaryDismissed(Bundle bundle) {

    }

    @Override
    public void onSelectDate(Bundle bundle) {

    }

    private void onDictionaryItemChosen(Bundle params) {
        String dictionaryName = params.getString("DictionaryName");
        ContentValues item = params.getParcelable("DictionaryItemData");

        dictionaryCallback(dictionaryName, item);
    }

    /**
     * Only the "Unit" dictionary changes a value, copying the item's "Name" into Units; any other
     * name still refreshes the list. notifyDataSetChanged rebinds the widgets so the new value
     * shows.
     */
    private void dictionaryCallback(String mDictionaryName, ContentValues mDictValue) {
        Map<String, FormField> fieldsMap =
                ((FieldsMapProvider) recyclerView.getAdapter()).getFieldsMap();

        switch (mDictionaryName) {
            case "Unit":
                fieldsMap.get(UNIT_FIELD_NAME).setValue(mDictValue.getAsString("Name"));
                break;
        }

        recyclerView.getAdapter().notifyDataSetChanged();
    }

    /**
     * An empty type falls back to "noNds" through valueOrDefault and is written back. The percent
     * is replaced with Goods.getNDSPercentByType's value for that type and is shown only for
     * "otherNds".
     */
    public void onChangeNDSType() {
        Map<String, FormField> fieldsMap =
                ((FieldsMapProvider) recyclerView.getAdapter()).getFieldsMap();

        String ndsTypeValue = ValueParser.valueOrDefault(fieldsMap.get(NDS_TYPE_FIELD_NAME).getValue(), "noNds");
        fieldsMap.get(NDS_TYPE_FIELD_NAME).setValue(ndsTypeValue);

        fieldsMap.get(NDS_PERCENT_FIELD_NAME).setValue(String.valueOf(Goods.getNDSPercentByType(ndsTypeValue)));
        fieldsMap.get(NDS_PERCENT_FIELD_NAME).setVisible("otherNds".equals(ndsTypeValue));

        recyclerView.getAdapter().notifyDataSetChanged();
    }

}
