/*
 * Drives a payment document form whose fields are looked up by name in the RecyclerView adapter's
 * field map. It shows, hides and clears dependent fields, enables the build button, and assembles
 * the ground text from the entered values. Widget events arrive through the interface methods,
 * which pass the handler names stored on each field to HandlerInvoker together with this object.
 * All state lives in the shared field map: each setup step changes values and visibility there,
 * then asks the adapter to refresh. setupFormByData prepares the form from existing data, and
 * onBuildGroundBtnClick joins the values picked by buildZHKUFieldsList into GroundFinalValue and
 * ZHKUText.
 */
package com.valritix.mbcphone.widget.forms;

import android.app.Activity;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.util.Pair;
import androidx.recyclerview.widget.RecyclerView;

import app.callbacks.FieldsMapProvider;
import app.format.DateUtils;
import app.format.DocumentHelper;
import app.format.FieldValidator;
import app.resources.ResourceIds;
import app.resources.StringIds;

import com.valritix.mbcphone.adapters.DocumentEditFormRVAdapter;
import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.dialogs.DatePickerFragment;
import com.valritix.mbcphone.interfaces.IFieldAdvancedListener;
import com.valritix.mbcphone.toolset.LocalizationUtils;
import com.valritix.mbcphone.toolset.utils.DialogHelper;
import com.valritix.mbcphone.view.Keyboard;
import com.valritix.mbcphone.widget.fields.FormFieldWidget;
import com.valritix.mbcphone.widget.fields.SelectDateFieldWidget;
import com.valritix.mbcphone.widget.fields.model.FormField;

