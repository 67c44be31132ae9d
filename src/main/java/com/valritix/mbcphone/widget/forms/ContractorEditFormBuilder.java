/*
 * Builds a RecyclerView form for viewing and editing a contractor's common details and bank
 * requisites, and copies values both ways between the form fields and a ContractorsGroup. The type
 * chooses one of three layouts: a single requisites group, the common fields alone, or the common
 * fields followed by an "add requisites" label group. Groups are kept in a TreeMap ordered by
 * group number, and fieldsMap indexes every field by name; requisites field names end with the
 * bank record id, so several requisites groups can coexist in one map. setFormView must be called
 * before buildForm, because labels are localized through the view's context and the RecyclerView
 * is looked up in that view. onAddRequisitesClick and onDeleteRequisitesClick then change form,
 * fieldsMap and the contractor list together and notify the adapter, and syncStructureWithFormData
 * reads the edited values back from the adapter's fields map.
 */
package com.valritix.mbcphone.widget.forms;

import android.util.Pair;
import android.view.View;

import androidx.mediarouter.media.CommonCalls;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.callbacks.FieldsMapProvider;
import app.resources.StringIds;
import resources.ViewIds;

import com.valritix.mbcphone.adapters.DocumentEditFormRVAdapter;
import com.valritix.mbcphone.structures.Contractor;
import com.valritix.mbcphone.structures.ContractorsGroup;
import com.valritix.mbcphone.structures.FormatType;
import com.valritix.mbcphone.toolset.LocalizationUtils;
import com.valritix.mbcphone.widget.fields.model.FormField;
import com.valritix.mbcphone.widget.fields.model.GroupField;
import com.valritix.mbcphone.widget.fields.model.GroupedField;
import com.valritix.mbcphone.widget.fields.model.LabelField;
import com.valritix.mbcphone.widget.fields.model.WidgetType;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

/**
 * Форма для просмотра/редактирования данных по контрагенту
 */
public class ContractorEditFormBuilder {

    /**
     * Used only in the TYPE_REQUISITES layout, as the bank record id of the single requisites
     * group, unless the action is "NEW".
     */
    private final String contractorId;
    /**
     * Chooses the layout in buildForm and is also handed to ContractorFieldsListener.
     */
    private final String type;
    /**
     * Maps each group to its fields, ordered by GroupField.columns through GROUPS_COMPARATOR, so
     * two groups with the same number count as one key.
     */
    private final SortedMap<GroupField, List<GroupedField>> form;
    /**
     * Indexes the fields of all groups by name; requisites names carry a suffix, for example
     * "Account1" and "Account2", so they don't overwrite each other.
     */
    private final Map<String, FormField> fieldsMap;
    private View formView;
    /**
     * Set only in the default layout; onAddRequisitesClick and onDeleteRequisitesClick dereference
     * it, so they need that layout.
     */
    private GroupField addGroupField;
    private DocumentEditFormRVAdapter adapter;
    private ContractorFieldsListener fieldsListener;
    /**
     * Orders groups by their number alone; see compareGroups.
     */
    private static final Comparator<GroupField> GROUPS_COMPARATOR = new Comparator<GroupField>() {
        @Override
        public int compare(GroupField field1, GroupField field2) {
            return compareGroups(field1, field2);
        }
    };

    /**
     * Starts with an empty form; nothing is built until setFormView and buildForm are called.
     */
    public ContractorEditFormBuilder(String type, String contractorId) {
        this.type = type;
        this.contractorId = contractorId;
        form = new TreeMap<>(GROUPS_COMPARATOR);
        fieldsMap = new HashMap<>();
    }

