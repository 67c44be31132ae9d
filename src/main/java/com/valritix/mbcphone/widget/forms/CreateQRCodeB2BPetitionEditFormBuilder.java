/*
 * Builds the edit screen of the B2B QR code petition as a RecyclerView of sections and fields
 * described by the document's "editForm" structure. Field values are synced from the document
 * first, with the account field resolved to a known bank account. Then an adapter and a
 * CreateQRCodeB2BPetitionFieldsListener are attached. When the form is written back to the
 * document, Amount is cleared for type "03" when it is not positive, and an empty QrcName gets a
 * default name that depends on the type.
 */
package com.valritix.mbcphone.widget.forms;

import android.text.TextUtils;
import android.util.Pair;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valritix.mbcphone.adapters.DocumentEditFormRVAdapter;
import app.callbacks.FieldsMapProvider;
import app.resources.ResourceIds;
import app.resources.StringIds;
import values.ValueParser;
import com.valritix.mbcphone.interfaces.IDocumentFormFieldsListener;
import com.valritix.mbcphone.structures.BankDataIndex;
import com.valritix.mbcphone.structures.BaseDocument;
import com.valritix.mbcphone.structures.BaseStructure;
import com.valritix.mbcphone.structures.Branch;
import com.valritix.mbcphone.toolset.LocalizationUtils;
import com.valritix.mbcphone.toolset.utils.FormUiUtils;
import com.valritix.mbcphone.widget.fields.model.AccountField;
import com.valritix.mbcphone.widget.fields.model.FormField;

import java.util.Map;
import java.util.SortedMap;
import com.valritix.mbcphone.widget.fields.model.GroupField;
import com.valritix.mbcphone.widget.fields.model.GroupedField;
import java.util.List;

/**
 * Заполнение полей формы заявления на создание QR-кода B2B
 */
public class CreateQRCodeB2BPetitionEditFormBuilder extends DocumentEditFormBuilder {

    // обработчик событий формы
    private CreateQRCodeB2BPetitionFieldsListener fieldsListener;
    /**
     * Source of branches and accounts for resolving the account number shown in the form.
     */
    private final BankDataIndex bankData;

    public CreateQRCodeB2BPetitionEditFormBuilder(BankDataIndex bankData) {
        this.bankData = bankData;
    }

    /**
     * Does nothing unless the field is an AccountField with a non-empty number. It looks the
     * account up by number and branch BIC first, then by number among the customer's accounts, and
     * leaves the field as is when neither finds one.
     */
    private void fillAccountDataIfNeeded(FormField field, String customerBankRecordId,
                                         String branchBankRecordId) {
        if (!(field instanceof AccountField)) {
            return;
        }
        AccountField fieldAccount = (AccountField) field;
        String accountNumber = field.getValue();

        if (TextUtils.isEmpty(accountNumber)) {
            return;
        }

        Branch branch = bankData.findBranch(branchBankRecordId);
        // An unknown branch gives an empty BIC, which sends the lookup to the customer-wide
        // fallback.
        String bic = branch != null ? branch.getBIC() : "";
        BaseStructure account = bankData.findAccountByNumberAndBic(accountNumber, bic);

        if (account == null) {
            // пробуем найти счет по всей выборке счетов клиента
            account = bankData.findAccountByNumber(accountNumber, customerBankRecordId);
        }

        if (account == null) {
            return;
        }

        FormUiUtils.fillAccountField(fieldAccount, account.getID(), false, false);
    }

