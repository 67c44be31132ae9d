/*
 * Shows DocumentAttachment entries as swipe-to-delete rows, each with an icon and a file name, and
 * passes taps on any row to one shared click listener. Rows are inflated from one attachment
 * layout and wrapped by AttachmentItemBinding. Before a row is added to the delete list, earlier
 * pending rows are cleared.
 */
package com.valritix.mbcphone.widget.fields.adapter;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.ui.binding.AttachmentItemBinding;

import com.valritix.mbcphone.adapters.RemovableItemsListRVAdapter;
import com.valritix.mbcphone.adapters.SwipeItemLayouts;
import com.valritix.mbcphone.structures.BaseStructure;
import com.valritix.mbcphone.structures.DocumentAttachment;
import com.valritix.mbcphone.toolset.utils.ThemeResources;

import app.resources.Drawables;
import app.resources.LayoutIds;
import app.resources.StringIds;

public class AttachmentsFieldWidgetRVAdapter extends RemovableItemsListRVAdapter<DocumentAttachment> {

    /**
     * Shared by every row. Each bind copies the current value onto the row, so a listener set
     * later reaches only rows bound afterwards.
     */
    private View.OnClickListener itemClickListener;

    public void setItemClickListener(final View.OnClickListener clickListener) {
        itemClickListener = clickListener;
    }

    @Override
    public void addItemToDeleteList(int itemViewType) {
        // Earlier pending rows are cleared and all rows redrawn before the base class marks the
        // new one; a null or empty set skips the redraw.
        if (!(preparedToDeleteItems == null || preparedToDeleteItems.isEmpty())) {
            preparedToDeleteItems.clear();
            notifyDataSetChanged();
        }
        super.addItemToDeleteList(itemViewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        AttachmentViewHolder attachHolder = (AttachmentViewHolder) holder;
        BaseStructure itemData = data.get(position);
        // The IsTemplate meta field picks the icon. Only the exact string "1" selects the
        // new-document theme icon, with ic_doc as its default. Any other value, including null,
        // gives the attachment theme icon with ic_clip.
        Drawable icon = "1".equals(itemData.getMetaFieldByName("IsTemplate").getValue())
                ? ThemeResources.loadThemeDrawable(
                attachHolder.binding.attachmentIcon.getContext(),
                StringIds.key_newDocIcon,
                Drawables.ic_doc,
                false,
                false)
                : ThemeResources.loadThemeDrawable(
                attachHolder.binding.attachmentIcon.getContext(),
                StringIds.key_attachmentIcon,
                Drawables.ic_clip,
                false,
                false);
        attachHolder.binding.attachmentName.setText(itemData.getMetaFieldByName("FileName").getValueAsString(""));
        // The listener goes on the same layout that getItemContentLayout reports to the swipe
        // handling, so a tap anywhere on the row content reaches itemClickListener.
        attachHolder.binding.attachmentLayout.setOnClickListener(itemClickListener);
        attachHolder.binding.attachmentIcon.setImageDrawable(icon);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(LayoutIds.list_item_attachment, parent, false);
        return new AttachmentViewHolder(view);
    }

    public static class AttachmentViewHolder extends RecyclerView.ViewHolder implements SwipeItemLayouts {

        private final AttachmentItemBinding binding;

        public AttachmentViewHolder(View view) {
            super(view);
            binding = AttachmentItemBinding.bind(view);
        }

        @Override
        public View getDeleteBtnLayout() {
            return binding.deleteButtonContainer;
        }

        @Override
        public View getItemContentLayout() {
            return binding.attachmentLayout;
        }
    }
}