import handler.HandlerInvoker;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ZHKUPaymentFieldsListener implements IFieldAdvancedListener {

    /**
     * Its adapter must implement FieldsMapProvider and also be a DocumentEditFormRVAdapter, and
     * its context must be an AppCompatActivity, because the methods below cast to all three.
     */
    private RecyclerView recyclerView;

    public ZHKUPaymentFieldsListener(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    /**
     * Collects the non-empty values that go into the ground text, in the fixed order they are
     * appended, so reordering the checks reorders the output. Every looked-up name must exist in
     * the map, or get() returns null and getValue() fails.
     */
    private List<Pair<String, String>> buildZHKUFieldsList() {
        Map<String, FormField> fieldsMap = ((FieldsMapProvider) recyclerView.getAdapter()).getFieldsMap();
        List<Pair<String, String>> fieldList = new ArrayList<>();



        if(!TextUtils.isEmpty(fieldsMap.get("DocumentId").getValue())) {
            fieldList.add(new Pair<>("DocumentId", fieldsMap.get("DocumentId").getValue()));
        }

        if(!TextUtils.isEmpty(fieldsMap.get("ZHKUId").getValue())) {
            fieldList.add(new Pair<>("ZHKUId", fieldsMap.get("ZHKUId").getValue()));
        }

        if(!TextUtils.isEmpty(fieldsMap.get("CommonPersonalAccount").getValue())) {
            fieldList.add(new Pair<>("CommonPersonalAccount", fieldsMap.get("CommonPersonalAccount").getValue()));
        }


        // Placement number, room number and the consumer's name or INN are taken only when a
        // placement unique id is present; otherwise they are skipped even if filled.
        boolean uniqueIdIsEmpty = TextUtils.isEmpty(fieldsMap.get("PlacementUniqueId").getValue());
        if(!uniqueIdIsEmpty) {
            fieldList.add(new Pair<>("PlacementUniqueId", fieldsMap.get("PlacementUniqueId").getValue()));
            if(!TextUtils.isEmpty(fieldsMap.get("PlacementNumber").getValue())) {
                fieldList.add(new Pair<>("PlacementNumber", fieldsMap.get("PlacementNumber").getValue()));
            }
            if(!TextUtils.isEmpty(fieldsMap.get("RoomNumber").getValue())) {
                fieldList.add(new Pair<>("RoomNumber", fieldsMap.get("RoomNumber").getValue()));
            }
            String consumerType = fieldsMap.get("ConsumerType").getValue();
            // ConsumerType "2" selects the physical person name and "1" the legal person INN,
            // matching setupConsumerFields.
            boolean consumerTypeIsPhysical = "2".equals(consumerType);
            boolean consumerTypeIsLegal = "1".equals(consumerType);
            if(consumerTypeIsPhysical && !TextUtils.isEmpty(fieldsMap.get("PhysicalPersonName").getValue())) {
                fieldList.add(new Pair<>("PhysicalPersonName", fieldsMap.get("PhysicalPersonName").getValue()));
            }
            if(consumerTypeIsLegal && !TextUtils.isEmpty(fieldsMap.get("LegalPersonINN").getValue())) {
                fieldList.add(new Pair<>("LegalPersonINN", fieldsMap.get("LegalPersonINN").getValue()));
            }
        }
        // PayPeriod is added only when at least one of placement unique id, ZHKUId or common
        // personal account is set. For example, ZHKUId "123" with a pay period gives the pairs
        // ZHKUId then PayPeriod, while a lone DocumentId gives no PayPeriod.
        boolean zhkuIdOrCommonPersonalAcountIsSet = (!uniqueIdIsEmpty || !TextUtils.isEmpty(fieldsMap.get("ZHKUId").getValue()) || !TextUtils.isEmpty(fieldsMap.get("CommonPersonalAccount").getValue()));
        if(zhkuIdOrCommonPersonalAcountIsSet && !TextUtils.isEmpty(fieldsMap.get("PayPeriod").getValue())) {
            fieldList.add(new Pair<>("PayPeriod", fieldsMap.get("PayPeriod").getValue()));
        }


        return fieldList;
    }

    /**
     * Shows the INN field only for type "1" and the name field only for type "2", and clears
     * whichever one does not belong to the current type. With any other type, both are hidden and
     * the INN is cleared.
     */
    private void setupConsumerFields() {
        Map<String, FormField> fieldsMap = ((FieldsMapProvider) recyclerView.getAdapter()).getFieldsMap();

        String consumerTypePhysical = "2";
        String consumerTypeLegal = "1";

        String consumerType = fieldsMap.get("ConsumerType").getValue();
        fieldsMap.get("LegalPersonINN").setVisible(consumerTypeLegal.equals(consumerType));
        fieldsMap.get("PhysicalPersonName").setVisible(consumerTypePhysical.equals(consumerType));
        if(consumerTypeLegal.equals(consumerType)) {
            fieldsMap.get("PhysicalPersonName").setValue("");
        } else {
            fieldsMap.get("LegalPersonINN").setValue("");
        }
        ((DocumentEditFormRVAdapter) recyclerView.getAdapter()).updateDataSetVisibility();
        ((DocumentEditFormRVAdapter) recyclerView.getAdapter()).notifyFieldChanged(fieldsMap.get("LegalPersonINN"));
        ((DocumentEditFormRVAdapter) recyclerView.getAdapter()).notifyFieldChanged(fieldsMap.get("PhysicalPersonName"));
    }

    private void setupDocumentId() {
        Map<String, FormField> fieldsMap = ((FieldsMapProvider) recyclerView.getAdapter()).getFieldsMap();

        String DOCUMENTID_ON = "1";
        // AddDocumentId holds "1" when switched on. When it is off, DocumentId is both cleared and
        // hidden, so a hidden id never reaches the ground text.
        boolean addDocIdOn = DOCUMENTID_ON.equals(fieldsMap.get("AddDocumentId").getValue());
        if(!addDocIdOn) {
            fieldsMap.get("DocumentId").setValue("");
        }
        fieldsMap.get("DocumentId").setVisible(addDocIdOn);



        ((DocumentEditFormRVAdapter) recyclerView.getAdapter()).updateDataSetVisibility();
        ((DocumentEditFormRVAdapter) recyclerView.getAdapter()).notifyFieldChanged(fieldsMap.get("DocumentId"));
    }

    private void setupUniqueIdDependentFields() {
        Map<String, FormField> fieldsMap = ((FieldsMapProvider) recyclerView.getAdapter()).getFieldsMap();

        // The consumer type selector and the placement number subgroup are shown only while a
        // placement unique id is entered.
        boolean uniqueIdIsEmpty = TextUtils.isEmpty(fieldsMap.get("PlacementUniqueId").getValue());

        fieldsMap.get("ConsumerType").setVisible(!uniqueIdIsEmpty);
        fieldsMap.get("PlacementNumber").getSubgroup().setVisible(!uniqueIdIsEmpty);
        ((DocumentEditFormRVAdapter) recyclerView.getAdapter()).updateDataSetVisibility();
        ((DocumentEditFormRVAdapter) recyclerView.getAdapter()).notifyFieldChanged(fieldsMap.get("ConsumerType"));
        ((DocumentEditFormRVAdapter) recyclerView.getAdapter()).notifyFieldChanged(fieldsMap.get("PlacementNumber"));
        if(!uniqueIdIsEmpty) {
            setupConsumerFields();
        } else {
            // Without a unique id, the consumer type resets to "1" and every placement-dependent
            // value is cleared, so buildZHKUFieldsList and onChangeGroundMainData see no
            // leftovers.
            fieldsMap.get("ConsumerType").setValue("1");
            fieldsMap.get("PhysicalPersonName").setValue("");
            fieldsMap.get("LegalPersonINN").setValue("");
            fieldsMap.get("PlacementNumber").setValue("");
            fieldsMap.get("RoomNumber").setValue("");
        }
    }

    private void setupZHKUId() {
        Map<String, FormField> fieldsMap = ((FieldsMapProvider) recyclerView.getAdapter()).getFieldsMap();

        String ZHKUID_ON = "1";
        // Same pattern as setupDocumentId: AddZHKUId "1" shows ZHKUId, any other value clears and
        // hides it.
        boolean addZHKUIdOn = ZHKUID_ON.equals(fieldsMap.get("AddZHKUId").getValue());
        if(!addZHKUIdOn) {
            fieldsMap.get("ZHKUId").setValue("");
        }
        fieldsMap.get("ZHKUId").setVisible(addZHKUIdOn);



        ((DocumentEditFormRVAdapter) recyclerView.getAdapter()).updateDataSetVisibility();
        ((DocumentEditFormRVAdapter) recyclerView.getAdapter()).notifyFieldChanged(fieldsMap.get("ZHKUId"));

    }

    /*ZHKU HANDLERS*/

    public boolean checkZHKUField(String fieldName) {
        // An empty value is not validated and counts as valid, so the method returns true for
        // blank fields.
        boolean result = true;

        FormField sourceField = (FormField) ((FieldsMapProvider) recyclerView.getAdapter()).getFieldsMap().get(fieldName);
        if(!TextUtils.isEmpty(sourceField.getValue())) {
            result = FieldValidator.validate(sourceField.getName(), sourceField.getValue());
            if (!result) {
                String message = null;
                Resources appResources = MBSClient.getAppContext().getResources();
                // The error text is looked up as a string resource named after the field.
                // getIdentifier returns 0 when no such resource exists, and then no snackbar is
                // shown, but the field is still cleared.
                int msgId = appResources.getIdentifier("zhkuWrongValueMessage".concat(fieldName), "string", MBSClient.getAppContext().getPackageName());
                if(msgId>0) {
                    message = LocalizationUtils.getLocalizedString(MBSClient.getAppContext(), msgId);
                }
                if(message!=null) {
                    DialogHelper.showSnackbar((AppCompatActivity) recyclerView.getContext(), message);
                }
                sourceField.setValue("");
                ((DocumentEditFormRVAdapter) recyclerView.getAdapter()).notifyFieldChanged(sourceField);
                // Clearing the unique id must also reset its dependent fields. The caller
                // onPlacementUniqueIdLostFocus skips its own setup when this returns false.
                if ("PlacementUniqueId".equals(fieldName)) {
                    setupUniqueIdDependentFields();
                }
                // The value was changed in code rather than by the user, so the field's change
                // handler is run here by name.
                String onCheckHandler = sourceField.getOnChangeHandlerName();
                if (!TextUtils.isEmpty(onCheckHandler)) {
                    HandlerInvoker.invoke(this, onCheckHandler);
                }
            }
        }


        return result;
    }

    public void onAddDocumentIdStateChange() {
        setupDocumentId();
        onChangeGroundMainData();
    }

    public void onAddZHKUIdStateChange() {
        setupZHKUId();
        onChangeGroundMainData();
    }

    public void onBuildGroundBtnClick() {
        Map<String, FormField> fieldsMap = ((FieldsMapProvider) recyclerView.getAdapter()).getFieldsMap();
        boolean status;

        // A field that still has focus may not have run its lost-focus handler yet, so it is run
        // first. Building then stops if GroundFinalValue is disabled afterwards.
        String focusedFieldName = Keyboard.getFocusedFormFieldName((Activity) recyclerView.getContext());
        if(focusedFieldName!=null) {
            FormField focusedField = fieldsMap.get(focusedFieldName);
            String onLostFocusHandlerName = focusedField.getOnLostFocusHandlerName();
            if (!TextUtils.isEmpty(onLostFocusHandlerName)) {
                try {
                    getClass().getMethod(onLostFocusHandlerName, (Class<?>[]) null);
                    HandlerInvoker.invoke(this, onLostFocusHandlerName);
                } catch (Exception e) {
                    HandlerInvoker.invoke(this, onLostFocusHandlerName, focusedField.getName());
                }
                status = fieldsMap.get("GroundFinalValue").isEnabled();
                if (!status) {
                    return;
                }
            }
        }

        boolean uniqueIdIsEmpty = TextUtils.isEmpty(fieldsMap.get("PlacementUniqueId").getValue());
        boolean zhkuIdIsEmpty = TextUtils.isEmpty(fieldsMap.get("ZHKUId").getValue());
        boolean commonAccountIsEmpty = TextUtils.isEmpty(fieldsMap.get("CommonPersonalAccount").getValue());
        // Building proceeds when none of unique id, ZHKUId or common account is set, or when a pay
        // period is given. Otherwise a "pay period not specified" warning is shown, since
        // buildZHKUFieldsList would need PayPeriod in that case.
        if( (uniqueIdIsEmpty && zhkuIdIsEmpty && commonAccountIsEmpty) || !TextUtils.isEmpty(fieldsMap.get("PayPeriod").getValue())) {
            List<Pair<String, String>> fields = buildZHKUFieldsList();
            String zhkuNo = fieldsMap.get("ZHKUText").getValue();


            Pattern p = FieldValidator.pattern;
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < fields.size(); i++) {
                Pair<String, String> field = fields.get(i);
                String fieldName = field.first;
                String fieldValue = field.second;
                if(!TextUtils.isEmpty(fieldValue)) {
                    if (fieldName.equals("PayPeriod")) {
                        // The stored period is a long in string form, as written by onSelectDate,
                        // and is rendered as month and year.
                        fieldValue = DateUtils.formatWithOffset(Long.valueOf(fieldValue), "MM.yyyy");
                    }
                    String prefix = FieldValidator.getFieldPrefix(fieldName);
                    // PayPeriod never gets a prefix, even if getFieldPrefix returns one for it.
                    boolean needPrefix = (prefix != null && !fieldName.equals("PayPeriod"));
                    // Values are separated by ';' only between entries. For example, values "A"
                    // and "B" with no prefixes give "A;B".
                    if (sb.length() > 0) {
                        sb.append(';');
                    }
                    if (needPrefix) {
                        fieldValue = prefix.concat(fieldValue);
                    }
                    sb.append(fieldValue);
                }
            }
            // Stays null when no value was appended. In that case the existing GroundFinalValue is
            // only length-checked, and ZHKUText is later set to null.
            String basement = null;
            if(sb.length()>0) {
                basement = sb.toString();
            }


            String groundFinalValue = fieldsMap.get("GroundFinalValue").getValue();
            if(!TextUtils.isEmpty(basement)) {

                sb.setLength(0); //clear

                String voCode;

                // Any leading code matched by the template pattern is split off and kept, so it
                // can be put back in front of the rebuilt text. Without a match it is empty and
                // nothing is removed.
                Matcher m = DocumentHelper.voTemplatePattern.matcher(groundFinalValue);
                if (m.find()) {
                    voCode = m.group(1);
                } else {
                    voCode = "";
                }
                // Group 1 can be null when that group did not take part in the match, so the
                // substring is skipped then.
                if (voCode != null) {
                    groundFinalValue = groundFinalValue.substring(voCode.length());
                }


                // ZHKUText holds the basement from the previous build, written at the end of this
                // method. If the old text starts or ends with it, that copy and three more
                // characters (the length of the "///" separator) are removed, so rebuilding does
                // not duplicate it.
                if (!TextUtils.isEmpty(zhkuNo)) {
                    String extractGroup1 = FieldValidator.extractGroup(1, groundFinalValue);
                    String extractGroup2 = null;
                    if (extractGroup1 == null) extractGroup2 = FieldValidator.extractGroup(2, groundFinalValue);
                    if (extractGroup1 != null) {
                        if (extractGroup1.equals(zhkuNo)) {
                            groundFinalValue = groundFinalValue.substring(zhkuNo.length() + 3);
                        }
                    } else if (extractGroup2 != null) {
                        int lenToRemove = zhkuNo.length() + 3;
                        if (extractGroup2.equals(zhkuNo)) {
                            groundFinalValue = android.support.v4.media.StringHelpers.dropLast(lenToRemove, 0, groundFinalValue);
                        }
                    }
                }

                // Result layout is code, new basement, "///", then the remaining earlier text.
                sb.append(voCode).append(basement).append("///").append(groundFinalValue);

                groundFinalValue = sb.toString();
            }


            int maxLen = MBSClient.getAppContext().getSettings().getDocumentSettings().getGroundMaxLength();
            // The configured limit applies only in DbOx64 mode; otherwise the limit is 210. A
            // 215-character result then shows the warning and leaves both fields untouched.
            if (!DocumentHelper.isDbOx64Mode())
                maxLen = 210;

            if (groundFinalValue.length() > maxLen) {


                String tooLongGroundStr = LocalizationUtils.formatLocalizedString(recyclerView.getContext(),
                        StringIds.zhkuTooLongGroundTmpl,
                        String.valueOf(maxLen));

                DialogHelper.showWarningDialog((AppCompatActivity) recyclerView.getContext(),
                        tooLongGroundStr);

            } else {
                // ZHKUText and GroundFinalValue are updated together, and only when the length
                // fits, so the next build can strip the same basement again.
                fieldsMap.get("ZHKUText").setValue(basement);
                fieldsMap.get("GroundFinalValue").setValue(groundFinalValue);
                ((DocumentEditFormRVAdapter) recyclerView.getAdapter()).notifyFieldChanged(fieldsMap.get("GroundFinalValue"));
            }
        } else {
            String payPeriodNotSpecified = LocalizationUtils.getLocalizedString(recyclerView.getContext(), StringIds.zhkuPayPeriodIsNotSpecified);

            DialogHelper.showWarningDialog((AppCompatActivity) recyclerView.getContext(),
                    payPeriodNotSpecified);
        }
    }

    public void onChangeConsumerType() {
        setupConsumerFields();
        onChangeGroundMainData();
    }

    /**
     * Enables the build button when DocumentId, ZHKUId or the common account passes validation. It
     * is also enabled when a valid unique id is set and either the type is legal with a valid INN
     * or the type is physical with a non-empty name.
     */
    public void onChangeGroundMainData() {
        Map<String, FormField> fieldsMap = ((FieldsMapProvider) recyclerView.getAdapter()).getFieldsMap();

        FormField docIdField = fieldsMap.get("DocumentId");
        FormField zhkuIdField = fieldsMap.get("ZHKUId");
        FormField commonPersonalAccountField = fieldsMap.get("CommonPersonalAccount");
        FormField placementUniqueIdField = fieldsMap.get("PlacementUniqueId");
        FormField physicalPersonNameField = fieldsMap.get("PhysicalPersonName");
        FormField legalPersonINNField = fieldsMap.get("LegalPersonINN");


        boolean uniqueIdIsEmpty = TextUtils.isEmpty(fieldsMap.get("PlacementUniqueId").getValue());
        String consumerType = fieldsMap.get("ConsumerType").getValue();
        boolean consumerTypeIsPhysical = "2".equals(consumerType);
        boolean consumerTypeIsLegal = "1".equals(consumerType);

        boolean enabledStatus = FieldValidator.validate(docIdField.getName(), docIdField.getValue()) ||
                FieldValidator.validate(zhkuIdField.getName(), zhkuIdField.getValue()) ||
                FieldValidator.validate(commonPersonalAccountField.getName(), commonPersonalAccountField.getValue()) ||

                ( (!uniqueIdIsEmpty && FieldValidator.validate(placementUniqueIdField.getName(), placementUniqueIdField.getValue())) &&
                ((consumerTypeIsLegal && FieldValidator.validate(legalPersonINNField.getName(), legalPersonINNField.getValue())) ||
                (consumerTypeIsPhysical && !TextUtils.isEmpty(physicalPersonNameField.getValue())
                        )
                )
                );
        ((Activity)recyclerView.getContext()).findViewById(ResourceIds.buildGroundBtn).setEnabled(enabledStatus);
    }

    public void onPlacementUniqueIdLostFocus() {
        // A failed check has already cleared the field and reset its dependents inside
        // checkZHKUField, so the setup runs here only on success.
        boolean status = checkZHKUField("PlacementUniqueId");
        if(status) {
            setupUniqueIdDependentFields();
            onChangeGroundMainData();
        }
    }

    public void setupFormByData() {
        Map<String, FormField> fieldsMap = ((FieldsMapProvider) recyclerView.getAdapter()).getFieldsMap();


        // The consumer type is derived before setupUniqueIdDependentFields runs. That method calls
        // setupConsumerFields, which would clear a stored name if the type were still "1".
        boolean uniqueIdIsEmpty = TextUtils.isEmpty(fieldsMap.get("PlacementUniqueId").getValue());
        if(!uniqueIdIsEmpty) {
            String consumerType;
            boolean physicalPersonIsSet = !TextUtils.isEmpty(fieldsMap.get("PhysicalPersonName").getValue());
            consumerType = physicalPersonIsSet?"2":"1";
            fieldsMap.get("ConsumerType").setValue(consumerType);
        }
        setupUniqueIdDependentFields();

        boolean docIdIsEmpty = TextUtils.isEmpty(fieldsMap.get("DocumentId").getValue());
        boolean zhkuIdIsEmpty = TextUtils.isEmpty(fieldsMap.get("ZHKUId").getValue());


        String on = "1";
        String off = "0";
        // The switches are set from the loaded values before setupDocumentId and setupZHKUId run.
        // Otherwise a switch left at "0" would clear an id that was loaded.
        fieldsMap.get("AddDocumentId").setValue(docIdIsEmpty ? off : on);
        fieldsMap.get("AddZHKUId").setValue(zhkuIdIsEmpty ? off : on);


        setupDocumentId();
        setupZHKUId();
        onChangeGroundMainData();
    }

    /*/ZHKU HANDLERS*/

    /*FIELD INTERFACE HANDLERS*/

    @Override
    public void onCallDictionary(View view) {
        //dummy
    }

    @Override
    public void onCallDatePicker(View view) {
        // The view must be a SelectDateFieldWidget. The current date is passed only when the field
        // has a value, and the field name travels in the arguments so onSelectDate and onClearDate
        // can find the field again.
        FormField formField = ((SelectDateFieldWidget) view).getFormField();

        Bundle args = new Bundle();
        if (!TextUtils.isEmpty(formField.getValue())) {
            Long dateLong = Long.valueOf(formField.getValue());
            args.putLong("Date", dateLong);
        }
        args.putString("FieldName", formField.getName());
        DatePickerFragment datePicker = new DatePickerFragment();
        datePicker.setArguments(args);
        // The picker reports back to onSelectDate or onClearDate on this listener.
        datePicker.setOnDateSetListener(this);
        datePicker.show(((AppCompatActivity) recyclerView.getContext()).getSupportFragmentManager(), "datePicker");
    }

    @Override
    public void onChange(View view) {
        // The view must be a FormFieldWidget; the handler named on its field runs on this object.
        HandlerInvoker.invoke(this, ((FormFieldWidget)view).getFormField().getOnChangeHandlerName());
    }

    @Override
    public void onClick(View view) {
        HandlerInvoker.invoke(this, ((FormFieldWidget)view).getFormField().getOnClickHandlerName());
    }

    @Override
    public void onLostFocus(View view) {
        FormFieldWidget fieldWidget = (FormFieldWidget) view;


        String onLostFocusHandlerName = fieldWidget.getFormField().getOnLostFocusHandlerName();

        // a handler without parameters is called as is, otherwise the field name is passed
        try {
            // getMethod finds only public methods. A name such as checkZHKUField has no
            // parameterless overload, so the lookup throws and the catch passes the field name,
            // while onPlacementUniqueIdLostFocus is called without arguments.
            getClass().getMethod(onLostFocusHandlerName, (Class<?>[]) null);
            HandlerInvoker.invoke(this, onLostFocusHandlerName);
        } catch (Exception e) {
            HandlerInvoker.invoke(this, onLostFocusHandlerName, fieldWidget.getFormField().getName());
        }
    }

    @Override
    public void onSelectDate(Bundle selectedDateArgs) {
        String fieldName = selectedDateArgs.getString("FieldName");
        // The date is stored as the string form of the long, which later code parses back with
        // Long.valueOf.
        long selectedDateLong = selectedDateArgs.getLong("Date");


        Map<String, FormField> fieldsMap = ((FieldsMapProvider) recyclerView.getAdapter()).getFieldsMap();
        FormField selectedField = fieldsMap.get(fieldName);
        if(selectedField!=null) {
            selectedField.setValue(String.valueOf(selectedDateLong));
            ((DocumentEditFormRVAdapter) recyclerView.getAdapter()).notifyFieldChanged(selectedField);
        }
    }

    @Override
    public void onClearDate(Bundle args) {
        String fieldName = args.getString("FieldName");

        Map<String, FormField> fieldsMap = ((FieldsMapProvider) recyclerView.getAdapter()).getFieldsMap();
        FormField selectedField = fieldsMap.get(fieldName);
        if(selectedField!=null) {
            // A null value reads as empty through TextUtils.isEmpty, so a cleared PayPeriod blocks
            // building whenever an id or account is set.
            selectedField.setValue(null);
            ((DocumentEditFormRVAdapter) recyclerView.getAdapter()).notifyFieldChanged(selectedField);
        }
    }

    /*/FIELD INTERFACE HANDLERS*/
}
