/*
 * Edits one invoice goods line item inside an activity and hands it back to the caller as the
 * activity result. The item comes from saved instance state if present, otherwise from the
 * launching intent, and a default item with a date-dependent NDS type is created when the intent
 * carries none. FormBuilder turns the item's field definitions for the current document type into
 * a RecyclerView form and creates the FieldsListener. FieldsListener then reacts to field events:
 * it dispatches change and lost-focus handlers, fills fields from dictionary picks, recomputes the
 * sum and validates before saving. Builder, listener and adapter all work on the adapter's fields
 * map, and the structure is synced back from it before saving state or returning a result.
 * drawForm must run before getFieldsListener returns anything but null, because the listener only
 * exists once buildForm has run.
 */
package com.valritix.mbcphone.widget.forms;

import app.callbacks.DictionaryCloseListener;
import app.callbacks.FieldsMapProvider;
import app.callbacks.FormSetup;
import app.format.AmountViewFormatter;
import app.format.DocumentHelper;
import handlers.HandlerInvoker;
import parsing.ValueParser;
import app.resources.ResourceIds;
import app.resources.StringIds;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valritix.mbcphone.adapters.InvoiceGoodsRVAdapter;
import com.valritix.mbcphone.interfaces.IFieldAdvancedListener;
import com.valritix.mbcphone.interfaces.IFieldViewListener;
import com.valritix.mbcphone.interfaces.IFieldsListController;
import com.valritix.mbcphone.structures.BaseStructure;
import com.valritix.mbcphone.structures.Currency;
import com.valritix.mbcphone.structures.Goods;
import com.valritix.mbcphone.structures.InvoiceGoods;
import com.valritix.mbcphone.toolset.LocalizationUtils;
import com.valritix.mbcphone.toolset.utils.DialogHelper;
import com.valritix.mbcphone.toolset.utils.FormUiUtils;
import com.valritix.mbcphone.view.Keyboard;
import com.valritix.mbcphone.widget.fields.DictionaryFieldWidget;
import com.valritix.mbcphone.widget.fields.EditTextFieldWidget;
import com.valritix.mbcphone.widget.fields.FormFieldWidget;
import com.valritix.mbcphone.widget.fields.model.FormField;

import java.util.List;
import java.util.Map;
import java.util.SortedMap;
import java.math.BigDecimal;
import java.math.RoundingMode;
import com.valritix.mbcphone.widget.fields.model.GroupField;
import com.valritix.mbcphone.widget.fields.model.GroupedField;

/**
 * Implements the form controller contract for the goods item screen; it owns the data holder and
 * the form builder for the lifetime of the activity.
 */
public class InvoiceGoodsFormController implements IFieldsListController
{
    private AppCompatActivity context;
    private DataHolder dataHolder;
    private FormBuilder formBuilder;
    private String invoiceType;
    /**
     * Elapsed-realtime timestamp of the last accepted save click. The button listener and
     * handleSaveClick both read and update it, so they debounce together.
     */
    private long saveBtnLastClickTime = 0;

    public InvoiceGoodsFormController(AppCompatActivity context, Bundle initParams)
    {
        this.context = context;

        // The document type picks the form definition through the "editForm_" prefix and is also
        // passed to the goods dictionary; the launching intent must carry extras or this line
        // fails.
        this.invoiceType = context.getIntent().getExtras().getString("DocumentType");
        this.formBuilder = new FormBuilder(this.invoiceType);
        this.dataHolder = new DataHolder();

        //Restore previous data
        if (initParams != null && initParams.containsKey("DATA"))
        {
            // Saved instance state takes precedence over the intent, so edits made before the
            // activity was recreated are not lost.
            this.dataHolder.setData((InvoiceGoods) initParams.getParcelable("DATA"));
        }
        else
        {
            // A missing DATA extra yields null here, and createInvoiceGoods then builds a default
            // item.
            this.dataHolder.createInvoiceGoods((InvoiceGoods) context.getIntent().getExtras().getParcelable("DATA"));
        }

    }

