/*
 * Shows the groups of a document edit form as RecyclerView rows, each a collapsible card whose
 * fields are listed by a nested DocumentFieldsAdapter. setData stores all groups and the flat
 * name-to-field map, rebuilds the subgroup and custom-group lookups, then filters to the visible
 * groups. The key order of that visible map gives the adapter positions used by binding, by arrow
 * clicks and by notifyFieldChanged. The attach and detach callbacks set and clear the RecyclerView
 * reference and the main-thread handler that the delayed redraw after a collapse toggle relies on.
 */
package com.valritix.mbcphone.adapters;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.binding.NonScrollListBinding;
import app.callbacks.ButtonClickListener;
import app.callbacks.FieldsMapProvider;
import app.resources.LayoutIds;
import app.resources.ResourceIds;
import views.ViewFinder;

import com.valritix.mbcphone.interfaces.IFieldViewListener;
import com.valritix.mbcphone.view.NonScrollableListView;
import com.valritix.mbcphone.view.styled.StyledAppCompatTextView;
import com.valritix.mbcphone.view.styled.StyledFrameLayout;
import com.valritix.mbcphone.view.styled.StyledLinearLayout;
import com.valritix.mbcphone.view.transition.Rotate;
import com.valritix.mbcphone.widget.fields.model.FormField;
import com.valritix.mbcphone.widget.fields.model.GroupField;
import com.valritix.mbcphone.widget.fields.model.GroupedField;
import com.valritix.mbcphone.widget.fields.model.SubgroupField;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

/**
 * Адаптер групп полей формы документа: поля каждой группы выводятся в NonScrollableListView
 */
