/*
 * Builds the edit form for a free document as a RecyclerView of grouped fields, and keeps the
 * attachments field in step with the document structure in both directions. buildForm takes the
 * "editForm" field layout from the document, fills field values from the structure and sets up the
 * adapter with a FreeDocumentFieldsListener. It then configures the fields for a new document, a
 * reply and the amount-edit setting. syncStructureWithFormData reads the fields back through the
 * adapter, so it depends on buildForm having set that adapter first.
 */
package com.valritix.mbcphone.widget.forms;

import android.text.TextUtils;
import android.util.Pair;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.resources.ResourceIds;

import com.valritix.mbcphone.adapters.DocumentEditFormRVAdapter;
import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.structures.BankDataIndex;
import com.valritix.mbcphone.structures.BaseDocument;
import com.valritix.mbcphone.structures.BaseStructure;
import com.valritix.mbcphone.widget.fields.model.AttachmentsField;
import com.valritix.mbcphone.widget.fields.model.FormField;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.SortedMap;

import app.callbacks.FieldsMapProvider;
import com.valritix.mbcphone.widget.fields.model.GroupField;
import com.valritix.mbcphone.widget.fields.model.GroupedField;

public class FreeDocumentEditFormBuilder extends DocumentEditFormBuilder {

    /**
     * Created anew by each buildForm call that finds a layout; null before that.
     */
    private FreeDocumentFieldsListener fieldsListener;
    private BankDataIndex bankData; // данные по банкам

    public FreeDocumentEditFormBuilder(BankDataIndex bankData) {
        super();
        this.bankData = bankData;
    }


    @Override
    public boolean isAmountField(FormField formField) {
        // No field of this form is treated as an amount field, whatever its type.
        return false;
    }

    @Override
    public void buildForm(BaseDocument document, String actionId) {
        Pair<SortedMap<GroupField, List<GroupedField>>, Map<String, FormField>> formFields =
                document.getEditFormFieldsById("editForm");
        // With no "editForm" layout, nothing is built, and the fields listener keeps its previous
        // value, or null.
        if(formFields == null){
            return;
        }

        // дополняем данные полей формы значениями полей структуры
        syncFormDataWithStructure(formFields.second, document);

        // дополняем группы полей в карте групп необходимыми группами
        syncGroupData(formFields.first.keySet());

        // formView comes from the base builder and must already contain the recyclerView id.
        RecyclerView rv = formView.findViewById(ResourceIds.recyclerView);
        rv.setHasFixedSize(true);
        RecyclerView.LayoutManager linearLayoutManager = new LinearLayoutManager(
                formView.getContext());
        rv.setLayoutManager(linearLayoutManager);

        // The listener receives the list and bank data, and the adapter below uses it for both
        // field and table item events.
        fieldsListener = new FreeDocumentFieldsListener(rv, bankData);

        DocumentEditFormRVAdapter adapter = new DocumentEditFormRVAdapter();
        adapter.setFieldsListener(fieldsListener);
        adapter.setTableFieldItemListener(fieldsListener);
        adapter.setData(formFields.first, formFields.second);
        rv.setAdapter(adapter);

        // A document counts as new when its BankRecordID is empty and as a reply when actionId is
        // "REPLY". For example, a reply draft with no BankRecordID gives true and true.
        boolean isNewDocument = TextUtils.isEmpty(document.getBankRecordID());
        boolean isReply = "REPLY".equals(actionId);
        boolean allowEditAmount = MBSClient.getAppContext().getMainDataManager().settings.isEditAmountAllowed();

        // setupFields runs after the adapter has its data, and the notify call then redraws the
        // items with the adjusted settings.
        fieldsListener.setupFields(isNewDocument, isReply, allowEditAmount);

        adapter.notifyDataSetChanged();
    }

    /**
     * Заполнение формы данными, взятыми из структуры документа.
     *
     * @param fieldsMap карта полей формы
     * @param structure структура документа
     */
    @Override
    public void syncFormDataWithStructure(Map<String, FormField> fieldsMap,
            BaseStructure structure) {
        super.syncFormDataWithStructure(fieldsMap, structure);
        // The map must hold an AttachmentsField under "Attachments", otherwise this cast or the
        // call below fails.
        AttachmentsField attachmentsField =
                (AttachmentsField) fieldsMap.get("Attachments");
        List attachmentsList =
                (List) structure.getMetaFieldByName("Attachments").getValue();
        // A null attachment list is replaced by an empty one, so the field always receives a list.
        attachmentsList = (attachmentsList == null) ? new ArrayList<>()
                : attachmentsList;
        attachmentsField.setAttachmentsList(attachmentsList);
    }

    /**
     * Установка значений полей формы в заданную структуру
     *
     * @param structure структуру документа
     */
    @Override
    public void syncStructureWithFormData(BaseStructure structure) {
        super.syncStructureWithFormData(structure);

        // списоk прикрепленных файлов
        RecyclerView rv = formView.findViewById(ResourceIds.recyclerView);
        // The adapter set in buildForm is read back as a FieldsMapProvider to reach the current
        // field objects.
        FieldsMapProvider adapter = (FieldsMapProvider) rv.getAdapter();
        AttachmentsField attachmentsField =
                (AttachmentsField) adapter.getFieldsMap().get("Attachments");
        // Writes the field's attachment list back into the structure after the base class has
        // copied the other fields.
        structure.setValueByFieldName("Attachments",
                attachmentsField.getAttachmentsList());
    }

    /**
     * Возвращает обработчик полей формы
     */
    @Override
    public FreeDocumentFieldsListener getFieldsListener() {
        // Returns null until buildForm has found a form layout.
        return fieldsListener;
    }
}