    @Override
    public void buildForm(BaseDocument document, String viewState) {
        // формируем секции и поля формы для построения на экране
        Pair<SortedMap<GroupField, List<GroupedField>>, Map<String, FormField>>
                formStructure = document.getEditFormFieldsById("editForm");

        // Without an "editForm" structure the form stays empty and no fields listener is created.
        if (formStructure == null) {
            return;
        }

        SortedMap<GroupField, List<GroupedField>> formSections = formStructure.first;
        Map<String, FormField> formFields = formStructure.second;

        // Values are synced before the adapter receives the fields, so the first binding already
        // shows document data.
        syncFormDataWithStructure(formFields, document);

        // заполняем recycler view
        RecyclerView recyclerView = (RecyclerView) formView.findViewById(ResourceIds.recyclerView);
        // уточняем что размер изменяться не может
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager layoutMgr = new LinearLayoutManager(formView.getContext());
        recyclerView.setLayoutManager(layoutMgr);

        // A new listener is created on every build; getFieldsListener returns null until buildForm
        // has run successfully.
        fieldsListener = new CreateQRCodeB2BPetitionFieldsListener(recyclerView, bankData);

        DocumentEditFormRVAdapter adapter = new DocumentEditFormRVAdapter();
        adapter.setFieldsListener(fieldsListener);
        adapter.setData(formSections, formFields);
        recyclerView.setAdapter(adapter);

        // setupForm runs after the adapter is attached, and the following notify redraws rows with
        // any values it changed.
        fieldsListener.setupForm();

        adapter.notifyDataSetChanged();
    }

    @Override
    public IDocumentFormFieldsListener getFieldsListener() {
        return fieldsListener;
    }

    @Override
    public boolean isAmountField(FormField field) {
        return "Amount".equals(field.getName());
    }

    @Override
    public void syncFormDataWithStructure(Map<String, FormField> formFields, BaseStructure structure) {
        super.syncFormDataWithStructure(formFields, structure);
        // CustomerBankRecordID and BranchBankRecordID must be present in the form since their
        // values are read directly; a missing Account is skipped by the instanceof check.
        FormField fieldAccount = formFields.get("Account");
        FormField fieldCustomerBankRecordId = formFields.get("CustomerBankRecordID");
        FormField fieldBranchBankRecordId = formFields.get("BranchBankRecordID");

        // заполняем данные по счету по номеру
        fillAccountDataIfNeeded(fieldAccount, fieldCustomerBankRecordId.getValue(), fieldBranchBankRecordId
                .getValue());
    }

    @Override
    public void syncFormFieldWithStructure(FormField field, BaseStructure structure) {
        super.syncFormFieldWithStructure(field, structure);
        // NDSSum is set up like an amount field even though isAmountField reports only Amount.
        if ("NDSSum".equals(field.getName())) {
            setupAmountField(field);
        }
    }

    @Override
    public void syncStructureWithFormData(BaseStructure structure) {
        // The base sync runs first, so the adjustments below overwrite the values it copied from
        // the form.
        super.syncStructureWithFormData(structure);

        // заполняем документ из формы
        RecyclerView recyclerView = (RecyclerView) formView.findViewById(ResourceIds.recyclerView);
        // получаем Map<> полей
        Map<String, FormField> fieldsMap = ((FieldsMapProvider) recyclerView
                .getAdapter()).getFieldsMap();

        // The form must contain a QrcType field; its value drives both adjustments below.
        String qrcType = fieldsMap.get("QrcType").getValue();

        // при типе 03 и неположительной сумме очищаем сумму
        if ("03".equals(qrcType)) {
            FormField amount = fieldsMap.get("Amount");
            // For type "03" an amount of "0" is stored as an empty string, while "150.50" is kept.
            if (ValueParser.parseDouble(amount.getValue(), 0.0) <= 0) {
                structure.setValueByFieldName("Amount", "");
            }
        }

        FormField qrName = fieldsMap.get("QrcName");
        // An empty name is replaced by the multi-use label for type "03" and by the single-use
        // label for any other type.
        if (TextUtils.isEmpty(qrName.getValue())) {
            structure.setValueByFieldName("QrcName", LocalizationUtils.getLocalizedString(formView.getContext(),
                    "03".equals(qrcType) ? StringIds.qrMultiB2B : StringIds.qrSingleB2B));
        }
    }
}