    /**
     * Fills form and fieldsMap for the chosen layout, copies values from the structure into the
     * fields, and then attaches a new adapter and listener to the RecyclerView in formView.
     */
    public void buildForm(ContractorsGroup item, String action) {
        Pair<SortedMap<GroupField, List<GroupedField>>, Map<String, FormField>> contractorForm;

        // A lone requisites group with number 0, no title and no delete label.
        if ("TYPE_REQUISITES".equals(type)) {
            String bankRecordId = contractorId;
            boolean isDeleteAvailable = false;

            // Если создаётся новый реквизит
            if ("NEW".equals(action)) {
                // для нового контрагента (в случае редактирования) добавляем поле BankRecordId
                Contractor f = new Contractor();
                // A new requisite always gets the id "1", which becomes both the contractor's bank
                // record id and the field suffix (for example "BIC1"), so findById can match the
                // group to the contractor during sync.
                f.setBankRecordID("1");
                f.setTempId("1");
                item.addContractor(f);

                bankRecordId = "1";
            }

            // isDeleteAvailable is false here, so the only requisites group of this layout has no
            // delete label.
            List<GroupedField> list = createRequisitesFieldsGroup(0, bankRecordId, null, isDeleteAvailable);
            GroupField group = list.get(0).getGroup();
            // Создаём группу полей по контрагенту
            for (GroupedField field : list) {
                // Each field is registered under its name; putting the same group again on every
                // pass still leaves a single entry in form.
                fieldsMap.put(field.getName(), (FormField) field);
                form.put(group, list);
            }
            contractorForm = Pair.create(form, fieldsMap);
        }
        else if ("TYPE_COMMON_FIELDS".equals(type)) {
            // Создаём секцию "Основная информация" без заголовка
            List<GroupedField> list = createCommonFieldsGroup("CommonFields", null);
            GroupField group = list.get(0).getGroup();
            for (GroupedField field : list) {
                fieldsMap.put(field.getName(), (FormField) field);
                form.put(group, list);
            }
            contractorForm = Pair.create(form, fieldsMap);
        }
        else {
            // The caller's item is replaced by a fresh ContractorsGroup, so the sync below reads
            // from this new object and not from the argument.
            item = new ContractorsGroup();

            // Создаём секцию "Основная информация"
            List<GroupedField> list = createCommonFieldsGroup("CommonFields", getString(StringIds.information));
            GroupField group = list.get(0).getGroup();
            for (GroupedField field : list) {
                fieldsMap.put(field.getName(), (FormField) field);
                form.put(group, list);
            }

            // Создаём секцию "Добавить реквизиты"
            List<GroupedField> addRequisitesList = createAddRequisitesFieldGroup(1, "AddRequisitesGroup");
            // The add group gets number 1, one above the common group's 0, so it sorts after it;
            // onAddRequisitesClick later keeps raising this number.
            addGroupField = addRequisitesList.get(0).getGroup();
            for (GroupedField field : addRequisitesList) {
                fieldsMap.put(field.getName(), (FormField) field);
                form.put(addGroupField, addRequisitesList);
            }

            contractorForm = Pair.create(form, fieldsMap);
        }

        if (contractorForm == null) {
            return;
        }

        // The values have to be in the fields before setData hands the maps to the adapter, so the
        // first layout already shows them.
        syncFormDataWithStructure(contractorForm.second, item);

        // formView must already have been set through setFormView; otherwise this dereference
        // throws.
        RecyclerView recyclerView = (RecyclerView) formView.findViewById(ViewIds.recyclerView);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(formView.getContext()));

        // A new listener is created on every build and is exposed through getFieldsListener.
        fieldsListener = new ContractorFieldsListener(recyclerView, type, action);

        adapter = new DocumentEditFormRVAdapter();
        adapter.setData(contractorForm.first, contractorForm.second);
        adapter.setFieldsListener(fieldsListener);
        recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    public ContractorFieldsListener getFieldsListener() {
        return fieldsListener;
    }

    //region Widgets handlers

    public View getFormView() {
        return formView;
    }

