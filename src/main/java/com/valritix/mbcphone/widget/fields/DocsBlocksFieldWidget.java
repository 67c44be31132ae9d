/*
 * Shows a form field made of document blocks, each holding attachments, in a swipeable
 * RecyclerView. Adapter events become ButtonClickListener calls, with details passed in a bundle.
 * Adds and downloads carry an ActionID string. Removals are translated from a flat adapter
 * position into a block index and a position inside that block. syncFieldData reloads the adapter
 * from the field's block list and allows swiping only when the field is editable, so it must run
 * after onAfterInflate has set up the list. Tooltip clicks are handled locally with a dialog.
 */
package com.valritix.mbcphone.widget.fields;

import app.resources.Dimens;
import app.resources.LayoutIds;
import app.resources.ResourceIds;

import android.content.Context;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valritix.mbcphone.interfaces.IFieldViewListener;
import com.valritix.mbcphone.toolset.SwipeToRemoveCallback;
import com.valritix.mbcphone.toolset.utils.DialogHelper;
import com.valritix.mbcphone.view.Keyboard;
import com.valritix.mbcphone.view.SimpleDividerDecoration;
import com.valritix.mbcphone.widget.fields.adapter.DocsBlockActionListener;
import com.valritix.mbcphone.widget.fields.adapter.DocsBlocksFieldWidgetRVAdapter;
import com.valritix.mbcphone.widget.fields.model.DocsBlockData;
import com.valritix.mbcphone.widget.fields.model.DocsBlocksField;
import com.valritix.mbcphone.widget.fields.model.ValidatedItem;

import app.callbacks.ButtonClickListener;
import app.callbacks.ItemRemoveListener;

import java.util.List;

/**
 * Field with Credit acceptance files selection
 */
public class DocsBlocksFieldWidget extends FormFieldWidget implements ItemRemoveListener, DocsBlockActionListener {

    /**
     * May be null. In that case add, download and remove events are dropped, but tooltips still
     * show.
     */
    private final ButtonClickListener attachmentsItemListener;
    private RecyclerView blocksList;
    private SwipeToRemoveCallback swipeToRemoveCallback;

    public DocsBlocksFieldWidget(Context context, DocsBlocksField aParent, IFieldViewListener aFieldListener, ButtonClickListener attachmentsItemListener) {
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
        final DocsBlocksFieldWidgetRVAdapter adapter = new DocsBlocksFieldWidgetRVAdapter();
        adapter.setOnItemRemoveListener(this);
        // The widget receives block-level actions, such as add, download and tooltip, through
        // DocsBlockActionListener.
        adapter.setItemClickListener(this);
        blocksList.setAdapter(adapter);

        swipeToRemoveCallback = new SwipeToRemoveCallback(adapter);
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(swipeToRemoveCallback);
        itemTouchHelper.attachToRecyclerView(blocksList);
        SimpleDividerDecoration divider = new SimpleDividerDecoration(
                getContext(),
                Dimens.large_horizontal_margin,
                true,
                LinearLayoutManager.VERTICAL);
        blocksList.addItemDecoration(divider);

        // Needs blocksList and swipeToRemoveCallback, which are assigned above.
        syncFieldData();
    }

    @Override
    public void onAddFileClick(final DocsBlockData block) {
        if (attachmentsItemListener != null) {
            Bundle actionData = new Bundle(1);
            actionData.putString("ActionID", "ADD");
            // The owner receives the block's index in the field's list, found with indexOf. A
            // block that is no longer in the list gives -1, and the click is ignored.
            int position = ((DocsBlocksField) formField).getData().indexOf(block);
            if (position >= 0) {
                attachmentsItemListener.onActionButtonClick(this, position, actionData);
            }
        }
    }

    @Override
    public void onItemRemove(int position) {
        if (attachmentsItemListener != null
            && blocksList.getAdapter() != null) {
            DocsBlocksFieldWidgetRVAdapter adapter = (DocsBlocksFieldWidgetRVAdapter) blocksList.getAdapter();
            // Only rows holding a ValidatedItem are handled. Items of any other type are ignored.
            Object item = adapter.getItem(position);
            if (item instanceof ValidatedItem) {
                ValidatedItem itemValue = (ValidatedItem) item;
                //looking for position of owner element. we need it to make quick access to required block
                int blockPos = -1;
                int attachmentPosInBlock = -1;
                List<DocsBlockData> blocks = ((DocsBlocksField) formField).getData();
                // Scans the blocks in order and stops at the first one whose attachment list
                // contains the item by equals. Blocks with null attachments are skipped. For
                // example, if blocks 0 and 1 hold 2 and 3 attachments and the item is the second
                // one in block 1, blockPos becomes 1 and attachmentPosInBlock becomes 1.
                for (int i = 0; i < blocks.size(); i++) {
                    DocsBlockData block = blocks.get(i);
                    attachmentPosInBlock = block.attachments != null? block.attachments.indexOf(itemValue) : -1;
                    if (attachmentPosInBlock >= 0) {
                        blockPos = i;
                        break;
                    }
                }
                // An item found in no block sends nothing. The delete call carries the position
                // inside the block, and the block index goes in the bundle under Position.
                if (blockPos >= 0) {
                    Bundle actionData = new Bundle(1);
                    actionData.putInt("Position", blockPos);
                    attachmentsItemListener.onDeleteButtonClick(this, attachmentPosInBlock, actionData);
                }
            }
        }
    }

    public void syncFieldData() {
        super.syncFieldData();
        swipeToRemoveCallback.setSwipeEnabled(formField.isEditable());
        if (blocksList.getAdapter() != null) {
            final DocsBlocksFieldWidgetRVAdapter adapter = (DocsBlocksFieldWidgetRVAdapter) blocksList.getAdapter();
            // Every sync replaces the rows with the field's current block list.
            adapter.clear();
            adapter.updateData(((DocsBlocksField) formField).getData());
        }
    }

    @Override
    public void onDownloadFileClick(final String bankRecordId, final String fileName, final String fileRemark, boolean isTemplate) {
        if (attachmentsItemListener != null) {
            // Downloads pass position -1. The file is identified by BankRecordID and Name, and the
            // remark argument is sent under SavePath.
            Bundle actionData = new Bundle(5);
            actionData.putString("ActionID", "DOWNLOAD");
            actionData.putString("SavePath", fileRemark);
            actionData.putString("BankRecordID", bankRecordId);
            actionData.putString("Name", fileName);
            actionData.putBoolean("IsTemplate", isTemplate);
            attachmentsItemListener.onActionButtonClick(this, -1, actionData);
        }
    }

    @Override
    public void onShowTooltipClick(final String message) {
        // The tooltip dialog has an empty title. The context must be an AppCompatActivity for
        // these casts.
        Keyboard.clearFocusAndHideKeyboard((AppCompatActivity) getContext());
        DialogHelper.showTooltipDialog((AppCompatActivity) getContext(), "", message);
    }
}
