package com.valritix.mbcphone.widget.forms;

import android.text.TextUtils;
import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.callbacks.FieldsMapProvider;
import parsing.ParseUtils;
import app.resources.ResourceIds;
import com.valritix.mbcphone.adapters.DocumentEditFormRVAdapter;
import com.valritix.mbcphone.interfaces.IDocumentFormFieldsListener;
import com.valritix.mbcphone.structures.BankDataIndex;
import com.valritix.mbcphone.structures.BaseDocument;
import com.valritix.mbcphone.structures.BaseStructure;
import com.valritix.mbcphone.structures.Branch;
import com.valritix.mbcphone.toolset.utils.FormUiUtils;
import com.valritix.mbcphone.widget.fields.model.AccountField;
import com.valritix.mbcphone.widget.fields.model.FormField;

import java.util.Map;
import java.util.SortedMap;
import com.valritix.mbcphone.widget.fields.model.GroupField;
import com.valritix.mbcphone.widget.fields.model.GroupedField;
import java.util.List;

/**
 * Билдер формы редактирования документа "Заявление на создание QRC-кода"
 */
public class CreateQRCodePetitionEditFormBuilder extends DocumentEditFormBuilder {

    // Слушатель изменений в полях формы
    private CreateQRCodePetitionFieldsListener fieldsListener;

    // Данные о структуре банка
    private final BankDataIndex bankData;

    /**
     * Конструктор
     *
     * @param bankData - данные о настройках и справочниках банка
     */
    public CreateQRCodePetitionEditFormBuilder(BankDataIndex bankData) {
        this.bankData = bankData;
    }

    // Заполнение полей счета дополнительной информацией, если возможно
    private void fillAccountDataIfNeeded(FormField accountField, String customerBankRecordId, String branchBankRecordId) {
        if(!(accountField instanceof AccountField)){
            return;
        }
        String accountNumber = accountField.getValue();
        if(TextUtils.isEmpty(accountNumber)){
            return;
        }
        // Branch lookup may fail or the ID may be empty; an empty BIC is then passed instead of
        // skipping the BIC search.
        Branch account = bankData.findBranch(branchBankRecordId);
        String branchBic = account != null ? account.getBIC() : "";
        // The match by number and branch BIC is tried first; the customer-wide match by number
        // alone is the fallback.
        BaseStructure foundAccount = bankData.findAccountByNumberAndBic(accountNumber, branchBic);
        if(foundAccount == null){
            foundAccount = bankData.findAccountByNumber(accountNumber, customerBankRecordId);
        }
        if(foundAccount == null){
            return;
        }
        // Нашли реквизиты счета => заполняем всю информацию в поле
        FormUiUtils.fillAccountField( (AccountField)accountField, foundAccount.getID(), false, false);
    }

    /**
     * Создание формы редактирования документа
     *
     * @param baseStructure - документ
     * @param actionId      - идентификатор действия
     */
    @Override
    public void buildForm(BaseDocument baseStructure, String actionId) {
        // Поля формы редактирования
        Pair<SortedMap<GroupField, List<GroupedField>>, Map<String, FormField>> formDataPair
                = baseStructure.getEditFormFieldsById("editForm");
        if (formDataPair == null) {
            return;
        }

        // Account enrichment runs inside this sync, so the account field is filled before the
        // adapter is given the data.
        syncFormDataWithStructure(formDataPair.second, baseStructure);

        RecyclerView recyclerView = formView.findViewById(ResourceIds.recyclerView);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(formView.getContext()));

        fieldsListener = new CreateQRCodePetitionFieldsListener(recyclerView, bankData);

        DocumentEditFormRVAdapter adapter = new DocumentEditFormRVAdapter();
        adapter.setFieldsListener(fieldsListener);
        adapter.setData(formDataPair.first, formDataPair.second);
        recyclerView.setAdapter(adapter);

        // Listener setup runs after the adapter is attached, and the full refresh below redraws
        // whatever setup changed.
        fieldsListener.setupForm();

        adapter.notifyDataSetChanged();
    }

    /**
     * Предоставление слушателя изменений в полях формы
     *
     * @return слушатель изменений в полях формы
     */
    @Override
    public IDocumentFormFieldsListener getFieldsListener() {
        return fieldsListener;
    }

    /**
     * Проверка того, что поле - поле ввода суммы
     *
     * @param field - поле формы
     * @return true - поле является полем ввода суммы, false - не является
     */
    @Override
    public boolean isAmountField(@NonNull FormField field) {
        // Only the field named exactly "Amount" counts as the amount field; the match is
        // case-sensitive.
        return "Amount".equals(field.getName());
    }

    /**
     * Переход данных по документу в значения полей формы (интерфейса пользователя)
     *
     * @param formData  - данные полей формы
     * @param baseStructure   - документ
     */
    @Override
    public void syncFormDataWithStructure(@NonNull Map<String, FormField> formData, @NonNull BaseStructure baseStructure) {
        super.syncFormDataWithStructure(formData, baseStructure);
        FormField accountField = formData.get("Account");
        // Both ID fields must be present in the form map; a missing entry throws before the
        // account lookup.
        String customerBankRecordId = formData.get("CustomerBankRecordID").getValue();
        String branchBankRecordId = formData.get("BranchBankRecordID").getValue();

        fillAccountDataIfNeeded(accountField, customerBankRecordId, branchBankRecordId);
    }

    /**
     * Переход значений полей формы (интерфейса пользователя) в данные по документу
     *
     * @param baseStructure   - документ
     */
    @Override
    public void syncStructureWithFormData(@NonNull BaseStructure baseStructure) {
        super.syncStructureWithFormData(baseStructure);
        RecyclerView recyclerView = formView.findViewById(ResourceIds.recyclerView);
        Map<String, FormField>formData = ((FieldsMapProvider)recyclerView.getAdapter()).getFieldsMap();

        // Only QR type "01" clears the amount; for other types the synced value stays as entered.
        boolean qrFixed = "01".equals(formData.get("QrcType").getValue());
        if(qrFixed) {
            // Text that cannot be parsed counts as 0, so with "01" an empty, malformed, zero or
            // negative amount is stored as an empty string.
            double amount = ParseUtils.parseDouble(formData.get("Amount").getValue(), 0d);
            boolean amountEntered = Double.compare(amount, 0) > 0;

            if(!amountEntered) {
                baseStructure.setValueByFieldName("Amount", "");
            }
        }
    }
}