    /**
     * Inserts a deletable requisites group just before the add group and adds a matching
     * Contractor to data. Example: after buildForm the add group has number 1; the first click
     * creates group "1" and moves the add group to 2, and the next click creates group "2" and
     * moves it to 3.
     */
    public void onAddRequisitesClick(ContractorsGroup data) {
        // Новая группа реквизитов занимает текущую позицию, группа "Добавить реквизиты" сдвигается за неё
        int columns = addGroupField.columns;
        // Only this method changes the number, and it only ever raises it, so the add group stays
        // last and ids are not reused after a deletion.
        addGroupField.columns = columns + 1;

        List<GroupedField> groupedFields = form.get(addGroupField);
        LabelField paymentRequisite = (LabelField) groupedFields.get(0);
        // Once a requisites group sits above the add label, the label shows a top divider;
        // onDeleteRequisitesClick turns it off again when no contractor remains.
        paymentRequisite.setShowTopDivider(true);

        // The same string serves as the bank record id, the temp id, the field suffix and the
        // group name.
        String groupID = String.valueOf(columns);

        // для нового контрагента (в случае редактирования) добавляем поле BankRecordId
        Contractor f = new Contractor();
        f.setBankRecordID(groupID);
        f.setTempId(groupID);
        // This keeps data's contractor list in step with the form, so findById finds the
        // contractor during later syncs.
        data.getContractors().add(f);

        // Groups added by the user get a title and a delete label, unlike the one built by
        // buildForm.
        List<GroupedField> list = createRequisitesFieldsGroup(columns, groupID, getString(StringIds.paymentRequisites), true);
        GroupField group = list.get(0).getGroup();

        for (GroupedField field : list) {
            fieldsMap.put(field.getName(), (FormField) field);
            form.put(group, list);
        }

        adapter.setData(form, fieldsMap);

        // The position is taken after setData, so it reflects the new group's place in the sorted
        // form.
        int insertedGroupPosition = adapter.getGroupPosition(group);
        adapter.notifyItemInserted(insertedGroupPosition);

        // Redraws the add label so its new divider becomes visible.
        adapter.notifyFieldChanged(paymentRequisite);
    }

    /**
     * Removes a requisites group from data, form and fieldsMap, then updates the add label's
     * divider and notifies the adapter.
     */
    public void onDeleteRequisitesClick(GroupField group, ContractorsGroup data) {
        // The group name is the bank record id, so it selects the matching contractor; if none
        // matches, only the form is changed.
        Contractor foundItem = findById(data, group.getName());
        if (foundItem != null) {
            data.getContractors().remove(foundItem);
        }

        // If the group isn't in form, the method stops after the contractor removal, with no
        // adapter notification.
        List<GroupedField> groupedFields = form.remove(group);
        if (groupedFields == null) {
            return;
        }

        for (GroupedField field : groupedFields) {
            fieldsMap.remove(field.getName());
        }

        List<GroupedField> allGroupedFields = form.get(addGroupField);
        LabelField paymentRequisite = (LabelField) allGroupedFields.get(0);
        // The divider stays only while at least one contractor remains above the label.
        paymentRequisite.setShowTopDivider(!data.getContractors().isEmpty());
        int groupPosition = adapter.getGroupPosition(paymentRequisite.getGroup());
        adapter.notifyItemChanged(groupPosition);

        // This lookup comes before setData, so the group's position is read while the adapter's
        // data still holds it, which notifyItemRemoved needs.
        int positionStart = adapter.getGroupPosition(group);
        adapter.setData(form, fieldsMap);
        adapter.notifyItemRemoved(positionStart);
    }

    //endregion

    //region Helpers

    public void setFormView(View formView) {
        this.formView = formView;
    }

    /**
     * Compares only columns: 0 against 1 gives -1, and 2 against 2 gives 0, which TreeMap treats
     * as the same key.
     */
    private static int compareGroups(GroupField g1, GroupField g2) {
        return g1.columns > g2.columns ? 1 : (g1.columns < g2.columns ? -1 : 0);
    }

