/*
 * A LinearLayout that holds the child views of a form subgroup, one per visible item, built
 * through FormUiUtils.createFieldView. In horizontal mode each child gets an equal weight, and
 * onMeasure re-measures children to exact widths from those weights. syncFieldData rebuilds the
 * children when their count no longer matches the visible-item count and otherwise syncs them in
 * place, recursing into nested subgroups. update calls every updatable child and joins their
 * results.
 */
package com.valritix.mbcphone.widget.fields;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.valritix.mbcphone.interfaces.IFieldViewListener;
import com.valritix.mbcphone.toolset.utils.FormUiUtils;
import com.valritix.mbcphone.widget.fields.model.FormField;
import com.valritix.mbcphone.widget.fields.model.GroupedField;
import com.valritix.mbcphone.widget.fields.model.Orientation;
import com.valritix.mbcphone.widget.fields.model.SubgroupField;
import com.valritix.mbcphone.widget.fields.model.WidgetType;

import app.callbacks.Updatable;

/**
 * Виджет подгруппы полей формы
 * <p/>
 */
public class SubgroupWidget extends LinearLayout implements Updatable {

    private SubgroupField subgroup;
    private IFieldViewListener fieldListener;

    public SubgroupWidget(Context context, SubgroupField subgroup, IFieldViewListener fieldListener) {
        super(context);
        this.subgroup = subgroup;
        this.fieldListener = fieldListener;

        inflateView();
    }

    private void inflateView() {
        // Orientation must be set before the children are added, because their horizontal weights
        // depend on it.
        setOrientation(subgroup.getOrientation() == Orientation.HORIZONTAL ? HORIZONTAL : VERTICAL);
        setupChildItems();

        int visibleItems = subgroup.getVisibleItemsCount();
        // A subgroup with no visible items is removed from the layout even if the subgroup itself
        // is visible.
        setVisibility(subgroup.isVisible() && visibleItems > 0 ? View.VISIBLE : View.GONE);

    }

    private void setupChildItems() {
        removeAllViews();

        int visibleItems = subgroup.getVisibleItemsCount();
        if (visibleItems > 0) {
            for (GroupedField item : subgroup.getItems()) {
                // Items that are not visible, and form fields whose widget type is HIDDEN, get no
                // view.
                if (item.isVisible() && (!(item instanceof FormField) || (((FormField) item).getWidgetType() != WidgetType.HIDDEN))) {
                    View itemView = FormUiUtils.createFieldView(getContext(), item, fieldListener, null);
                    if (subgroup.getOrientation() == Orientation.HORIZONTAL) {
                        // Zero width with weight 1/visibleItems splits the row evenly: with 3
                        // items each gets 1/3.
                        LinearLayout.LayoutParams itemLp = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f / visibleItems);
                        itemView.setLayoutParams(itemLp);
                    }
                    addView(itemView);
                }
            }

        }
    }

    public SubgroupField getSubgroupField() {
        return subgroup;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        if (subgroup.getOrientation() == Orientation.HORIZONTAL) {
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                // Each child's width becomes measured width times weight, rounded, with its height
                // spec kept: 1000 px at 1/3 gives 333 px. This needs every child to carry
                // LinearLayout params, which horizontal setup provides.
                float weight = ((LinearLayout.LayoutParams) child.getLayoutParams()).weight;
                int childWidth = Math.round(getMeasuredWidth() * weight);
                child.measure(
                        View.MeasureSpec.makeMeasureSpec(childWidth, View.MeasureSpec.EXACTLY),
                        heightMeasureSpec
                );
            }
        }

    }

    public void syncFieldData() {
        int visibleItems = subgroup.getVisibleItemsCount();
        setVisibility(subgroup.isVisible() && visibleItems > 0 ? View.VISIBLE : View.GONE);

        // A changed visible count means the current children no longer line up with the items, so
        // all views are rebuilt; otherwise child i is synced in place.
        if (getChildCount() != visibleItems) {
            setupChildItems();
        } else {

            for (int i = 0; i < getChildCount(); i++) {
                View childView = getChildAt(i);
                if (childView instanceof FormFieldWidget) {
                    ((FormFieldWidget) childView).syncFieldData();
                } else if (childView instanceof SubgroupWidget) {
                    ((SubgroupWidget) childView).syncFieldData();
                }
            }
        }
    }

    @Override
    public boolean update() {
        Boolean update = null;

        // The loop runs over the item count, and getChildAt returns null past the last child,
        // which fails the instanceof checks, so extra items are skipped.
        for (int i = 0; i < subgroup.getItems().size(); i++) {
            boolean itemUpdate = false;
            View childView = getChildAt(i);
            if (childView instanceof Updatable) {
                // The child's update runs before the AND, so every updatable child is updated even
                // after one returns false.
                itemUpdate = ((Updatable) childView).update();
            }
            if (childView instanceof Updatable) {
                if (update == null) {
                    update = itemUpdate;
                } else {
                    update = update && itemUpdate;
                }
            }
        }

        // The result is true only if at least one child is updatable and every updatable child
        // returned true; with no updatable children it is false.
        return update != null && update;
    }
}
