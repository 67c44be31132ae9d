/*
 * Builds the credit-terms edit form in a RecyclerView and moves the financial documents blocks
 * list between the document and the form in both directions. buildForm gets the "editForm" field
 * model from the document, copies document values into it through syncFormDataWithStructure, then
 * attaches an adapter and a CreditTermsFieldsListener, which the adapter and getFieldsListener
 * share. syncStructureWithFormData reads the fields back from whatever adapter the recycler view
 * holds, so buildForm must have run on the same formView first. Account fields are looked up in
 * the bank data index taken when the builder is created.
 */
package com.valritix.mbcphone.widget.forms;

import android.text.TextUtils;
import android.util.Pair;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.callbacks.FieldsMapProvider;
import app.resources.ResourceIds;

import com.valritix.mbcphone.adapters.DocumentEditFormRVAdapter;
import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.interfaces.IDocumentFormFieldsListener;
import com.valritix.mbcphone.structures.BankDataIndex;
import com.valritix.mbcphone.structures.BaseDocument;
import com.valritix.mbcphone.structures.BaseStructure;
import com.valritix.mbcphone.structures.CreditTerms;
import com.valritix.mbcphone.toolset.utils.FormUiUtils;
import com.valritix.mbcphone.widget.fields.model.AccountField;
import com.valritix.mbcphone.widget.fields.model.DocsBlockData;
import com.valritix.mbcphone.widget.fields.model.DocsBlockTemplateData;
import com.valritix.mbcphone.widget.fields.model.DocsBlocksField;
import com.valritix.mbcphone.widget.fields.model.FormField;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.SortedMap;
import com.valritix.mbcphone.widget.fields.model.GroupField;
import com.valritix.mbcphone.widget.fields.model.GroupedField;

public class CreditTermsEditFormBuilder extends DocumentEditFormBuilder {

    private CreditTermsFieldsListener fieldsListener;
    /**
     * Taken once when the builder is created; fillAccountData searches it for the account behind
     * the account field.
     */
    private final BankDataIndex bankData = MBSClient.getAppContext().getMainDataManager().bankData;

    @Override
    public void buildForm(BaseDocument document, String action) {
        Pair<SortedMap<GroupField, List<GroupedField>>, Map<String, FormField>> model = document.getEditFormFieldsById("editForm");
        // Without an "editForm" model no view is set up and fieldsListener stays unset, so
        // getFieldsListener returns null until a later build succeeds.
        if (model == null) {
            return;
        }

        syncFormDataWithStructure(model.second, document);
        syncGroupData(model.first.keySet());

        RecyclerView formRecyclerView = formView.findViewById(ResourceIds.recyclerView);
        formRecyclerView.setHasFixedSize(true);
        LinearLayoutManager lm = new LinearLayoutManager(formView.getContext());
        formRecyclerView.setLayoutManager(lm);
        fieldsListener = new CreditTermsFieldsListener(formRecyclerView);
        DocumentEditFormRVAdapter rvAdapter = new DocumentEditFormRVAdapter();
        rvAdapter.setFieldsListener(fieldsListener);
        rvAdapter.setTableFieldItemListener(fieldsListener);
        rvAdapter.setData(model.first, model.second);
        formRecyclerView.setAdapter(rvAdapter);
        // setupForm runs only after the adapter holds the data and is attached, and the following
        // notifyDataSetChanged redraws the rows after it has run.
        fieldsListener.setupForm();
        rvAdapter.notifyDataSetChanged();
    }

    @Override
    public IDocumentFormFieldsListener getFieldsListener() {
        return fieldsListener;
    }

    @Override
    public boolean isAmountField(FormField formField) {
        // No field on this form is treated as an amount field.
        return false;
    }