    public void syncFormDataWithStructure(Map<String, FormField> fields, ContractorsGroup data) {
        syncFormDataWithContractorsFields(fields, data);
    }

    /**
     * Reads the fields map back from the RecyclerView's adapter; that adapter must implement
     * FieldsMapProvider, or the cast throws ClassCastException.
     */
    public void syncStructureWithFormData(ContractorsGroup data) {
        RecyclerView view = (RecyclerView) formView.findViewById(ViewIds.recyclerView);
        FieldsMapProvider widgetFactory = (FieldsMapProvider) view.getAdapter();
        Map<String, FormField> fields = widgetFactory.getFieldsMap();
        syncContractorsFieldsWithFormData(fields, data);
    }

    //endregion

    //region Private methods

    /**
     * Создание полей "Основная информация"
     *
     * @param fieldPrefix - имя группы полей
     * @param title       - заголовок группы полей
     * @return группа полей
     */
    private ArrayList<GroupedField> createCommonFieldsGroup(
            String fieldPrefix,
            String title
    ) {
        // Number 0 puts this group first in form.
        GroupField mainInfoGroup = new GroupField(0, fieldPrefix, title);

        FormField fieldNameShort = CommonCalls.newFormField("NameShort");
        fieldNameShort.setLabel(getString(StringIds.contractorName));
        fieldNameShort.setInputFormat(FormatType.STRING);
        CommonCalls.setWidget(fieldNameShort, WidgetType.EDIT_TEXT, true, true, false);
        fieldNameShort.setGroup(mainInfoGroup);

        FormField fieldINN = new FormField();
        fieldINN.setName("INN");
        fieldINN.setLabel(getString(StringIds.inn));
        fieldINN.setInputFormat(FormatType.DIGITS);
        fieldINN.setWidgetType(WidgetType.EDIT_TEXT);
        fieldINN.setEnabled(true);
        fieldINN.setEditable(true);
        fieldINN.setSingleLine(true);
        // INN is limited to 12 digits and KPP, below, to 9.
        fieldINN.setMaxLength(12);
        fieldINN.setGroup(mainInfoGroup);

        FormField fieldKPP = new FormField();
        fieldKPP.setName("KPP");
        fieldKPP.setLabel(getString(StringIds.kpp));
        fieldKPP.setInputFormat(FormatType.DIGITS);
        fieldKPP.setWidgetType(WidgetType.EDIT_TEXT);
        fieldKPP.setEnabled(true);
        fieldKPP.setEditable(true);
        fieldKPP.setSingleLine(true);
        fieldKPP.setMaxLength(9);
        fieldKPP.setGroup(mainInfoGroup);

        FormField fieldLegalAddress = new FormField();
        fieldLegalAddress.setName("LegalAddress");
        fieldLegalAddress.setLabel(getString(StringIds.legalAddress));
        fieldLegalAddress.setInputFormat(FormatType.STRING);
        fieldLegalAddress.setWidgetType(WidgetType.EDIT_TEXT);
        fieldLegalAddress.setEnabled(true);
        fieldLegalAddress.setEditable(true);
        fieldLegalAddress.setSingleLine(true);
        fieldLegalAddress.setGroup(mainInfoGroup);

        ArrayList<GroupedField> allFieldsList = new ArrayList<>();

        allFieldsList.add(fieldNameShort);
        allFieldsList.add(fieldINN);
        allFieldsList.add(fieldKPP);
        allFieldsList.add(fieldLegalAddress);

        return allFieldsList;
    }