public class DocumentEditFormRVAdapter extends RecyclerView.Adapter<DocumentEditFormRVAdapter.FieldsGroupViewHolder>
        implements FieldsMapProvider {

    /**
     * Flat map of form fields by name, passed to setData and exposed through FieldsMapProvider.
     */
    private Map<String, FormField> fieldsMap;
    /**
     * Subgroups keyed by name, rebuilt from fieldsMap on each setData.
     */
    private Map<String, SubgroupField> subgroupsMap;
    /**
     * Fields keyed by custom group id; stays null when no field has one, so readers of
     * getCustomGroupsMap must handle null.
     */
    private Map<String, List<FormField>> customGroupsMap;

    /**
     * Every group passed to setData, hidden ones included; updateDataSetVisibility filters from
     * it.
     */
    private SortedMap<GroupField, List<GroupedField>> formFields;
    /**
     * Visible groups only, sorted with the comparator of formFields; index i of its key set is
     * adapter position i.
     */
    private SortedMap<GroupField, List<GroupedField>> formVisibleFields;
    private RecyclerView recyclerView;

    private IFieldViewListener fieldsListener;
    private ButtonClickListener tableFieldItemListener;

    /**
     * Main-looper handler, set only while the adapter is attached.
     */
    private Handler handler;

    public static class FieldsGroupViewHolder extends RecyclerView.ViewHolder {

        private final NonScrollListBinding binding;

        /**
         * Looks up arrow, fields list, header and title in that order; id keeps the id of the
         * lookup that failed, so the exception names the first view missing from the layout. The
         * root view must be a StyledFrameLayout for the binding cast.
         */
        public FieldsGroupViewHolder(@NonNull View itemView) {
            super(itemView);

            int id = ResourceIds.arrow;
            ImageView arrow = (ImageView) ViewFinder.findChildViewById(id, itemView);
            if (arrow != null) {
                id = ResourceIds.fieldsList;
                NonScrollableListView fieldsList = (NonScrollableListView) ViewFinder.findChildViewById(id, itemView);
                if (fieldsList != null) {
                    id = ResourceIds.groupHeader;
                    StyledLinearLayout groupHeader = (StyledLinearLayout) ViewFinder.findChildViewById(id, itemView);
                    if (groupHeader != null) {
                        id = ResourceIds.title;
                        StyledAppCompatTextView title = (StyledAppCompatTextView) ViewFinder.findChildViewById(id, itemView);
                        if (title != null) {
                            binding = new NonScrollListBinding((StyledFrameLayout) itemView, arrow, fieldsList,
                                    groupHeader, title);
                            return;
                        }
                    }
                }
            }
            String resourceName = itemView.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
        }

    }

    /**
     * Rebuilds subgroupsMap and customGroupsMap from scratch on every setData call.
     */
    private void buildAdditionalMaps() {
        subgroupsMap = new HashMap<>();
        customGroupsMap = null;

        // A subgroup is stored only when no equal one is already present, and each field with a
        // custom group id is appended to that id's list in fieldsMap's iteration order, e.g.
        // fields a and b both with id x give x -> [a, b].
        for (FormField formField : fieldsMap.values()) {
            if ((formField.getSubgroup() != null)
                    && !subgroupsMap.containsValue(formField.getSubgroup())) {
                subgroupsMap.put(formField.getSubgroup().getName(), formField.getSubgroup());
            }

            if (!TextUtils.isEmpty(formField.getCustomGroupId())) {
                // Created lazily on the first field with a non-empty custom group id.
                if (customGroupsMap == null) customGroupsMap = new HashMap<>();

                if (!customGroupsMap.containsKey(formField.getCustomGroupId())) {
                    customGroupsMap.put(formField.getCustomGroupId(), new ArrayList<>());
                }

                customGroupsMap.get(formField.getCustomGroupId()).add(formField);
            }
        }
    }

    @Override
    public Map<String, FormField> getFieldsMap() {
        return fieldsMap;
    }

    public Map<String, List<FormField>> getCustomGroupsMap() {
        return customGroupsMap;
    }

    public Map<String, SubgroupField> getSubgroupsMap() {
        return subgroupsMap;
    }

    /**
     * Copies the visible keys to a list and returns the group's index, or -1 when the group is
     * hidden or unknown.
     */
    public int getGroupPosition(GroupField groupField) {
        return new ArrayList<>(formVisibleFields.keySet()).indexOf(groupField);
    }

    /**
     * Toggles a group's collapsed flag when its header arrow is tapped; the position comes from
     * the tag set in onBindViewHolder.
     */
    private final View.OnClickListener onArrowClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int position = (int) v.getTag(ResourceIds.ITEM_INDEX);
            GroupField groupField = new ArrayList<>(formVisibleFields.keySet()).get(position);
            // Holds the old collapsed value. Trace: an expanded group (collapsed false) becomes
            // collapsed and its arrow turns to 0 degrees; a collapsed group becomes expanded and
            // its arrow turns to 180.
            boolean expanded = groupField.collapsed;
            // сохраняем новое состояние развернутости аккордеона
            groupField.collapsed = !expanded;
            // анимация
            androidx.transition.DelayedTransitions.begin(new Rotate()
                            .addTarget(v)
                            .setDuration(300L),
                    (ViewGroup) v.getParent());
            // стрелка
            v.setRotation(!expanded ? 0f : 180f);
            // позволяем анимации довыполниться
            handler.postDelayed(() -> {
                // Runs 300 ms later, matching the rotation, and rebinds the row so the field list
                // is shown or hidden; skipped when the adapter was detached in the meantime.
                if (recyclerView != null) {
                    notifyItemChanged(position);
                }
            }, 300L);

        }
    };

    @Override
    public int getItemCount() {
        // Zero until setData has run.
        return formVisibleFields == null ? 0 : formVisibleFields.size();
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        this.recyclerView = recyclerView;
        // Created here so the delayed rebind after a toggle runs on the UI thread.
        this.handler = new Handler(Looper.getMainLooper());
    }

    @Override
    public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        this.recyclerView = null;
        this.handler = null;
    }

    @NonNull
    @Override
    public FieldsGroupViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated without attaching; RecyclerView adds the view itself.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(LayoutIds.document_fields_group_card,
                        parent,
                        false);

        return new FieldsGroupViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull FieldsGroupViewHolder holder, int position) {
        // Resolves the group by its index in the visible map's key order.
        GroupField groupField = new ArrayList<>(formVisibleFields.keySet()).get(position);

        // The header shows only for a titled group, and the field list only while the group is
        // expanded.
        holder.binding.container.setVisibility(!TextUtils.isEmpty(groupField.title) ? View.VISIBLE : View.GONE);
        holder.binding.itemsList.setVisibility(!groupField.collapsed ? View.VISIBLE : View.GONE);

        // Title, arrow rotation, position tag and click listener are set only for titled groups.
        if (!TextUtils.isEmpty(groupField.title)) {
            holder.binding.titleText.setText(groupField.title.toUpperCase());
            com.google.common.reflect.ImageUtils.rotateGroupArrow(holder.binding.avatar, groupField.collapsed);
            // маркер на позицию для клика
            holder.binding.avatar.setTag(ResourceIds.ITEM_INDEX, position);
            holder.binding.avatar.setOnClickListener(onArrowClickListener);
        }

        List<GroupedField> fields = formVisibleFields.get(groupField);

        DocumentFieldsAdapter mAdapter;

        // A fresh inner adapter is built on each bind with the current listeners, so listener
        // changes take effect on the next bind.
        mAdapter = new DocumentFieldsAdapter(holder.binding.itemsList.getContext(), fieldsListener);
        mAdapter.setTableFieldItemListener(tableFieldItemListener);

        holder.binding.itemsList.setAdapter(mAdapter);

        mAdapter.setData(fields);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Redraws one field in place when its group's row is laid out, otherwise rebinds the whole
     * group row; does nothing when the group is not visible or the adapter is detached.
     */
    public void notifyFieldChanged(GroupedField field) {
        int position = getGroupPosition(field.getGroup());

        if(position >= 0 && recyclerView != null) {
            View view = recyclerView.getLayoutManager().findViewByPosition(position);

            if (view == null) {
                // RecyclerView rejects change notifications while it is computing a layout, so the
                // update is dropped in that case.
                if (recyclerView.isComputingLayout()) return;
                notifyItemChanged(position);
                return;
            }

            // The inner adapter set in onBindViewHolder finds and redraws just this field.
            NonScrollableListView list = view.findViewById(ResourceIds.fieldsList);

            ((DocumentFieldsAdapter) list.getAdapter())
                    .notifyItemChanged(field);
        }
    }

    public void setFieldsListener(IFieldViewListener fieldsListener) {
        this.fieldsListener = fieldsListener;
    }

    public void setTableFieldItemListener(ButtonClickListener tableFieldItemListener) {
        this.tableFieldItemListener = tableFieldItemListener;
    }

    /**
     * Neither this method nor updateDataSetVisibility notifies RecyclerView, so the caller has to
     * notify afterwards.
     */
    public void setData(SortedMap<GroupField, List<GroupedField>> formFields,
                        Map<String, FormField> formFieldsMap) {
        this.formFields = formFields;
        this.fieldsMap = formFieldsMap;

        buildAdditionalMaps();
        updateDataSetVisibility();
    }

    /**
     * Rebuilds the visible map from formFields, keeping groups whose visible flag is set; call
     * after changing those flags, then notify. Example: groups A visible, B hidden, C visible give
     * positions A=0 and C=1.
     */
    public void updateDataSetVisibility() {
        formVisibleFields = new TreeMap<>(formFields.comparator());

        for (Map.Entry<GroupField, List<GroupedField>> entry : formFields.entrySet()) {
            if (entry.getKey().visible) {
                formVisibleFields.put(entry.getKey(), entry.getValue());
            }
        }
    }
}
