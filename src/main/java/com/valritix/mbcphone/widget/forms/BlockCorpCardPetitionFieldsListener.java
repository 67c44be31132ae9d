/*
 * Drives the dependent fields of a card-blocking form. setupForm hides the ReasonFullText field
 * unless another reason is chosen, hides the temporary-blocking switch when the "CorpCard"
 * functionality setting forbids it, and shows the "dates" subgroup only for temporary blocking.
 * All state lives in the adapter's field map, reached through the RecyclerView, so the adapter
 * must be set and implement FieldsMapProvider (and be a DocumentEditFormRVAdapter for subgroups)
 * before any call. Change and lost-focus events are dispatched by the field's configured handler
 * name through HandlerInvoker. Date-picker and dictionary results are written back into fields,
 * followed by a data-set refresh.
 */
package com.valritix.mbcphone.widget.forms;

import android.content.ContentValues;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.mediarouter.media.CommonCalls;
import androidx.recyclerview.widget.RecyclerView;

import app.callbacks.DictionaryCloseListener;
import app.callbacks.FieldsMapProvider;
import com.valritix.mbcphone.adapters.DocumentEditFormRVAdapter;
import com.valritix.mbcphone.dialogs.DatePickerFragment;
import com.valritix.mbcphone.interfaces.IDocumentFormFieldsListener;
import com.valritix.mbcphone.interfaces.IFieldAdvancedListener;
import com.valritix.mbcphone.structures.SettingKey;
import com.valritix.mbcphone.toolset.utils.FormUiUtils;
import com.valritix.mbcphone.widget.fields.DictionaryFieldWidget;
import com.valritix.mbcphone.widget.fields.FormFieldWidget;
import com.valritix.mbcphone.widget.fields.SelectDateFieldWidget;
import com.valritix.mbcphone.widget.fields.model.FormField;
import com.valritix.mbcphone.widget.fields.model.SubgroupField;

import handlers.HandlerInvoker;

import java.util.Map;