    @Override
    public void drawForm()
    {
        // The form is built only the first time; later calls keep the existing fields and only
        // rebind the save button and layout listeners.
        if (this.formBuilder.getFormView() == null)
        {
            this.formBuilder.setFormView(context.findViewById(ResourceIds.content));
            this.formBuilder.buildForm(dataHolder.getData());
        }
        Button saveButton = (Button) context.findViewById(ResourceIds.saveButton);

        saveButton.setText(LocalizationUtils.getLocalizedString(this.context, StringIds.save));
        saveButton.setOnClickListener(v ->
        {
            //защита от двойного нажатия
            if ((SystemClock.elapsedRealtime() - this.saveBtnLastClickTime) < 1000) return;
            this.saveBtnLastClickTime = SystemClock.elapsedRealtime();

            Keyboard.clearFocusAndHideKeyboard(context);
            onSaveButtonClick();
        });

        //Калбеки для кнопки Принять
        View activityRootView = context.findViewById(ResourceIds.activityRoot);
        RecyclerView recyclerView = context.findViewById(ResourceIds.recyclerView);
        // The margin is captured once, before any repositioning, so every later call to
        // positionBelowKeyboardInList starts from the layout's original margin.
        int defaultButtonBottomMargin = ((RelativeLayout.LayoutParams)saveButton.getLayoutParams()).bottomMargin;

        //для положения кнопки
        activityRootView.getViewTreeObserver()
                .addOnGlobalLayoutListener(() -> Keyboard.positionBelowKeyboardInList(
                        activityRootView,
                        recyclerView,
                        saveButton,
                        defaultButtonBottomMargin
                ));

        //для списка позиций
        ((RecyclerView) context.findViewById(ResourceIds.recyclerView)).addOnScrollListener(new RecyclerView.OnScrollListener()
        {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy)
            {
                // Scrolling moves the list under the button, so its position is recomputed here as
                // well, with the same baseline margin.
                Keyboard.positionBelowKeyboardInList(
                        activityRootView,
                        recyclerView,
                        saveButton,
                        defaultButtonBottomMargin
                );
            }
        });
    }

    @Override
    public IFieldViewListener getFieldsListener()
    {
        return this.formBuilder.getFieldsListener();
    }

    @Override
    public void saveState(Bundle output)
    {
        if (this.dataHolder.getData() != null)
        {
            // Field values are copied back into the structure before it is parcelled, so state
            // restored through the constructor includes edits that have not been saved yet.
            formBuilder.syncStructureWithFormData(this.dataHolder.getData());
            output.putParcelable("DATA", this.dataHolder.getData());
        }
    }

    /**
     * Holds the item being edited; the private constructor leaves creation to the outer
     * controller.
     */
    public static class DataHolder
    {
        private InvoiceGoods data;

        private DataHolder()
        {
        }

        public void createInvoiceGoods(InvoiceGoods invoiceGoods)
        {
            if (invoiceGoods == null)
            {
                boolean isAfterDate = DocumentHelper.isAfterRateChangeDate();
                // The default NDS type depends on DocumentHelper.isAfterRateChangeDate, and the
                // percentage is then derived from that type so the two fields stay consistent.
                String defaultType = isAfterDate ? "ndsFromSetting" : "nds20";

                invoiceGoods = new InvoiceGoods();
                invoiceGoods.setValueByFieldName("NdsType", defaultType);
                invoiceGoods.setValueByFieldName("Nds", Goods.getNDSPercentByType(defaultType));
            }

            data = invoiceGoods;
        }

        public InvoiceGoods getData()
        {
            return data;
        }

        public void setData(InvoiceGoods data)
        {
            this.data = data;
        }
    }

    public static class FormBuilder extends EditFormBuilder
    {
        private String invoiceType;
        private FieldsListener fieldsListener;

        public FormBuilder(String invoiceType)
        {
            this.invoiceType = invoiceType;
        }

        /*This method builds the whole form out of BaseStructure object with fields*/
        public void buildForm(BaseStructure dataModel)
        {
            // The first element maps groups to their fields in sorted order, and the second maps
            // field names to fields. When no form exists for the document type, the method returns
            // with no adapter and no listener.
            Pair<SortedMap<GroupField, List<GroupedField>>, Map<String, FormField>> invoiceFormData = dataModel.getEditFormFieldsById("editForm_" + invoiceType);

            if (invoiceFormData == null) return;

            // Fields get their values from the structure before the group data is synced and
            // before the NdsType check below reads a field value.
            syncFormDataWithStructure(invoiceFormData.second, dataModel);
            this.syncGroupData(invoiceFormData.first.keySet());

            //формируем метку валюты для сумм
            String isoDescName = Currency.NATIONAL.getISOCode();
            String descName = AmountViewFormatter.getDisplayName(isoDescName);
            // The label is the formatter's display name for the national currency when one exists,
            // otherwise the ISO code. Both Sum and Price must be present in the map.
            if (descName != null) isoDescName = descName;
            invoiceFormData.second.get("Sum").setDescription(isoDescName);
            invoiceFormData.second.get("Price").setDescription(isoDescName);

            //устанавливаем видимость и значение для поля cуммы НДС
            FormField ndsFormField = invoiceFormData.second.get("Nds");
            FormField ndsTypeFormField = invoiceFormData.second.get("NdsType");
            String ndsTypeName = DocumentHelper.containsAccountItem(ndsTypeFormField.getValue(), ndsTypeFormField.getDictionaryName())
                    ? ndsTypeFormField.getValue()
                    : "otherNds";

            ndsTypeFormField.setValue(ndsTypeName);
            ndsFormField.setVisible("otherNds".equals(ndsTypeName));

            // Only the first group's field list, in SortedMap order, is handed to the adapter.
            List<GroupedField> descriptions = (List<GroupedField>) invoiceFormData.first.values().toArray()[0];

            RecyclerView recyclerView = this.formView.findViewById(ResourceIds.recyclerView);
            recyclerView.setHasFixedSize(true);
            recyclerView.setLayoutManager(new LinearLayoutManager(this.formView.getContext()));

            // The listener keeps the RecyclerView so it can reach the adapter's fields map
            // whenever a field event arrives.
            this.fieldsListener = new FieldsListener(
                    recyclerView,
                    invoiceType
            );

            InvoiceGoodsRVAdapter adapter = new InvoiceGoodsRVAdapter();
            adapter.setFieldsListener(fieldsListener);
            adapter.setData(descriptions);

            recyclerView.setAdapter(adapter);

            adapter.notifyDataSetChanged();
        }

        public FieldsListener getFieldsListener()
        {
            return fieldsListener;
        }
    }

    /**
     * On failed validation checkControls has already shown the error dialog and the activity stays
     * open; on success the synced item is returned with RESULT_OK.
     */
    private void onSaveButtonClick()
    {
        //проверяем значения полей ввода
        if (((FieldsListener) this.getFieldsListener()).checkControls())
        {
            this.formBuilder.syncStructureWithFormData(this.dataHolder.getData());
            Intent result = new Intent();

            // All original extras are echoed back, such as DocumentType, with DATA overwritten by
            // the edited item.
            result.putExtras(context.getIntent().getExtras());
            result.putExtra("DATA", this.dataHolder.getData());
            context.setResult(Activity.RESULT_OK, result);
            context.finish();
        }
    }

    /**
     * Receives field, dictionary and setup callbacks from the form widgets and applies
     * calculations and validation to the adapter's fields map; the empty overrides are events this
     * form ignores.
     */
    public static class FieldsListener implements IFieldAdvancedListener, DictionaryCloseListener, FormSetup
    {
        private static final String AMOUNT_FIELD_NAME = "Sum";
        private static final String PRICE_PER_UNIT_FIELD_NAME = "Price";
        /**
         * "Amount" holds the quantity, while the line total is held in "Sum".
         */
        private static final String QUANTITY_FIELD_NAME = "Amount";
        private static final String NDS_TYPE_FIELD_NAME = "NdsType";
        private static final String NDS_PERCENT_FIELD_NAME = "Nds";
        private static final String NAME_FIELD_NAME = "Name";
        private static final String UNIT_FIELD_NAME = "Units";

        private String invoiceType;

        private RecyclerView recyclerView;

        public FieldsListener(RecyclerView recyclerView, String invoiceType)
        {
            this.recyclerView = recyclerView;
            this.invoiceType = invoiceType;
        }

        @Override
        public void onSelectDate(Bundle data)
        {
        }

        @Override
        public void onClearDate(Bundle data)
        {
        }

        @Override
        public void onClick(View v)
        {
        }

        @Override
        public void onChange(View v)
        {
            String onChangeHandlerName = ((FormFieldWidget) v).getFormField().getOnChangeHandlerName();
            // The handler name comes from the field definition, and this listener is passed as the
            // target, so the behaviour on change is chosen by the form definition.
            HandlerInvoker.invoke(this, onChangeHandlerName);
        }

        //Call dictionary from widget
        @Override
        public void onCallDictionary(View v)
        {
            DictionaryFieldWidget widget = (DictionaryFieldWidget) v;
            String dictionaryName = widget.getFormField().getDictionaryName();

            Bundle dicParams = new Bundle();
            dicParams.putString("DictionaryName", dictionaryName);

            if ("GoodsService".equals(dictionaryName))
            {
                // Only the goods/services dictionary also receives the document type; other
                // dictionaries get just their name.
                dicParams.putString("DocumentType", this.invoiceType);
            }

            FormUiUtils.openDictionary(
                    (AppCompatActivity) recyclerView.getContext(),
                    dicParams,
                    this,
                    widget.getFormField()
            );
        }

        @Override
        public void onLostFocus(View v)
        {
            FormFieldWidget widget = (FormFieldWidget) v;
            // The NDS percentage field is only mask-formatted on losing focus, while every other
            // field runs its configured lost-focus handler instead.
            if (NDS_PERCENT_FIELD_NAME.equals(widget.getFormField().getName()))
            {
                //при необходимости форматируем строку с помощью масок
                FormUiUtils.formatEditTextValue((EditTextFieldWidget) v);
            }
            else
            {
                String onLostFocusHandlerName = widget.getFormField().getOnLostFocusHandlerName();
                HandlerInvoker.invoke(this, onLostFocusHandlerName);
            }

        }

        @Override
        public void setupForm()
        {
        }

        @Override
        public void onAfterSync(View v)
        {
            // After a sync only the NDS percentage field is reformatted, so its displayed value
            // matches the mask applied on losing focus.
            if (NDS_PERCENT_FIELD_NAME.equals(((FormFieldWidget) v).getFormField().getName()))
            {
                //при необходимости форматируем строку с помощью масок
                FormUiUtils.formatEditTextValue((EditTextFieldWidget) v);
            }
        }

        @Override
        public void onDictionaryClosed(Bundle data)
        {
            // A closed dictionary carries the chosen item, while a dismissed one carries nothing
            // and is ignored.
            this.onDictionaryItemChosen(data);
        }

        @Override
        public void onDictionaryDismissed(Bundle data)
        {
        }

        @Override
        public void onCallDatePicker(View v)
        {
        }

        /* Validates the form fields and shows the collected errors, if any */
        @Override
        public boolean checkControls()
        {
            // Messages are collected and separated by newlines, with the separator added only once
            // something is already in the list, so all problems appear in one dialog.
            StringBuilder errorsList = new StringBuilder();

            Map<String, FormField> fieldsMap = ((FieldsMapProvider) this.recyclerView.getAdapter()).getFieldsMap();

            //Item Name
            if (TextUtils.isEmpty(fieldsMap.get(NAME_FIELD_NAME).getValue()))
            {
                errorsList.append(LocalizationUtils.getLocalizedString(this.recyclerView.getContext(), StringIds.goodsNameNotSpecified));
            }

            // The default 0.0 makes an empty or unparsable price count as missing, the same as an
            // explicit zero.
            if (ValueParser.parseDouble(fieldsMap.get(PRICE_PER_UNIT_FIELD_NAME).getValue(), 0.0).equals(0.0))
            {
                if (errorsList.length() > 0)
                    errorsList.append("\n");

                errorsList.append(LocalizationUtils.getLocalizedString(this.recyclerView.getContext(), StringIds.goodsPriceNotSpecified));
            }

            if (ValueParser.parseDouble(fieldsMap.get(QUANTITY_FIELD_NAME).getValue(), 0.0).equals(0.0))
            {
                if (errorsList.length() > 0)
                    errorsList.append("\n");

                errorsList.append(LocalizationUtils.getLocalizedString(this.recyclerView.getContext(), StringIds.goodsQuantityNotSpecified));
            }


            // For "otherNds" the manually entered percentage must be nonzero. For any other type
            // only a non-empty value is required, so a type whose percentage is "0" passes.
            if ("otherNds".equals(fieldsMap.get(NDS_TYPE_FIELD_NAME).getValue()))
            {
                if (Double.compare(ValueParser.parseDouble(fieldsMap.get(NDS_PERCENT_FIELD_NAME).getValue(), 0.0), 0.0d) == 0)
                {
                    if (errorsList.length() > 0)
                        errorsList.append("\n");
                    errorsList.append(LocalizationUtils.getLocalizedString(this.recyclerView.getContext(), StringIds.warningNdsEmpty));
                }
            }
            else
            {
                if (TextUtils.isEmpty(fieldsMap.get(NDS_PERCENT_FIELD_NAME).getValue()))
                {
                    if (errorsList.length() > 0)
                        errorsList.append("\n");
                    errorsList.append(LocalizationUtils.getLocalizedString(this.recyclerView.getContext(), StringIds.goodsNdsNotSpecified));
                }
            }

            // Any collected error shows a warning dialog and blocks saving by returning false.
            if (errorsList.length() > 0)
            {
                //показываем список ошибок на форме
                DialogHelper.showWarningDialog((AppCompatActivity) this.recyclerView.getContext(), errorsList.toString());
                return false;
            }

            return true;
        }

        public void calcTotalAmount()
        {

            Map<String, FormField> fieldsMap = ((FieldsMapProvider) this.recyclerView.getAdapter()).getFieldsMap();

            double itemPrice = ValueParser.parseDouble(fieldsMap.get(PRICE_PER_UNIT_FIELD_NAME).getValue(), 0.0d);
            double count = ValueParser.parseDouble(fieldsMap.get(QUANTITY_FIELD_NAME).getValue(), 0.0);
            // BigDecimal avoids binary rounding in the product; for example, price 12.345 times
            // quantity 3 gives 37.035, which HALF_UP at scale 2 turns into 37.04. An unparsable
            // price or quantity counts as 0 and gives 0.0.
            double totalCost = BigDecimal.valueOf(itemPrice).multiply(BigDecimal.valueOf(count)).setScale(2, RoundingMode.HALF_UP).doubleValue();
            // Double.toString drops trailing zeros, so a total of 10 is stored as "10.0", not
            // "10.00".
            fieldsMap.get(AMOUNT_FIELD_NAME).setValue(Double.valueOf(totalCost).toString());

            ((InvoiceGoodsRVAdapter) this.recyclerView.getAdapter()).notifyFieldChanged(
                    fieldsMap.get(AMOUNT_FIELD_NAME)
            );
        }

        public void onChangeNDSType()
        {
            Map<String, FormField> fieldsMap = ((FieldsMapProvider) this.recyclerView.getAdapter()).getFieldsMap();

            // When ValueParser.valueOrDefault treats the NdsType value as absent, "noNds" is used
            // and written back, so the field never stays blank after a change.
            String selectedType = ValueParser.valueOrDefault(fieldsMap.get(NDS_TYPE_FIELD_NAME).getValue(), "noNds");

            fieldsMap.get(NDS_TYPE_FIELD_NAME).setValue(selectedType);
            fieldsMap.get(NDS_PERCENT_FIELD_NAME).setValue(String.valueOf(Goods.getNDSPercentByType(selectedType)));
            // The percentage always follows the selected type, and the field is editable only for
            // "otherNds"; a full rebind is needed because visibility changes the row layout.
            fieldsMap.get(NDS_PERCENT_FIELD_NAME).setVisible("otherNds".equals(selectedType));


            this.recyclerView.getAdapter().notifyDataSetChanged();
        }

        private void onDictionaryItemChosen(Bundle data)
        {
            // Reads the dictionary name and the chosen item from the keys that the dictionary
            // result bundle carries.
            dictionaryCallback(data.getString("DictionaryName"), (ContentValues) data.getParcelable("DictionaryItemData"));
        }

        private void dictionaryCallback(String dictionaryName, ContentValues data)
        {
            Map<String, FormField> fieldsMap = ((FieldsMapProvider) this.recyclerView.getAdapter()).getFieldsMap();

            switch (dictionaryName)
            {
                case "Unit":
                    fieldsMap.get(UNIT_FIELD_NAME).setValue(data.getAsString("Name"));
                    break;
                case "GoodsService":
                    FormField ndsTypeFormField = fieldsMap.get(NDS_TYPE_FIELD_NAME);

                    // Uses the same rule as buildForm: an NDS type from the goods item that is not
                    // in the NdsType dictionary becomes "otherNds".
                    String ndsType = DocumentHelper.containsAccountItem(data.getAsString("NdsType"), ndsTypeFormField.getDictionaryName())
                            ? data.getAsString("NdsType")
                            : "otherNds";

                    ndsTypeFormField.setValue(ndsType);

                    // The percentage is copied from the goods item itself rather than derived from
                    // the type, so a custom rate carried by the item is kept.
                    fieldsMap.get(NDS_PERCENT_FIELD_NAME).setValue(data.getAsString("Nds"));
                    fieldsMap.get(NDS_PERCENT_FIELD_NAME).setVisible("otherNds".equals(ndsType));

                    fieldsMap.get(PRICE_PER_UNIT_FIELD_NAME).setValue(data.getAsString("Price"));
                    fieldsMap.get(NAME_FIELD_NAME).setValue(data.getAsString("Name"));
                    fieldsMap.get(UNIT_FIELD_NAME).setValue(data.getAsString("Units"));

                    // The price has just changed, so the total is recomputed from it and the
                    // quantity already entered.
                    this.calcTotalAmount();
                    this.recyclerView.getAdapter().notifyDataSetChanged();
                    break;
            }

            this.recyclerView.getAdapter().notifyDataSetChanged();
        }
    }

    /**
     * Static entry point for the same save action, using the same shared debounce timestamp as the
     * button listener, so a click through either path blocks the other for 1000 ms.
     */
    public static void handleSaveClick(InvoiceGoodsFormController controller, View view) {
        //защита от двойного нажатия
        if ((SystemClock.elapsedRealtime() - controller.saveBtnLastClickTime) < 1000) return;
        controller.saveBtnLastClickTime = SystemClock.elapsedRealtime();
        Keyboard.clearFocusAndHideKeyboard(controller.context);
        controller.onSaveButtonClick();
    }
}
