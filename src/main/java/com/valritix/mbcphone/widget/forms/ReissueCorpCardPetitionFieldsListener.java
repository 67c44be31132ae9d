/*
 * Keeps the dependent fields of a corporate card reissue form consistent with each other. A
 * dictionary choice arrives as a Bundle through onDictionaryClosed; dictionaryCallback writes the
 * chosen row into the field map that the RecyclerView's adapter provides, keyed by field name, and
 * then recomputes which dependent fields are shown, editable or cleared. setupForm applies the
 * same visibility rules to the values already in the map when the form is first shown. Boolean
 * flags are stored in fields as the strings "1" and "0", and the setup methods test only for "1".
 * The adapter must be both a FieldsMapProvider and a DocumentEditFormRVAdapter, because the
 * methods cast it to each.
 */
package com.valritix.mbcphone.widget.forms;

import android.content.ContentValues;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import app.callbacks.DictionaryCloseListener;
import app.callbacks.FieldsMapProvider;

import com.valritix.mbcphone.adapters.DocumentEditFormRVAdapter;
import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.interfaces.IDocumentFormFieldsListener;
import com.valritix.mbcphone.interfaces.IFieldAdvancedListener;
import com.valritix.mbcphone.screen.model.docs.bank.Office;
import com.valritix.mbcphone.toolset.utils.FormUiUtils;
import com.valritix.mbcphone.widget.fields.DictionaryFieldWidget;
import com.valritix.mbcphone.widget.fields.FormFieldWidget;
import com.valritix.mbcphone.widget.fields.model.FormField;
import com.valritix.mbcphone.widget.fields.model.WidgetType;

import java.util.Map;

import handlers.HandlerInvoker;