    /**
     * Создание поля "Добавить реквизиты"
     *
     * @param numPaymentRequisite - порядковый номер группы
     * @param fieldPrefix         - имя группы полей
     * @return группа полей
     */
    private ArrayList<GroupedField> createAddRequisitesFieldGroup(int numPaymentRequisite, String fieldPrefix) {
        // Holds one clickable label with a plus icon; the group has no title.
        GroupField addGroup = new GroupField(numPaymentRequisite, fieldPrefix, null);

        LabelField fieldAddRequisites = new LabelField();
        fieldAddRequisites.setName("AddRequisites");
        fieldAddRequisites.setLabel(getString(StringIds.addRequisites));
        fieldAddRequisites.setWidgetType(WidgetType.LABEL);
        fieldAddRequisites.setEnabled(true);
        fieldAddRequisites.setButtonIconName("ic_plus");
        fieldAddRequisites.setOnClickHandlerName("addRequisites_not_used");
        fieldAddRequisites.setButtonVisible(true);
        fieldAddRequisites.setGroup(addGroup);

        ArrayList<GroupedField> localFields = new ArrayList<>(1);

        localFields.add(fieldAddRequisites);

        return localFields;
    }

    /**
     * Builds one bank requisites group: num sets its sort position, suffix becomes both the group
     * name and the ending of every field name, and groupName is the displayed title.
     */
    private ArrayList<GroupedField> createRequisitesFieldsGroup(int num, String suffix, String groupName, boolean isDeleteAvailable) {
        GroupField group = new GroupField(num, suffix, groupName);

        // BankType, Place and PlaceType are hidden fields that only carry values through the two
        // sync methods.
        FormField fieldBankType = new FormField();
        fieldBankType.setName("BankType".concat(suffix));
        fieldBankType.setWidgetType(WidgetType.HIDDEN);
        fieldBankType.setGroup(group);

        FormField fieldPlace = new FormField();
        fieldPlace.setName("Place".concat(suffix));
        fieldPlace.setWidgetType(WidgetType.HIDDEN);
        fieldPlace.setGroup(group);

        FormField fieldPlaceType = new FormField();
        fieldPlaceType.setName("PlaceType".concat(suffix));
        fieldPlaceType.setWidgetType(WidgetType.HIDDEN);
        fieldPlaceType.setGroup(group);

        FormField fieldAccount = new FormField();
        fieldAccount.setName("Account".concat(suffix));
        fieldAccount.setLabel(getString(StringIds.paymentAccount));
        fieldAccount.setInputFormat(FormatType.ACCOUNT);
        CommonCalls.setWidget(fieldAccount, WidgetType.EDIT_TEXT, true, true, true);
        fieldAccount.setGroup(group);

        FormField fieldBIC = new FormField();
        fieldBIC.setName("BIC".concat(suffix));
        fieldBIC.setLabel(getString(StringIds.bic));
        fieldBIC.setInputFormat(FormatType.DIGITS);
        // BIC is picked from the "BankRu" dictionary rather than typed in; during sync its hint
        // carries the bank name.
        fieldBIC.setWidgetType(WidgetType.DICTIONARY);
        fieldBIC.setDictionaryName("BankRu");
        fieldBIC.setEnabled(true);
        fieldBIC.setEditable(false);
        fieldBIC.setMaxLength(9);
        fieldBIC.setGroup(group);

        FormField fieldCorrAccount = new FormField();
        fieldCorrAccount.setName("CorrAccount".concat(suffix));
        fieldCorrAccount.setLabel(getString(StringIds.corrAccount));
        fieldCorrAccount.setInputFormat(FormatType.ACCOUNT);
        fieldCorrAccount.setWidgetType(WidgetType.DICTIONARY);
        fieldCorrAccount.setDictionaryName("CorrAccounts");
        fieldCorrAccount.setEnabled(true);
        fieldCorrAccount.setEditable(false);
        // The correspondent account starts hidden while still having its dictionary button.
        fieldCorrAccount.setVisible(false);
        fieldCorrAccount.setButtonVisible(true);
        fieldCorrAccount.setGroup(group);

        FormField fieldEmail = new FormField();
        fieldEmail.setName("Email".concat(suffix));
        fieldEmail.setLabel(getString(StringIds.email));
        fieldEmail.setInputFormat(FormatType.EMAIL);
        fieldEmail.setWidgetType(WidgetType.EDIT_TEXT);
        fieldEmail.setEnabled(true);
        fieldEmail.setEditable(true);
        fieldEmail.setSingleLine(true);
        fieldEmail.setGroup(group);

        FormField fieldPhone = new FormField();
        fieldPhone.setName("Phone".concat(suffix));
        fieldPhone.setLabel(getString(StringIds.phone));
        fieldPhone.setInputFormat(FormatType.PHONE);
        fieldPhone.setWidgetType(WidgetType.EDIT_TEXT);
        fieldPhone.setEnabled(true);
        fieldPhone.setEditable(true);
        fieldPhone.setSingleLine(true);
        fieldPhone.setGroup(group);

        FormField fieldIsBudget = new FormField();
        fieldIsBudget.setName("IsBudget".concat(suffix));
        fieldIsBudget.setLabel(getString(StringIds.newPaymentToBudget));
        fieldIsBudget.setWidgetType(WidgetType.SWITCH);
        fieldIsBudget.setEnabled(true);
        fieldIsBudget.setGroup(group);

        ArrayList<GroupedField> allFieldsList = new ArrayList<>();

        allFieldsList.add(fieldBankType);
        allFieldsList.add(fieldPlace);
        allFieldsList.add(fieldPlaceType);
        allFieldsList.add(fieldAccount);
        allFieldsList.add(fieldBIC);
        allFieldsList.add(fieldCorrAccount);
        allFieldsList.add(fieldEmail);
        allFieldsList.add(fieldPhone);
        allFieldsList.add(fieldIsBudget);

        //Показываем только для не первых реквизитов
        if(isDeleteAvailable) {
            LabelField fieldDeleteRequisites = new LabelField();
            fieldDeleteRequisites.setName("DeleteRequisites".concat(suffix));
            fieldDeleteRequisites.setLabel(getString(StringIds.deleteRequisites));
            fieldDeleteRequisites.setWidgetType(WidgetType.LABEL);
            fieldDeleteRequisites.setEnabled(true);
            fieldDeleteRequisites.setButtonIconName("ic_delete");
            fieldDeleteRequisites.setOnClickHandlerName("deleteRequisites_not_used");
            fieldDeleteRequisites.setButtonVisible(true);
            fieldDeleteRequisites.setGroup(group);

            allFieldsList.add(fieldDeleteRequisites);
        }

        return allFieldsList;
    }

