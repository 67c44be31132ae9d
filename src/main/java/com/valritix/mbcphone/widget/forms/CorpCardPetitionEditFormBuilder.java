/*
 * Builds the RecyclerView edit form for a corporate card petition document. buildForm takes the
 * "editForm" field groups and values from the document, syncs them with the inherited form
 * structure, and loads them into a DocumentEditFormRVAdapter. The fields listener is chosen by
 * document type and kept in a field, so getFieldsListener can return it only after buildForm has
 * run. formView must be set before buildForm, because the recycler is looked up in it.
 */
package com.valritix.mbcphone.widget.forms;

import app.resources.ResourceIds;

import android.util.Pair;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valritix.mbcphone.adapters.DocumentEditFormRVAdapter;
import com.valritix.mbcphone.interfaces.IDocumentFormFieldsListener;
import com.valritix.mbcphone.interfaces.IFieldViewListener;
import com.valritix.mbcphone.structures.BaseDocument;
import com.valritix.mbcphone.widget.fields.model.FormField;

import java.util.List;
import java.util.Map;
import java.util.SortedMap;
import com.valritix.mbcphone.widget.fields.model.GroupField;
import com.valritix.mbcphone.widget.fields.model.GroupedField;

/**
 * Строитель формы
 */
public class CorpCardPetitionEditFormBuilder extends DocumentEditFormBuilder {
    /**
     * Set only by buildForm. It is null before the first build and for any document type that
     * createFieldsListener does not match.
     */
    private IFieldViewListener fieldsListener;

    /**
     * The match is an exact string comparison, so any other type yields null. A null docType would
     * throw NullPointerException from the String switch.
     */
    private IFieldViewListener createFieldsListener(String docType, RecyclerView recyclerView) {
        IFieldViewListener result;
        switch (docType) {
            case "CorpCardBlock":
                result = new BlockCorpCardPetitionFieldsListener(recyclerView);
                break;
            case "CorpCardUnblock":
                result = new UnblockCorpCardPetitionFieldsListener(recyclerView);
                break;
            case "CorpCardReissue":
                result = new ReissueCorpCardPetitionFieldsListener(recyclerView);
                break;
            case "CorpCardAbroadOperReq":
                result = new UsingAbroadCorpCardPetitionFieldsListener(recyclerView);
                break;
            default:
                result = null;
        }
        return result;
    }

    @Override
    public boolean isAmountField(FormField formField) {
        // No field of this form is treated as an amount field.
        return false;
    }

    @Override
    public IDocumentFormFieldsListener getFieldsListener() {
        // The cast works only if the chosen listener also implements IDocumentFormFieldsListener.
        // A null listener is returned as null.
        return (IDocumentFormFieldsListener) fieldsListener;
    }

    @Override
    public void buildForm(BaseDocument doc, String actionId) {

        Pair<SortedMap<GroupField, List<GroupedField>>, Map<String, FormField>> groupedFormFields = doc.getEditFormFieldsById("editForm");

        // With no "editForm" definition, nothing is built and the listener and recycler keep
        // whatever they had before.
        if (groupedFormFields == null) {
            return;
        }

        Map<String, FormField> formFieldsValues = groupedFormFields.second;

        // синхронизируем структуру формы с полями документа
        syncFormDataWithStructure(formFieldsValues, doc);

        // синхронизируем группы данных структуре формы с полями документа
        syncGroupData(groupedFormFields.first.keySet());

        // настраиваем рецикловью
        RecyclerView recycler = (RecyclerView) formView.findViewById(ResourceIds.recyclerView);
        recycler.setHasFixedSize(true);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(formView.getContext());
        recycler.setLayoutManager(layoutManager);

        // The listener is created before the adapter so that it can be handed to the adapter.
        fieldsListener = createFieldsListener(doc.getDocumentType(), recycler);
        DocumentEditFormRVAdapter adapter = new DocumentEditFormRVAdapter();
        adapter.setFieldsListener(fieldsListener);

        // загружаем данные в адаптер
        adapter.setData(groupedFormFields.first, formFieldsValues);

        // задаем адаптер в рецикловью
        recycler.setAdapter(adapter);

        // setupForm runs only after the adapter holds the data and is attached.
        // notifyDataSetChanged then makes the recycler rebind every row.
        getFieldsListener().setupForm();

        adapter.notifyDataSetChanged();


    }


}
