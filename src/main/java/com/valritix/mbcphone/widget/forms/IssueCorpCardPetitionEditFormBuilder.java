/*
 * Builds the corporate-card petition edit screen from the document's "editForm" field definition.
 * It loads document values into the form fields, including attachments and limits, then binds a
 * RecyclerView adapter wired to IssueCorpCardPetitionFieldsListener. syncStructureWithFormData
 * does the reverse: it reads the field map back from the adapter and writes attachments, limits
 * and the joined card-holder full name into the document. It therefore needs buildForm to have set
 * the adapter first.
 */
package com.valritix.mbcphone.widget.forms;

import android.util.Pair;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.callbacks.FieldsMapProvider;
import app.format.DocumentHelper;
import app.resources.ResourceIds;
import com.valritix.mbcphone.adapters.DocumentEditFormRVAdapter;
import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.interfaces.IDocumentFormFieldsListener;
import com.valritix.mbcphone.structures.BankDataIndex;
import com.valritix.mbcphone.structures.BaseDocument;
import com.valritix.mbcphone.structures.BaseStructure;
import com.valritix.mbcphone.widget.fields.model.AttachmentsField;
import com.valritix.mbcphone.widget.fields.model.CorpCardLimitsField;
import com.valritix.mbcphone.widget.fields.model.FormField;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.SortedMap;

public class IssueCorpCardPetitionEditFormBuilder extends DocumentEditFormBuilder {

    /**
     * Created in each buildForm call and returned by getFieldsListener; null until the form has
     * been built.
     */
    private IssueCorpCardPetitionFieldsListener fieldsListener;

    @Override
    public void buildForm(BaseDocument document, String formId) {
        //Получение данных и метаданных для формирования формы
        Pair formData = document.getEditFormFieldsById("editForm");
        // Without a form definition nothing is built and the RecyclerView keeps no adapter.
        if (formData == null) return;

        //Инициализация данных формы данными структуры
        syncFormDataWithStructure((Map) formData.second, document);

        //Инициализация групп данными метаданных
        syncGroupData(((SortedMap) formData.first).keySet());

        //Получение ссылки на RecyclerView
        RecyclerView rv = formView.findViewById(ResourceIds.recyclerView);
        // The sorted map supplies the groups, the plain map the fields by name; both go to the
        // adapter below.
        rv.setHasFixedSize(true);
        //Задаем LinearLayoutManager
        rv.setLayoutManager(new LinearLayoutManager(formView.getContext()));

        //получение доступа к справочнику бизнес сущностей
        BankDataIndex bankData = MBSClient.getAppContext().getMainDataManager().bankData;
        // One listener handles both field edits and table-item events, and it needs the
        // RecyclerView and the bank data index.
        fieldsListener = new IssueCorpCardPetitionFieldsListener(rv, bankData);

        //Инициализация адаптера для RecyclerView
        DocumentEditFormRVAdapter adapter = new DocumentEditFormRVAdapter();
        adapter.setFieldsListener(fieldsListener);
        adapter.setTableFieldItemListener(fieldsListener);
        adapter.setData((SortedMap) formData.first, (Map) formData.second);
        //устанавливаем адаптер
        rv.setAdapter(adapter);
        //Запуск процесса составления формы, установка обработчика событий формы
        fieldsListener.setupForm();
        // setupForm runs after the adapter has its data, and the refresh then shows any values it
        // set.
        adapter.notifyDataSetChanged();
    }

    @Override
    public IDocumentFormFieldsListener getFieldsListener() {
        return fieldsListener;
    }

    @Override
    public void syncFormDataWithStructure(Map<String, FormField> formFields, BaseStructure document) {
        super.syncFormDataWithStructure(formFields, document);

        // The definition must include Attachments and Limits fields of these types; a null
        // attachment list becomes an empty one, while the limits list is passed on as it is.
        AttachmentsField attField = (AttachmentsField) formFields.get("Attachments");
        List attData = (List) document.getMetaFieldByName("Attachments").getValue();
        if (attData == null) attData = new ArrayList<>();
        attField.setAttachmentsList(attData);

        CorpCardLimitsField limitsField = (CorpCardLimitsField) formFields.get("Limits");
        List limitData = (List) document.getMetaFieldByName("Limits").getValue();
        limitsField.setLimitList(limitData);
    }

    @Override
    public void syncStructureWithFormData(BaseStructure document) {
        super.syncStructureWithFormData(document);

        //Получение RecyclerView
        RecyclerView rv = formView.findViewById(ResourceIds.recyclerView);
        //Получение доступа к данным формы
        Map<String, FormField> fmFields = ((FieldsMapProvider)rv.getAdapter()).getFieldsMap();

        // The adapter must provide the field map, so this works only after buildForm has set it on
        // the RecyclerView.
        AttachmentsField attField = (AttachmentsField) fmFields.get("Attachments");
        document.setValueByFieldName("Attachments", attField.getAttachmentsList());

        CorpCardLimitsField limitsField = (CorpCardLimitsField) fmFields.get("Limits");
        document.setValueByFieldName("Limits", limitsField.getLimitList());

        // Собираем ФИО владельца карты воедино
        FormField surNameField = fmFields.get("CardHolderSurname");
        FormField nameField = fmFields.get("CardHolderName");
        FormField middleNameField = fmFields.get("CardHolderMiddleName");
        // CardHolderNameFull is rebuilt from the three name fields on every sync, so any earlier
        // value is replaced.
        String fullName = DocumentHelper.joinNameParts(
                surNameField.getValue(),
                nameField.getValue(),
                middleNameField.getValue()
        );
        document.setValueByFieldName("CardHolderNameFull", fullName);
    }

    @Override
    public boolean isAmountField(FormField field) {
        // No field on this form is treated as an amount field.
        return false;
    }
}