    /**
     * Linear search returning the first contractor whose bank record id equals the given id, or
     * null. Every contractor in the list needs a non-null bank record id, since equals is called
     * on it.
     */
    private Contractor findById(ContractorsGroup data, String bankRecordId) {
        for (Contractor currentItem : data.getContractors()) {
            if (currentItem.getBankRecordID().equals(bankRecordId)) {
                return currentItem;
            }
        }

        return null;
    }

    /**
     * Resolves labels through formView's context, so every create method also needs setFormView to
     * have run first.
     */
    private String getString(int key) {
        return LocalizationUtils.getLocalizedString(getFormView().getContext(), key);
    }

    /**
     * Copies field values into data: common fields into data itself, requisites fields into the
     * contractor whose bank record id equals the field's group name.
     */
    private void syncContractorsFieldsWithFormData(Map<String, FormField> fields, ContractorsGroup data) {
        // With an empty contractor list the method returns at once, so even INN, KPP, name and
        // address aren't copied.
        if (data.getContractors().isEmpty()) {
            return;
        }

        for (FormField field : fields.values()) {
            GroupField group = field.getGroup();

            // Fields of the common group are matched by exact name, and names without a case are
            // skipped.
            if ("CommonFields".equals(group.getName())) {
                switch (field.getName()) {
                    case "INN":
                        data.setINN(field.getValue());
                        break;
                    case "KPP":
                        data.setKPP(field.getValue());
                        break;
                    case "NameShort":
                        data.setName(field.getValue());
                        break;
                    case "LegalAddress":
                        data.setLegalAddress(field.getValue());
                        break;
                }
                continue;
            }

            // Groups with no matching contractor, such as the add group, are skipped, and so are
            // their fields.
            Contractor currentItem = findById(data, group.getName());
            if (currentItem == null) {
                continue;
            }

            // Fields are matched by name prefix because of the id suffix; PlaceType must be tested
            // before Place, since "PlaceType1" also starts with "Place". Names that match no
            // prefix, such as DeleteRequisites, are ignored.
            if (field.getName().startsWith("CorrAccount")) {
                currentItem.setCorrAccount(field.getValue());
            } else if (field.getName().startsWith("BankType")) {
                currentItem.setBankType(field.getValue());
            } else if (field.getName().startsWith("PlaceType")) {
                currentItem.setBankPlaceType(field.getValue());
            } else if (field.getName().startsWith("Place")) {
                currentItem.setBankPlace(field.getValue());
            } else if (field.getName().startsWith("Account")) {
                currentItem.setAccount(field.getValue());
            } else if (field.getName().startsWith("BIC")) {
                currentItem.setBIC(field.getValue());
                // The BIC field's hint holds the bank name, so both are stored together.
                currentItem.setBankName(field.getHint());
            } else if (field.getName().startsWith("Email")) {
                currentItem.setEmail(field.getValue());
            } else if (field.getName().startsWith("Phone")) {
                currentItem.setPhone(field.getValue());
            } else if (field.getName().startsWith("IsBudget")) {
                // Only the exact value "1" counts as true; empty, null or any other value gives
                // false.
                boolean isBudget = "1".equals(field.getValue());
                currentItem.setBudget(isBudget);
            }
        }
    }

