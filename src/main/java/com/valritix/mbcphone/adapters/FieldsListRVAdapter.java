/*
 * Base for adapters that show one flat list of form fields as a single RecyclerView row holding a
 * NonScrollableListView; subclasses supply onCreateViewHolder. setData stores the list and
 * rebuilds the name-to-field map, walking nested subgroups so every form field can be found by
 * name. notifyFieldChanged forwards a change to the inner DocumentFieldsAdapter so only that
 * field's row is redrawn.
 */
package com.valritix.mbcphone.adapters;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.callbacks.FieldsMapProvider;
import app.resources.ResourceIds;

import com.valritix.mbcphone.interfaces.IFieldViewListener;
import com.valritix.mbcphone.view.NonScrollableListView;
import com.valritix.mbcphone.widget.fields.model.FormField;
import com.valritix.mbcphone.widget.fields.model.GroupedField;
import com.valritix.mbcphone.widget.fields.model.SubgroupField;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class FieldsListRVAdapter extends RecyclerView.Adapter<FieldsListRVAdapter.FieldsGroupViewHolder>
        implements FieldsMapProvider {

    public static class FieldsGroupViewHolder extends RecyclerView.ViewHolder {

        NonScrollableListView listView;

        public FieldsGroupViewHolder(View itemView) {
            super(itemView);

            listView = (NonScrollableListView) itemView.findViewById(ResourceIds.fieldsList);
        }
    }

    protected List<GroupedField> data;
    /**
     * The same map instance is cleared and refilled by setData, so a reference taken from
     * getFieldsMap stays current.
     */
    protected Map<String, FormField> fieldsMap = new HashMap<>();
    protected IFieldViewListener fieldsListener;

    protected RecyclerView recyclerView;

    /**
     * Adds every FormField in the subgroup and recurses into the other items, treating any item
     * that is not a FormField as a SubgroupField. A later field with the same name replaces an
     * earlier one.
     */
    private void addSubgroupFields(SubgroupField subgroup) {
        for (GroupedField field : subgroup.getItems()) {
            if (field instanceof FormField) {
                fieldsMap.put(field.getName(), (FormField) field);
            } else {
                addSubgroupFields((SubgroupField) field);// Рекурсивно добавляем поля более глубоких подгрупп
            }
        }
    }

    @Override
    public Map<String, FormField> getFieldsMap() {
        return fieldsMap;
    }

    @Override
    public int getItemCount() {
        // One row whenever data is set, even when the list is empty.
        return data != null ? 1 : 0;
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // notifyFieldChanged relies on this reference, so it must only be called once the adapter
        // is attached.
        this.recyclerView = recyclerView;
    }

    @Override
    public void onBindViewHolder(@NonNull FieldsGroupViewHolder holder, int position) {
        // A new inner adapter is made on each bind with the current fieldsListener.
        DocumentFieldsAdapter mAdapter = new DocumentFieldsAdapter(holder.listView.getContext(), fieldsListener);

        holder.listView.setAdapter(mAdapter);

        mAdapter.setData(data);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Адаптер содержит единственный элемент, поэтому список полей ищется в позиции 0
     */
    public void notifyFieldChanged(FormField field) {
        View view = recyclerView.getLayoutManager().findViewByPosition(0);

        // When row 0 is not laid out the change is dropped; the next bind builds a new inner
        // adapter from the current data anyway.
        if (view == null) return;

        NonScrollableListView list = view.findViewById(ResourceIds.fieldsList);

        ((DocumentFieldsAdapter) list.getAdapter())
                .notifyItemChanged(field);
    }

    /**
     * Call before notifying. Top-level fields go straight into the map and subgroups are
     * flattened, e.g. [a, S{b, T{c}}] maps a, b and c.
     */
    public void setData(List<GroupedField> fields) {
        data = fields;

        fieldsMap.clear();

        if (data != null) {
            for (GroupedField field : fields) {
                if (field instanceof SubgroupField) {
                    addSubgroupFields((SubgroupField) field);
                } else if (field instanceof FormField) {
                    fieldsMap.put(field.getName(), (FormField) field);
                }
            }
        }
    }

    public void setFieldsListener(IFieldViewListener fieldsListener) {
        this.fieldsListener = fieldsListener;
    }
}
