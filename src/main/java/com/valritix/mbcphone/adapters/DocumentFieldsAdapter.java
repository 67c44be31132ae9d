/*
 * Lists one group's fields in a NonScrollableListView, building each row with FormUiUtils. It
 * keeps the most recently registered DataSetObserver, so notifyItemChanged can mark a single
 * changed position on a NonScrollableListView.DataSetObserver before notifying, letting that list
 * redraw one row instead of all.
 */
package com.valritix.mbcphone.adapters;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import app.callbacks.ButtonClickListener;

import com.valritix.mbcphone.interfaces.IFieldViewListener;
import com.valritix.mbcphone.toolset.utils.FormUiUtils;
import com.valritix.mbcphone.view.NonScrollableListView;
import com.valritix.mbcphone.widget.fields.model.GroupedField;
import com.valritix.mbcphone.widget.fields.model.SubgroupField;

import java.util.List;

public class DocumentFieldsAdapter extends BaseAdapter {

    private Context context;
    private List<GroupedField> fieldsList;
    private ButtonClickListener tableFieldItemListener;
    private IFieldViewListener fieldsListener;
    private DataSetObserver dataSetObserver;

    public DocumentFieldsAdapter(Context context, IFieldViewListener fieldsListener) {
        this.context = context;
        this.fieldsListener = fieldsListener;
    }

    /**
     * Stores the list as given; the caller notifies afterwards.
     */
    public void setData(List<GroupedField> fieldsList) {
        this.fieldsList = fieldsList;
    }

    @Override
    public int getCount() {
        return (fieldsList != null) ? fieldsList.size() : 0;
    }

    @Override
    public GroupedField getItem(int position) {
        return fieldsList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is not reused; every call builds a new field view.
        GroupedField field = getItem(position);

        return FormUiUtils.createFieldView(context, field, fieldsListener, tableFieldItemListener);
    }

    public void setTableFieldItemListener(ButtonClickListener tableFieldItemListener) {
        this.tableFieldItemListener = tableFieldItemListener;
    }

    /**
     * Follows parent subgroup links to the top; callers must pass a field whose subgroup is not
     * null.
     */
    private SubgroupField getRootSubgroup(GroupedField field) {
        SubgroupField subgroup = field.getSubgroup();

        while (subgroup.getSubgroup() != null) {
            subgroup = subgroup.getSubgroup();
        }

        return subgroup;
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        // Only the latest observer is kept, and unregistering clears it whichever observer is
        // passed.
        dataSetObserver = observer;

        super.registerDataSetObserver(observer);
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        dataSetObserver = null;

        super.unregisterDataSetObserver(observer);
    }

    /**
     * A field nested in subgroups is shown inside its top-level subgroup row, so that row's index
     * is used. Example: field f in subgroup B, B inside A, A at index 2 gives idx 2. Nothing
     * happens when the index is -1 or the observer is not a NonScrollableListView one.
     */
    public void notifyItemChanged(GroupedField field) {
        int idx;

        if (field.getSubgroup() != null) {
            idx = fieldsList.indexOf(getRootSubgroup(field));
        } else {
            idx = fieldsList.indexOf(field);
        }

        if (idx >= 0 && dataSetObserver != null
                && dataSetObserver instanceof NonScrollableListView.DataSetObserver) {
            ((NonScrollableListView.DataSetObserver) dataSetObserver).addChangedItemPosition(idx);
            notifyDataSetChanged();
        }
    }
}