    /**
     * The reverse of syncContractorsFieldsWithFormData: it fills the fields from data and its
     * contractors, using the same group-name lookup and prefix order.
     */
    private void syncFormDataWithContractorsFields(Map<String, FormField> fields, ContractorsGroup data) {
        // With no contractors, no field is filled, not even the common ones.
        if (data.getContractors().isEmpty()) {
            return;
        }

        for (FormField field : fields.values()) {
            GroupField group = field.getGroup();

            if ("CommonFields".equals(group.getName())) {
                switch (field.getName()) {
                    case "INN":
                        field.setValue(data.getINN());
                        break;
                    case "KPP":
                        field.setValue(data.getKPP());
                        break;
                    case "NameShort":
                        field.setValue(data.getName());
                        break;
                    case "LegalAddress":
                        field.setValue(data.getLegalAddress());
                        break;
                }
                continue;
            }

            Contractor currentItem = findById(data, group.getName());
            if (currentItem == null) {
                continue;
            }

            // As in the other direction, PlaceType is checked before Place so that prefix matching
            // doesn't pick the wrong setter.
            if (field.getName().startsWith("CorrAccount")) {
                field.setValue(currentItem.getCorrAccount());
            } else if (field.getName().startsWith("BankType")) {
                field.setValue(currentItem.getBankType());
            } else if (field.getName().startsWith("PlaceType")) {
                field.setValue(currentItem.getBankPlaceType());
            } else if (field.getName().startsWith("Place")) {
                field.setValue(currentItem.getBankPlace());
            } else if (field.getName().startsWith("Account")) {
                field.setValue(currentItem.getAccount());
            } else if (field.getName().startsWith("BIC")) {
                field.setValue(currentItem.getBIC());
                field.setHint(currentItem.getBankName());
            } else if (field.getName().startsWith("Email")) {
                field.setValue(currentItem.getEmail());
            } else if (field.getName().startsWith("Phone")) {
                field.setValue(currentItem.getPhone());
            } else if (field.getName().startsWith("IsBudget")) {
                // The flag is written as "1" or "0", the same form
                // syncContractorsFieldsWithFormData parses back.
                field.setValue(currentItem.isBudget() ? "1" : "0");
            }
        }
    }
    //endregion
}