public class BlockCorpCardPetitionFieldsListener
        implements IFieldAdvancedListener, IDocumentFormFieldsListener, DictionaryCloseListener {

    private static final String DATES_SUBGROUP_NAME = "dates";

    private RecyclerView recyclerView;

    public BlockCorpCardPetitionFieldsListener(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    @Override
    public void setupForm() {
        // Order matters: setupTemporaryBlocking may force IsTemporaryBlocking to "0" before
        // setupBlockDates reads it, so the dates subgroup is hidden whenever temporary blocking is
        // disabled by the setting.
        setupReasonFields();
        setupTemporaryBlocking();
        setupBlockDates();
    }

    /**
     * Only the "CCReason" dictionary updates fields; for any other name the switch does nothing,
     * but the adapter is still refreshed.
     */
    private void dictionaryCallback(String dictionaryName, ContentValues data) {
        @SuppressWarnings("unchecked")
        Map<String, FormField> fieldsMap = ((FieldsMapProvider) recyclerView.getAdapter()).getFieldsMap();
        switch (dictionaryName) {
            case "CCReason":
                String reason = data.getAsString("BankRecordID");
                String reasonText = data.getAsString("Name");
                // The chosen reason's other-reason flag becomes AnotherReason: true gives "1", so
                // ReasonFullText is shown; false gives "0", so it is cleared and hidden.
                boolean isOtherReason = data.getAsBoolean("IsOtherReason");

                fieldsMap.get("ReasonId").setValue(reason);
                fieldsMap.get("ReasonText").setValue(reasonText);
                fieldsMap.get("AnotherReason").setValue(isOtherReason ? "1" : "0");
                // Re-run so the free-text reason field follows the flag just written.
                setupReasonFields();
                break;
        }
        recyclerView.getAdapter().notifyDataSetChanged();
    }

    /**
     * Unpacks the bundle delivered by onDictionaryClosed under the "DictionaryName" and
     * "DictionaryItemData" keys.
     */
    private void onDictionaryItemChosen(Bundle args) {
        String dictionaryName = args.getString("DictionaryName");
        ContentValues dictionaryItemData = args.getParcelable("DictionaryItemData");
        dictionaryCallback(dictionaryName, dictionaryItemData);
    }

    /**
     * Shows the "dates" subgroup only when IsTemporaryBlocking is exactly "1"; "0", an empty
     * string or null all hide it. updateDataSetVisibility is then called so the adapter's rows
     * follow the subgroup flag.
     */
    private void setupBlockDates() {
        Map<String, FormField> fieldsMap = ((FieldsMapProvider) recyclerView.getAdapter()).getFieldsMap();
        FormField fakeBlockingFieldForTempBlocking = fieldsMap.get("IsTemporaryBlocking");
        boolean temporaryBlocking = "1".equals(fakeBlockingFieldForTempBlocking.getValue());

        Map<String, SubgroupField> subgroups = ((DocumentEditFormRVAdapter) recyclerView.getAdapter()).getSubgroupsMap();
        SubgroupField datesGroup = subgroups.get(DATES_SUBGROUP_NAME);
        datesGroup.setVisible(temporaryBlocking);

        ((DocumentEditFormRVAdapter) recyclerView.getAdapter()).updateDataSetVisibility();
    }

    /**
     * When AnotherReason is not "1", ReasonFullText is emptied as well as hidden, so text typed
     * for an earlier "other" reason is not kept.
     */
    private void setupReasonFields() {
        Map<String, FormField> fieldsMap = ((FieldsMapProvider) recyclerView.getAdapter()).getFieldsMap();
        FormField fakeBlockingFieldForReasonText = fieldsMap.get("AnotherReason");
        boolean reasonTextVisible = "1".equals(fakeBlockingFieldForReasonText.getValue());
        if (!reasonTextVisible) {
            fieldsMap.get("ReasonFullText").setValue("");
        }
        fieldsMap.get("ReasonFullText").setVisible(reasonTextVisible);
    }

    private void setupTemporaryBlocking() {
        // A null setting or "1" keeps the switch visible; any other value, for example "0", hides
        // it.
        String tempBlocking = CommonCalls.functionalitySettings().getSettingValue("CorpCard",
                SettingKey.CORP_CARD_TEMPORARY_BLOCK.toString());
        // A missing setting allows temporary blocking
        boolean visible = tempBlocking == null || "1".equals(tempBlocking);

        Map<String, FormField> fieldsMap = ((FieldsMapProvider) recyclerView.getAdapter()).getFieldsMap();
        fieldsMap.get("IsTemporaryBlocking").setVisible(visible);

        // With the switch hidden, the document is forced to a permanent block with both dates
        // cleared, whatever was entered before.
        if (!visible) {
            fieldsMap.get("BlockTypeSystemName").setValue("PERMANENT");
            fieldsMap.get("IsTemporaryBlocking").setValue("0");
            fieldsMap.get("StartBlockDate").setValue("");
            fieldsMap.get("EndBlockDate").setValue("");
        }
    }

    @Override
    public boolean checkControls() {
        // No validation is done here; the form always passes.
        return true;
    }

    @Override
    public void onChange(View sender) {
        FormFieldWidget widget = (FormFieldWidget) sender;
        String actionName = widget.getFormField().getOnChangeHandlerName();
        // The handler name comes from the field definition; HandlerInvoker resolves it against
        // this listener.
        HandlerInvoker.invokeHandler(this, actionName);
    }

    /**
     * Maps IsTemporaryBlocking "1" to "TEMPORARY" and any other value to "PERMANENT". It then
     * clears both dates, so dates from the previous choice are not carried over, and updates
     * subgroup visibility before refreshing.
     */
    public void onBlockingTypeChanged() {
        Map<String, FormField> fieldsMap = ((FieldsMapProvider) recyclerView.getAdapter()).getFieldsMap();
        FormField fakeBlockingFieldForTempBlocking = fieldsMap.get("IsTemporaryBlocking");
        boolean temporaryBlocking = "1".equals(fakeBlockingFieldForTempBlocking.getValue());

        String systemName = temporaryBlocking ? "TEMPORARY" : "PERMANENT";

        fieldsMap.get("BlockTypeSystemName").setValue(systemName);
        fieldsMap.get("StartBlockDate").setValue("");
        fieldsMap.get("EndBlockDate").setValue("");

        setupBlockDates();
        recyclerView.getAdapter().notifyDataSetChanged();
    }

    @Override
    public void onLostFocus(View sender) {
        HandlerInvoker.invokeHandler(this, ((FormFieldWidget) sender).getFormField().getOnLostFocusHandlerName());
    }

    @Override
    public void onClick(View sender) {

    }

    @Override
    public void updateDocumentNumber(String docNumber) {
        // do nothing
    }

    /**
     * The field's current value, if any, is parsed as a long and passed as "Date". "FieldName" is
     * passed so that onSelectDate or onClearDate can find the same field later. The RecyclerView's
     * context must be an AppCompatActivity.
     */
    @Override
    public void onCallDatePicker(View sender) {
        SelectDateFieldWidget widget = (SelectDateFieldWidget) sender;
        FormField field = widget.getFormField();
        Bundle bundle = new Bundle();
        if (!TextUtils.isEmpty(field.getValue())) {
            bundle.putLong("Date", Long.valueOf(field.getValue()));
        }
        bundle.putString("FieldName", field.getName());
        DatePickerFragment newFragment = new DatePickerFragment();
        newFragment.setArguments(bundle);
        newFragment.setOnDateSetListener(this);
        newFragment.show(((AppCompatActivity) recyclerView.getContext()).getSupportFragmentManager(),
                "datePicker");
    }

    /**
     * The dictionary request carries the activity's intent extras plus the dictionary name and the
     * CORP_CARD_SERVICE_ACTION "BLOCKING". This listener is passed in, so the choice comes back
     * through onDictionaryClosed.
     */
    @Override
    public void onCallDictionary(View sender) {
        @SuppressWarnings("rawtypes")
        DictionaryFieldWidget widget = ((DictionaryFieldWidget) sender);
        String dictionaryName = widget.getFormField().getDictionaryName();

        Bundle bundle = new Bundle();
        bundle.putAll(((AppCompatActivity) recyclerView.getContext()).getIntent().getExtras());
        bundle.putString("DictionaryName", dictionaryName);

        bundle.putString("CORP_CARD_SERVICE_ACTION", "BLOCKING");
        FormUiUtils.openDictionary(
                (AppCompatActivity) recyclerView.getContext(),
                bundle,
                this,
                widget.getFormField()
        );
    }

    /**
     * Sets the named field to null; unknown field names are ignored without a refresh.
     */
    @Override
    public void onClearDate(Bundle args) {
        String fieldName = args.getString("FieldName");

        @SuppressWarnings("unchecked")
        Map<String, FormField> fieldsMap = ((FieldsMapProvider) recyclerView.getAdapter()).getFieldsMap();
        FormField field = fieldsMap.get(fieldName);
        if (field != null) {
            field.setValue(null);
            recyclerView.getAdapter().notifyDataSetChanged();
        }
    }

    /**
     * Stores the picked long as a decimal string, e.g. 42 becomes "42"; unknown field names are
     * ignored.
     */
    @Override
    public void onSelectDate(Bundle args) {
        String fieldName = args.getString("FieldName");
        long date = args.getLong("Date");

        @SuppressWarnings("unchecked")
        Map<String, FormField> fieldsMap = ((FieldsMapProvider) recyclerView.getAdapter()).getFieldsMap();
        FormField field = fieldsMap.get(fieldName);
        if (field != null) {
            field.setValue(String.valueOf(date));
            recyclerView.getAdapter().notifyDataSetChanged();
        }
    }

    @Override
    public void onDictionaryClosed(Bundle args) {
        onDictionaryItemChosen(args);
    }

    @Override
    public void onDictionaryDismissed(Bundle data) {

    }
}