public class ReissueCorpCardPetitionFieldsListener implements IFieldAdvancedListener, IDocumentFormFieldsListener,
    DictionaryCloseListener {
    /**
     * Every method gets its field map, and the activity context, through this view's adapter.
     */
    private final RecyclerView recyclerView;

    /**
     * Read once in the constructor from the client config. When true, the delivery place and
     * delivery type name stay hidden whatever delivery type is chosen.
     */
    private final boolean isNewIC;
    /**
     * Lazily loaded setting behind isCorpCardDep; null means it has not been read yet.
     */
    private          String  corpCardDep;

    /**
     * Copies the delivery place text into DeliveryAddressFull. setupDeliveryPlace copies it back
     * into DeliveryPlace when the address-required type is shown again. No code in this class
     * calls it; a field can name it as its lost-focus handler, which onLostFocus hands to
     * HandlerInvoker.
     */
    public void onDeliveryPlaceLostFocus() {
        @SuppressWarnings("unchecked") Map<String, FormField> fieldsMap
            = ((FieldsMapProvider) this.recyclerView.getAdapter()).getFieldsMap();

        FormField deliveryAddressFull = fieldsMap.get("DeliveryAddressFull");
        FormField deliveryPlace       = fieldsMap.get("DeliveryPlace");

        deliveryAddressFull.setValue(deliveryPlace.getValue());
    }

    /**
     * Maps each dictionary's columns onto form fields, then refreshes the adapter. An unknown
     * dictionary name changes no values but still refreshes.
     */
    private void dictionaryCallback(final String dictionaryName, ContentValues item) {
        @SuppressWarnings("unchecked") Map<String, FormField> fieldsMap
            = ((FieldsMapProvider) this.recyclerView.getAdapter()).getFieldsMap();

        switch (dictionaryName) {
            case "CCDeliveryType":
                String  deliveryIdVal            = item.getAsString("BankRecordID");
                String  deliveryTypeNameVal      = item.getAsString("Name");
                boolean isDeliveryAddressPresent = item.getAsBoolean("IsAddressRequired");

                fieldsMap.get("DeliveryId").setValue(deliveryIdVal);
                fieldsMap.get("DeliveryTypeName").setValue(deliveryTypeNameVal);
                // Stored as "1" or "0" so that setupDeliveryPlace can test it with "1".equals.
                fieldsMap.get("IsDeliveryAddressRequired").setValue(isDeliveryAddressPresent ? "1" : "0");

                // The old place is cleared before setupDeliveryPlace runs, so the place is rebuilt
                // from empty. For an address-required type it is filled from the just-cleared
                // DeliveryAddressFull, leaving it blank.
                onDeliveryTypeChanged();
                setupDeliveryPlace();
                break;

            case "CCReason":
                String  reasonVal                  = item.getAsString("BankRecordID");
                String  reasonTextVal              = item.getAsString("Name");
                boolean isAnotherReason            = item.getAsBoolean("IsOtherReason");
                boolean isChangeHolderNameReason   = item.getAsBoolean("IsChangeHolderNameReason");

                fieldsMap.get("ReasonId").setValue(reasonVal);
                fieldsMap.get("ReasonText").setValue(reasonTextVal);
                fieldsMap.get("AnotherReason").setValue(isAnotherReason ? "1" : "0");
                fieldsMap.get("IsChangeHolderNameReason").setValue(isChangeHolderNameReason ? "1" : "0");

                // These clear and hide ReasonFullText, NewHolderName and NewEmbossedName when the
                // new reason does not call for them.
                setupReasonFields();
                setupHolderNameFields();
                break;

            case "BranchesMapViewMode":
            case "Branches":
                // The two branch dictionaries use different columns. For "Branches" the id comes
                // from Value and the name from Description; for "BranchesMapViewMode" they come
                // from BankRecordID and Name.
                String deliveryIdName = "Branches".equals(dictionaryName)
                                            ? "Value" : "BankRecordID";

                String deliveryPlaceNameVal = "Branches".equals(dictionaryName)
                                                  ? "Description" : "Name";
                fieldsMap.get("DeliveryBranchId").setValue(item.getAsString(deliveryIdName));
                fieldsMap.get("DeliveryPlace").setValue(item.getAsString(deliveryPlaceNameVal));
                break;

            default:
                break;
        }

        // Redraws every row so the new values and visibility appear.
        this.recyclerView.getAdapter().notifyDataSetChanged();
    }

    /**
     * Returns true only for the setting value "1". If the store returns null, the cache stays null
     * and the setting is read again on the next call.
     */
    private boolean isCorpCardDep() {
        if (this.corpCardDep == null) {
            this.corpCardDep = MBSClient.getAppContext().getSettings().getSettingsStore()
                                   .getSettingValue("CorpCard", "CorpCardDep");
        }

        return "1".equals(this.corpCardDep);
    }

    /**
     * Clears the branch id, address and place, so a place picked for the previous delivery type
     * does not stay with the new one.
     */
    private void onDeliveryTypeChanged() {
        @SuppressWarnings("unchecked") Map<String, FormField> fieldsMap
            = ((FieldsMapProvider) this.recyclerView.getAdapter()).getFieldsMap();

        /* Reset delivery place fields */
        fieldsMap.get("DeliveryBranchId").setValue("");
        fieldsMap.get("DeliveryAddressFull").setValue("");
        fieldsMap.get("DeliveryPlace").setValue("");
    }

    /**
     * Reads the dictionary name and the chosen row from the keys "DictionaryName" and
     * "DictionaryItemData".
     */
    private void onDictionaryItemChosen(Bundle action) {
        String       dictName = action.getString("DictionaryName");
        ContentValues item    = action.getParcelable("DictionaryItemData");

        dictionaryCallback(dictName, item);
    }

    private void setupDeliveryPlace() {
        /* Show/Hide delivery place. */
        @SuppressWarnings("unchecked") Map<String, FormField> fieldsMap
            = ((FieldsMapProvider) this.recyclerView.getAdapter()).getFieldsMap();

        if (this.isNewIC) {
            /* Hide "Delivery place" and "Delivery type name" */
            fieldsMap.get("DeliveryPlace").setVisible(false);
            fieldsMap.get("DeliveryTypeName").setVisible(false);
        } else {

            /* Set delivery place's fields depending on chosen delivery type */
            boolean isChosenDeliveryType     = !TextUtils.isEmpty(fieldsMap.get("DeliveryId").getValue());
            boolean isDeliveryAddressPresent = "1".equals(fieldsMap.get("IsDeliveryAddressRequired").getValue());

            FormField deliveryPlaceField = fieldsMap.get("DeliveryPlace");

            deliveryPlaceField.setVisible(isChosenDeliveryType);
            // An address-required type turns the place into editable free text. Otherwise it
            // becomes a non-editable dictionary picker of branches.
            deliveryPlaceField.setWidgetType(
                isDeliveryAddressPresent ? WidgetType.EDIT_TEXT : WidgetType.DICTIONARY);
            deliveryPlaceField.setEditable(isDeliveryAddressPresent);

            if (isDeliveryAddressPresent) {
                deliveryPlaceField.setValue(fieldsMap.get("DeliveryAddressFull").getValue());
            } else {
                // The dictionary name chosen here decides which branch list onCallDictionary opens
                // and which column mapping dictionaryCallback applies.
                deliveryPlaceField.setDictionaryName(
                    isCorpCardDep()
                        ? "BranchesMapViewMode"
                        : "Branches");
            }
        }
        ((DocumentEditFormRVAdapter) this.recyclerView.getAdapter()).updateDataSetVisibility();
    }

    private void setupHolderNameFields() {
        @SuppressWarnings("unchecked") Map<String, FormField> fieldsMap
            = ((FieldsMapProvider) this.recyclerView.getAdapter()).getFieldsMap();

        // For example, a reason row with IsChangeHolderNameReason true stores "1", so both name
        // fields are shown. Any other value hides them.
        boolean isNewHolderNameRequired = "1".equals(fieldsMap.get("IsChangeHolderNameReason").getValue());

        // Hidden name fields are emptied so that stale names do not stay in the document.
        if (!isNewHolderNameRequired) {
            fieldsMap.get("NewHolderName").setValue("");
            fieldsMap.get("NewEmbossedName").setValue("");
        }

        fieldsMap.get("NewHolderName").setVisible(isNewHolderNameRequired);
        fieldsMap.get("NewEmbossedName").setVisible(isNewHolderNameRequired);
    }

    private void setupReasonFields() {
        @SuppressWarnings("unchecked") Map<String, FormField> fieldsMap
            = ((FieldsMapProvider) this.recyclerView.getAdapter()).getFieldsMap();

        boolean isAnotherReason = "1".equals(fieldsMap.get("AnotherReason").getValue());

        // Any reason other than "another reason" empties the free-text reason before hiding it.
        if (!isAnotherReason) {
            fieldsMap.get("ReasonFullText").setValue("");
        }

        fieldsMap.get("ReasonFullText").setVisible(isAnotherReason);
    }

    public ReissueCorpCardPetitionFieldsListener(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        this.isNewIC = MBSClient.getAppContext().getMainDataManager().clientConfig.isNewIC();
    }

    @Override
    public void setupForm() {
        // Works only from values already in the map, so an edited document opens with the fields
        // its stored flags call for.
        setupReasonFields();
        setupHolderNameFields();
        setupDeliveryPlace();
    }

    @Override
    public void onDictionaryClosed(Bundle action) {
        onDictionaryItemChosen(action);
    }

    @Override
    public void onDictionaryDismissed(Bundle action) {
        /* No action required */
    }

    @Override
    public void updateDocumentNumber(String documentNumber) {
        /* No action required */
    }

    @Override
    public boolean checkControls() {
        // No validation is done here; the form is always reported as valid.
        return true;
    }

    @Override
    public void onLostFocus(View view) {
        // The view must be a FormFieldWidget. The handler to run is the name configured on its
        // form field, and this listener is passed to HandlerInvoker with it.
        FormField field = ((FormFieldWidget) view).getFormField();
        HandlerInvoker.invokeHandler(this, field.getOnLostFocusHandlerName());
    }

    @Override
    public void onCallDictionary(View view) {
        DictionaryFieldWidget dictionaryView     = (DictionaryFieldWidget) view;
        FormField             assocFormFieldVal  = dictionaryView.getFormField();
        String                assocFormFieldName = assocFormFieldVal.getDictionaryName();

        Bundle action = new Bundle();
        // Starts from the activity's intent extras, then adds the dictionary name and a fixed
        // "RERELEASE" service action.
        action.putAll(((AppCompatActivity) recyclerView.getContext()).getIntent().getExtras());
        action.putString("DictionaryName", assocFormFieldName);
        action.putString("CORP_CARD_SERVICE_ACTION", "RERELEASE");

        // Only the map-view branch dictionary also gets an office TYPE value for card reissue.
        if ("BranchesMapViewMode".equals(assocFormFieldName)) {
            action.putInt("TYPE", Office.TYPE_REISSUE_COR_CARD);
        }

        FormUiUtils.openDictionary((AppCompatActivity) recyclerView.getContext(),
            action, this, dictionaryView.getFormField());
    }

    @Override
    public void onCallDatePicker(View view) { }

    @Override
    public void onSelectDate(Bundle action) { /* No action required */ }

    @Override
    public void onClearDate(Bundle action) { /* No action required */ }

    @Override
    public void onChange(View view) { /* No action required */ }

    @Override
    public void onClick(View view) { /* No action required */ }
}
