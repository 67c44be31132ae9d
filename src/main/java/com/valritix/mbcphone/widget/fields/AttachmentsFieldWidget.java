/*
 * Displays a list of attachments with swipe-to-remove, tap on an item, and an "add attachment"
 * row. onAfterInflate wires the adapter, which reports removals and forwards item clicks back to
 * this widget, attaches the swipe helper and then calls syncFieldData. syncFieldData reloads the
 * list from AttachmentsField and enables swiping and the add row only for editable fields. Adding
 * is delegated to fieldListener; item taps and removals go to attachmentsItemListener together
 * with the item's adapter position.
 */
package com.valritix.mbcphone.widget.fields;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import app.callbacks.ButtonClickListener;
import app.callbacks.ItemRemoveListener;
import app.resources.LayoutIds;
import app.resources.ResourceIds;

import com.valritix.mbcphone.interfaces.IFieldViewListener;
import com.valritix.mbcphone.toolset.SwipeToRemoveCallback;
import com.valritix.mbcphone.view.Keyboard;
import com.valritix.mbcphone.widget.fields.adapter.AttachmentsFieldWidgetRVAdapter;
import com.valritix.mbcphone.widget.fields.model.AttachmentsField;

public class AttachmentsFieldWidget extends FormFieldWidget implements View.OnClickListener, ItemRemoveListener {
    private RecyclerView recyclerView;
    private View addAttachmentLayout;
    private SwipeToRemoveCallback swipeToRemoveCallback;
    private ButtonClickListener attachmentsItemListener;

    public AttachmentsFieldWidget(
            Context context, AttachmentsField formField, IFieldViewListener fieldListener,
            ButtonClickListener attachmentsItemListener
    ) {
        super(context, formField, fieldListener);
        this.attachmentsItemListener = attachmentsItemListener;
    }

    @Override
    public int getLayoutID() {
        return LayoutIds.field_attachments;
    }

    @Override
    public void onAfterInflate() {
        addAttachmentLayout = findViewById(ResourceIds.add_attachment_layout);

        recyclerView = (RecyclerView) findViewById(ResourceIds.attachmentsList);
        final AttachmentsFieldWidgetRVAdapter adapter = new AttachmentsFieldWidgetRVAdapter();
        adapter.setOnItemRemoveListener(this);
        // Item views report their clicks to this widget's onClick, which maps them back to a list
        // position.
        adapter.setItemClickListener(this);
        recyclerView.setAdapter(adapter);
        swipeToRemoveCallback = new SwipeToRemoveCallback(adapter);
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(swipeToRemoveCallback);
        itemTouchHelper.attachToRecyclerView(recyclerView);

        syncFieldData();
    }

    @Override
    public void onClick(View v) {
        // Any click that did not come from the add row is treated as a click inside a list item.
        if (v.getId() == ResourceIds.add_attachment_layout) {
            Keyboard.clearFocusAndHideKeyboard((Activity) v.getContext());
            fieldListener.onClick(this);
        } else {
            if (attachmentsItemListener != null) {
                // findContainingItemView walks up from the clicked view to the list row, so a
                // nested button inside a row still resolves to its row; a view outside the list
                // gives null and is ignored.
                View child = recyclerView.findContainingItemView(v);
                if (child == null) {
                    return;
                }

                int position = recyclerView.getChildAdapterPosition(child);
                // NO_POSITION comes back when the row is no longer bound to an adapter item, such
                // as during a pending layout change, and such clicks are dropped.
                if (position != RecyclerView.NO_POSITION) {
                    attachmentsItemListener.onActionButtonClick(this, position);
                }
            }
        }
    }

    @Override
    public void onItemRemove(int pos) {
        if (attachmentsItemListener != null) {
            attachmentsItemListener.onDeleteButtonClick(this, pos);
        }
    }

    @Override
    public void syncFieldData() {
        super.syncFieldData();

        // The swipe state is refreshed on every sync because the editable flag can change between
        // syncs.
        swipeToRemoveCallback.setSwipeEnabled(formField.isEditable());
        if (recyclerView.getAdapter() != null) {
            final AttachmentsFieldWidgetRVAdapter adapter = (AttachmentsFieldWidgetRVAdapter) recyclerView.getAdapter();
            // The adapter is emptied and refilled, so after a sync it holds exactly the model's
            // attachments list.
            adapter.clear();
            adapter.updateData(((AttachmentsField) formField).getAttachmentsList());
        }

        addAttachmentLayout.setOnClickListener(formField.isEditable() ? this : null);
        addAttachmentLayout.setVisibility(formField.isEditable() ? View.VISIBLE : View.GONE);
    }
}
