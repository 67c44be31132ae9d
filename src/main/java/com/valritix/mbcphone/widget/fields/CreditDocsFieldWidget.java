/*
 * Shows a form field's document attachments in a RecyclerView and forwards row taps, edits and
 * removals to a ButtonClickListener supplied by the owner. onAfterInflate sets up the adapter, the
 * swipe-to-remove helper and the divider, then calls syncFieldData. syncFieldData uses both
 * blocksList and swipeToRemoveCallback, so it must not run before inflation has set them. Each
 * sync copies the field's remark settings and attachment data into the adapter and allows swiping
 * only for editable fields.
 */
package com.valritix.mbcphone.widget.fields;

import app.resources.Dimens;
import app.resources.LayoutIds;
import app.resources.ResourceIds;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valritix.mbcphone.interfaces.IFieldViewListener;
import com.valritix.mbcphone.structures.DocumentAttachment;
import com.valritix.mbcphone.toolset.SwipeToRemoveCallback;
import com.valritix.mbcphone.view.SimpleDividerDecoration;
import com.valritix.mbcphone.widget.fields.adapter.CreditDocsFieldWidgetRVAdapter;
import com.valritix.mbcphone.widget.fields.model.CreditDocsField;

import app.callbacks.ButtonClickListener;
import app.callbacks.ItemEditListener;
import app.callbacks.ItemRemoveListener;

/**
 * Field with Credit acceptance files selection
 */
public class CreditDocsFieldWidget extends FormFieldWidget implements View.OnClickListener, ItemRemoveListener, ItemEditListener {

    /**
     * Receives every attachment action. It may be null, in which case clicks, edits and removals
     * are ignored.
     */
    private final ButtonClickListener attachmentsItemListener;
    private RecyclerView blocksList;
    /**
     * Kept as a field so each syncFieldData can switch swiping on or off when the field's
     * editability changes.
     */
    private SwipeToRemoveCallback swipeToRemoveCallback;

    public CreditDocsFieldWidget(Context context, CreditDocsField aParent, IFieldViewListener aFieldListener, ButtonClickListener attachmentsItemListener) {
        super(context, aParent, aFieldListener);
        this.attachmentsItemListener = attachmentsItemListener;
    }

    public int getLayoutID() {
        return LayoutIds.field_credit_files_block;
    }

    /**
     * Called after view inflated on layout
     */
    @Override
    public void onAfterInflate() {
        blocksList = (RecyclerView) this.findViewById(ResourceIds.attachmentsList);
        final CreditDocsFieldWidgetRVAdapter adapter = new CreditDocsFieldWidgetRVAdapter();
        adapter.setOnItemRemoveListener(this);
        adapter.setOnItemEditListener(this);
        // The widget itself is the click listener, so onClick receives item view clicks and keeps
        // only those on attachment_name.
        adapter.setAttachmentClickListener(this);
        blocksList.setAdapter(adapter);

        // Swipe gestures on rows are handled through this callback, which is built on the same
        // adapter as the list.
        swipeToRemoveCallback = new SwipeToRemoveCallback(adapter);
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(swipeToRemoveCallback);
        itemTouchHelper.attachToRecyclerView(blocksList);
        SimpleDividerDecoration divider = new SimpleDividerDecoration(
                getContext(),
                Dimens.large_horizontal_margin,
                true,
                LinearLayoutManager.VERTICAL);
        blocksList.addItemDecoration(divider);

        // Runs only now because it needs blocksList and swipeToRemoveCallback, which are assigned
        // above.
        syncFieldData();
    }

    /**
     * On click callback
     *
     * @param aView view
     */
    public void onClick(View aView) {

        int id = aView.getId();
        if (attachmentsItemListener != null) {
            if (id == ResourceIds.attachment_name) {
                // Clicks on a view that is not inside a row of this list are ignored.
                if (blocksList.findContainingItemView(aView) == null) {
                    return;
                }

                // The attachment is read from the row view's listItem tag. A missing tag leaves
                // the click unhandled.
                DocumentAttachment attachment = (DocumentAttachment) aView.getTag(ResourceIds.listItem);
                if (attachment != null) {
                    Bundle actionData = new Bundle(1);
                    actionData.putParcelable("DATA", attachment);
                    // onItemEdit passes the row position, but a tap on a name sends -1 and carries
                    // the attachment in the bundle under DATA.
                    attachmentsItemListener.onActionButtonClick(this, -1, actionData);
                }
            }
        }
    }

    /**
     * Forwards the adapter's row position unchanged to the delete callback.
     */
    public void onItemRemove(int position) {
        if (attachmentsItemListener != null) {
            attachmentsItemListener.onDeleteButtonClick(this, position);
        }
    }

    public void onItemEdit(int position) {
        if (attachmentsItemListener != null) {
            attachmentsItemListener.onActionButtonClick(this, position);
        }
    }

    public void syncFieldData() {
        super.syncFieldData();
        // Swiping is re-evaluated on every sync and is allowed only while the field is editable.
        swipeToRemoveCallback.setSwipeEnabled(formField.isEditable());
        if (blocksList.getAdapter() != null) {
            final CreditDocsFieldWidgetRVAdapter adapter = (CreditDocsFieldWidgetRVAdapter) blocksList.getAdapter();
            // Every sync clears the adapter before reloading it. The remark positions, the remark
            // map and the remark mode are all applied before updateData supplies the rows.
            adapter.clear();
            adapter.setPositionsWithRemark(((CreditDocsField) formField).getPositionsWithRemark());
            adapter.setPositionsAttachmentsIdsWithRemarkMap(((CreditDocsField) formField).getPositionsAttachmentsIdsWithRemarkMap());
            adapter.setRemarkMode(((CreditDocsField) formField).isRemarkMode());
            adapter.updateData(((CreditDocsField) formField).getData());
        }
    }
}