    @Override
    public void syncFormDataWithStructure(Map<String, FormField> formFields, BaseStructure document) {
        super.syncFormDataWithStructure(formFields, document);

        // The customer and branch record IDs come from the same field map, so both fields must be
        // present there or getValue is called on null.
        fillAccountData(formFields.get("Account"),
                formFields.get("CustomerBankRecordID").getValue(),
                formFields.get("BranchBankRecordID").getValue());

        DocsBlocksField docsBlocksField = (DocsBlocksField) formFields.get("FinancialDocumentsBlocksList");
        List<CreditTerms.DocsBlock> docsBlocks =
                (List<CreditTerms.DocsBlock>) document.getMetaFieldByName("FinancialDocumentsBlocksList").getValue();
        // A null or empty list in the document still gives the form field a non-null, empty list.
        ArrayList<DocsBlockData> blocksData = new ArrayList<>(docsBlocks != null ? docsBlocks.size() : 0);
        if (docsBlocks != null && !docsBlocks.isEmpty()) {
            for (CreditTerms.DocsBlock docsBlock : docsBlocks) {
                DocsBlockData blockData = new DocsBlockData();
                blockData.blockId = docsBlock.getId();
                blockData.title = docsBlock.getName();
                // The block type is shown as the description and the hint as the subtitle;
                // syncStructureWithFormData passes them back to the DocsBlock constructor in that
                // same order.
                blockData.description = docsBlock.getType();
                blockData.subtitle = docsBlock.getHint();
                if (docsBlock.getTemplates() != null) {
                    ArrayList<DocsBlockTemplateData> templatesData = new ArrayList<>(docsBlock.getTemplates().size());
                    for (CreditTerms.DocsBlock.Template template : docsBlock.getTemplates()) {
                        templatesData.add(new DocsBlockTemplateData(template.getId(), template.getName(), template.getComment()));
                    }
                    blockData.subBlocks = templatesData;
                }
                // Every block loaded from the document starts out marked valid.
                blockData.valid = true;
                blocksData.add(blockData);
            }
        }
        docsBlocksField.setData(blocksData);
    }

    @Override
    public void syncStructureWithFormData(BaseStructure document) {
        super.syncStructureWithFormData(document);

        RecyclerView formRecyclerView = formView.findViewById(ResourceIds.recyclerView);
        FieldsMapProvider rvAdapter = (FieldsMapProvider) formRecyclerView.getAdapter();
        Map<String, FormField> formData = rvAdapter.getFieldsMap();

        DocsBlocksField docsBlocksField = (DocsBlocksField) formData.get("FinancialDocumentsBlocksList");
        List<DocsBlockData> blocksData = docsBlocksField.getData();
        // Built from the form's current blocks; null or empty form data writes an empty list to
        // the document rather than leaving the old value.
        ArrayList<CreditTerms.DocsBlock> docsBlocks = new ArrayList<>(blocksData != null ? blocksData.size() : 0);
        if (blocksData != null && !blocksData.isEmpty()) {
            for (DocsBlockData formBlockData : blocksData) {
                CreditTerms.DocsBlock docsBlock = new CreditTerms.DocsBlock(
                        formBlockData.blockId, formBlockData.title, formBlockData.description, formBlockData.subtitle);

                if (formBlockData.subBlocks != null) {
                    ArrayList<CreditTerms.DocsBlock.Template> templates = new ArrayList<>(formBlockData.subBlocks.size());
                    // The cast relies on subBlocks holding an ArrayList, as
                    // syncFormDataWithStructure sets it.
                    for (DocsBlockTemplateData templateData : (ArrayList<DocsBlockTemplateData>) formBlockData.subBlocks) {
                        templates.add(new CreditTerms.DocsBlock.Template(templateData.id, templateData.name, templateData.comment));
                    }
                    // The template list of the new block is filled in place; a block whose
                    // subBlocks is null keeps whatever list its constructor created.
                    docsBlock.getTemplates().clear();
                    docsBlock.getTemplates().addAll(templates);
                }
                docsBlocks.add(docsBlock);
            }
        }

        document.setValueByFieldName("FinancialDocumentsBlocksList", docsBlocks);
    }

    private void fillAccountData(FormField accountField, String accountOwnerId, String branchId) {
        // A null field or any other field type is left untouched.
        if (!(accountField instanceof AccountField)) {
            return;
        }

        AccountField accountField1 = (AccountField) accountField;
        // The underline is hidden even when the account number is empty or no account is found
        // below.
        accountField1.setHideUnderline(true);

        String accountNumber = accountField.getValue();
        if (TextUtils.isEmpty(accountNumber)) {
            return;
        }

        // The first lookup matches the number together with the branch ID; only when that finds
        // nothing is the number searched under the account owner. If both miss, the field keeps
        // just its raw number.
        BaseStructure account = bankData.findAccountByNumberAndBic(accountNumber, branchId);
        if (account == null) {
            account = bankData.findAccountByNumber(accountNumber, accountOwnerId);
        }
        if (account == null) {
            return;
        }

        FormUiUtils.fillAccountField(accountField1, account.getID(), false, false);
    }
}
