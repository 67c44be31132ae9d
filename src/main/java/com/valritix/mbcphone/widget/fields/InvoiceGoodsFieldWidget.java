/*
 * List of invoice goods shown in a RecyclerView, together with a row for adding goods. The adapter
 * reports item clicks and swipe removals back to this widget. The widget passes them to the goods
 * listener as an action or delete call with the adapter position, while a tap on the add row goes
 * to the field listener instead. syncFieldData reloads the list from the model and ties swiping,
 * the add row and its click handling to the editable flag. A separate model flag toggles item
 * dividers.
 */
package com.valritix.mbcphone.widget.fields;

import app.resources.ColorRes;
import app.resources.Drawables;
import app.resources.LayoutIds;
import app.resources.ResourceIds;
import app.resources.StringIds;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import app.callbacks.ButtonClickListener;
import app.callbacks.ItemRemoveListener;

import com.valritix.mbcphone.interfaces.IFieldViewListener;
import com.valritix.mbcphone.toolset.SwipeToRemoveCallback;
import com.valritix.mbcphone.toolset.utils.ThemeResources;
import com.valritix.mbcphone.view.DividerDecoration;
import com.valritix.mbcphone.view.Keyboard;
import com.valritix.mbcphone.widget.fields.adapter.InvoiceGoodsWidgetRVAdapter;
import com.valritix.mbcphone.widget.fields.model.InvoiceGoodsField;

public class InvoiceGoodsFieldWidget extends FormFieldWidget implements View.OnClickListener, ItemRemoveListener {

    private View addInvoiceGoodsLayout;
    private RecyclerView recyclerView;
    private DividerDecoration dividerDecoration;
    /**
     * Set after the base constructor returns, so it is null while the first syncFieldData from
     * onAfterInflate runs.
     */
    private ButtonClickListener invoiceGoodsItemListener;
    /**
     * Kept so that each syncFieldData can switch swiping on and off.
     */
    private SwipeToRemoveCallback swipeToRemoveCallback;

    public InvoiceGoodsFieldWidget(Context context, InvoiceGoodsField formField, IFieldViewListener fieldListener, ButtonClickListener invoiceGoodsItemListener) {
        super(context, formField, fieldListener);
        this.invoiceGoodsItemListener = invoiceGoodsItemListener;
    }

    private void setupDividers() {
        // The divider is added once and kept, so repeated syncs do not stack decorations and
        // turning the flag off can remove that same instance.
        if(((InvoiceGoodsField)formField).isShowGoodsDividers()) {
            if (dividerDecoration == null) {
                // Uses the theme's divider colour, with a fixed colour as fallback.
                int dividerColor = ThemeResources.getThemeColor(recyclerView.getContext(), StringIds.key_dividerColor, ColorRes.lightGreyBlue);
                DividerDecoration.Builder builder = new DividerDecoration.Builder(recyclerView.getContext());
                builder.drawableRes = Drawables.divider;
                builder.tintColor = dividerColor;
                builder.addToLastItem = true;
                DividerDecoration decor = builder.build();

                recyclerView.addItemDecoration(decor);
                dividerDecoration = decor;
            }
        } else {
            if(dividerDecoration != null) {
                recyclerView.removeItemDecoration(dividerDecoration);
                dividerDecoration = null;
            }
        }
    }

    @Override
    public int getLayoutID() {
        return LayoutIds.field_invoice_goods;
    }

    @Override
    public void onAfterInflate() {
        addInvoiceGoodsLayout = findViewById(ResourceIds.add_invoice_goods_layout);
        recyclerView = findViewById(ResourceIds.invoiceGoodsList);
        // The adapter and swipe callback must exist before syncFieldData, which uses both.
        InvoiceGoodsWidgetRVAdapter adapter = new InvoiceGoodsWidgetRVAdapter();
        adapter.setOnItemRemoveListener(this);
        adapter.setItemClickListener(this);
        recyclerView.setAdapter(adapter);
        swipeToRemoveCallback = new SwipeToRemoveCallback(adapter);
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(swipeToRemoveCallback);
        itemTouchHelper.attachToRecyclerView(recyclerView);
        syncFieldData();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == ResourceIds.add_invoice_goods_layout) {
            // The cast requires the view's context to be an Activity.
            Keyboard.clearFocusAndHideKeyboard((Activity) v.getContext());
            fieldListener.onClick(this);
        } else {
            if (invoiceGoodsItemListener != null) {
                // Any view inside a list row maps to that row; views outside every row are
                // ignored.
                View itemView = recyclerView.findContainingItemView(v);
                if (itemView == null) {
                    return;
                }
                int adapterPosition = recyclerView.getChildAdapterPosition(itemView);
                // NO_POSITION arises for rows not bound to adapter data, such as during removal,
                // and is skipped.
                if (adapterPosition != RecyclerView.NO_POSITION) {
                    invoiceGoodsItemListener.onActionButtonClick(this, adapterPosition);
                }
            }
        }
    }

    @Override
    public void onItemRemove(int pos) {
        if (invoiceGoodsItemListener != null) {
            invoiceGoodsItemListener.onDeleteButtonClick(this, pos);
        }
    }

    @Override
    public void syncFieldData() {
        super.syncFieldData();
        swipeToRemoveCallback.setSwipeEnabled(formField.isEditable());
        setupDividers();
        if (recyclerView.getAdapter() != null) {
            InvoiceGoodsWidgetRVAdapter adapter = (InvoiceGoodsWidgetRVAdapter) recyclerView.getAdapter();
            // Cleared first so that the model's list replaces, rather than adds to, the rows
            // shown.
            adapter.clear();
            adapter.updateData(((InvoiceGoodsField) formField).getInvoiceGoodsList());
        }
        // Non-editable fields hide the add row and detach its listener.
        addInvoiceGoodsLayout.setOnClickListener(formField.isEditable() ? this : null);
        addInvoiceGoodsLayout.setVisibility(formField.isEditable() ? View.VISIBLE : View.GONE);
    }
}
