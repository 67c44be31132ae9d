/*
 * Flattens a list of DocsBlockData into one RecyclerView list in which each block row is followed
 * by its attachment rows, and binds the two row kinds with two view types. Every clickable view
 * shares one OnClickListener. Bind stores the adapter position on the view as a tag, and for
 * template rows also the template index. On a click the listener reads those tags back, looks the
 * item up and routes the tap to the DocsBlockActionListener by view id. Attachment rows carry an
 * editable comment whose text is written back into the item through a TextWatcher that is swapped
 * on every bind.
 */
package com.valritix.mbcphone.widget.fields.adapter;

import app.resources.Drawables;
import app.resources.LayoutIds;
import app.resources.ResourceIds;
import app.resources.StringIds;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import views.ViewFinder;

import com.valritix.mbcphone.adapters.RemovableItemsListRVAdapter;
import com.valritix.mbcphone.adapters.SwipeItemLayouts;
import com.valritix.mbcphone.toolset.utils.ThemeResources;
import com.valritix.mbcphone.toolset.utils.TouchAreaExpander;
import com.valritix.mbcphone.toolset.LocalizationUtils;
import com.valritix.mbcphone.view.styled.StyledAppCompatTextView;
import com.valritix.mbcphone.view.styled.StyledImageButton;
import com.valritix.mbcphone.view.styled.StyledImageView;
import com.valritix.mbcphone.view.styled.StyledLinearLayout;
import com.valritix.mbcphone.view.styled.StyledTextInputEditText;
import com.valritix.mbcphone.view.styled.StyledTextInputLayout;
import com.valritix.mbcphone.widget.fields.model.FieldStatus;
import com.valritix.mbcphone.widget.fields.model.ValidatedItem;
import com.valritix.mbcphone.widget.fields.model.DocsBlockTemplateData;
import com.valritix.mbcphone.widget.fields.model.DocsBlockData;

import app.ui.binding.InputFieldBinding;
import app.ui.binding.LinearButtonRow;

import java.util.ArrayList;
import java.util.List;

public class DocsBlocksFieldWidgetRVAdapter extends RemovableItemsListRVAdapter<Object> {

    /**
     * View type for block rows. onCreateViewHolder gives every other type an attachment holder,
     * but onBindViewHolder fills attachment rows only for type 0.
     */
    private static final int BLOCK_INFO_ITEM_TYPE = 2;

    /**
     * Stays null until setItemClickListener is called, and while it is null every click is
     * ignored.
     */
    private DocsBlockActionListener listener;

    /**
     * One instance serves every bound view, so all context for a click has to come from the view's
     * tags and id.
     */
    private final View.OnClickListener itemClickListener = view -> handleItemViewClick(view);

    /**
     * Reads the position tag set at bind time, then dispatches on the view id. The title info
     * button sends the block's subtitle as a tooltip. A template's info button or name is resolved
     * through the second tag into the block's subBlocks. The add-attachment layout hands over the
     * whole block. An attachment name starts a non-template download.
     */
    private void handleItemViewClick(View view) {
        Integer index = (Integer) view.getTag(ResourceIds.ITEM_INDEX);
        // A view without the position tag yields null and is skipped, as is any click that arrives
        // before a listener is set.
        if (index != null && index >= 0 && listener != null) {
            int id = view.getId();
            if (id == ResourceIds.titleInfoBtn) {
                DocsBlockData dbd = (DocsBlockData) getItem(index);
                listener.onShowTooltipClick(dbd.subtitle);
            } else if (id == ResourceIds.infoBtn || id == ResourceIds.templateName) {
                Integer tmplIndex = (Integer) view.getTag(ResourceIds.listItem);
                DocsBlockData dbd = (DocsBlockData) getItem(index);
                // The template index comes from the tag written in setupTemplates, and it is
                // bounds-checked against the current subBlocks list so that a missing or
                // out-of-range tag does nothing.
                if (tmplIndex != null && tmplIndex >= 0 && tmplIndex < dbd.subBlocks.size()) {
                    DocsBlockTemplateData tmpl = (DocsBlockTemplateData) dbd.subBlocks.get(tmplIndex);
                    if (view.getId() == ResourceIds.infoBtn) {
                        listener.onShowTooltipClick(tmpl.tooltipText);
                    } else {
                        // A template carries no file type, so null is passed, and true marks the
                        // download as a template.
                        listener.onDownloadFileClick(tmpl.attachmentId, tmpl.name, null, true);
                    }
                }
            } else if (id == ResourceIds.add_attachment_layout) {
                DocsBlockData dbd = (DocsBlockData) getItem(index);
                listener.onAddFileClick(dbd);
            } else if (id == ResourceIds.attachment_name) {
                ValidatedItem ai = (ValidatedItem) getItem(index);
                // Attachment downloads pass the stored file type, and false marks them as not a
                // template.
                listener.onDownloadFileClick(ai.attachmentId, ai.fileName, ai.fileType, false);
            }
        }
    }

    /**
     * Rebuilds the template rows from scratch on every bind. Clearing the layout first stops a
     * recycled holder from keeping rows of the block it showed before. Each row's name and info
     * button get two tags, the block position and the template index i, which handleItemViewClick
     * reads back. A null or empty list leaves the layout empty.
     */
    private void setupTemplates(ViewGroup layout, List<DocsBlockTemplateData> subBlocks, int index) {
        layout.removeAllViews();
        if (subBlocks != null && !subBlocks.isEmpty()) {
            LayoutInflater inflater = LayoutInflater.from(layout.getContext());
            for (int i = 0; i < subBlocks.size(); i++) {
                DocsBlockTemplateData tmpl = subBlocks.get(i);
                View view = inflater.inflate(LayoutIds.list_item_attachment_template, layout, false);
                TextView templateName = view.findViewById(ResourceIds.templateName);
                View infoBtn = view.findViewById(ResourceIds.infoBtn);
                templateName.setText(tmpl.name);
                templateName.setOnClickListener(itemClickListener);
                templateName.setTag(ResourceIds.ITEM_INDEX, index);
                templateName.setTag(ResourceIds.listItem, i);
                // The info button appears only for templates that have tooltip text.
                infoBtn.setVisibility(TextUtils.isEmpty(tmpl.tooltipText) ? View.GONE : View.VISIBLE);
                infoBtn.setOnClickListener(itemClickListener);
                infoBtn.setTag(ResourceIds.ITEM_INDEX, index);
                infoBtn.setTag(ResourceIds.listItem, i);
                infoBtn.post(new TouchAreaExpander(infoBtn, -100, -100, 100));
                layout.addView(view);
            }
        }
    }

    /**
     * Keeps at most one item prepared for deletion. Any pending entries are dropped and the whole
     * list is rebound before the base class records the new index.
     */
    @Override
    public void addItemToDeleteList(int index) {
        if (preparedToDeleteItems != null && !preparedToDeleteItems.isEmpty()) {
            preparedToDeleteItems.clear();
            notifyDataSetChanged();
        }
        super.addItemToDeleteList(index);
    }

    @Override
    public int getItemViewType(int position) {
        // Any DocsBlockData is a block row, and every other item gets the base class's type.
        if (getItem(position) instanceof DocsBlockData) {
            return BLOCK_INFO_ITEM_TYPE;
        }
        return super.getItemViewType(position);
    }

    @Override
    public boolean isSwipedItem(int position) {
        // A row can be swiped only when the base check passes and the attachment has hasRemark
        // set. The cast runs only after the base check returns true.
        return super.isSwipedItem(position) ? ((ValidatedItem) getItem(position)).hasRemark : false;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The base class binds first, and the row-specific fields are filled afterwards.
        super.onBindViewHolder(holder, position);
        int vt = getItemViewType(position);
        if (vt == BLOCK_INFO_ITEM_TYPE) {
            DocsBlockData item = (DocsBlockData) getItem(position);
            BlockViewHolder vh = (BlockViewHolder) holder;
            BlockViewHolder.getBinding(vh).labelText.setText(item.title);
            BlockViewHolder.getBinding(vh).labelText.setVisibility(TextUtils.isEmpty(item.title) ? View.GONE : View.VISIBLE);
            // The action button is shown only when the block has a subtitle, which is the text
            // that a title info button click sends as its tooltip.
            BlockViewHolder.getBinding(vh).actionButton.setVisibility(TextUtils.isEmpty(item.subtitle) ? View.GONE : View.VISIBLE);
            BlockViewHolder.getBinding(vh).actionButton.setOnClickListener(itemClickListener);
            BlockViewHolder.getBinding(vh).actionButton.setTag(ResourceIds.ITEM_INDEX, position);
            // The required marker follows the block's required flag.
            BlockViewHolder.getBinding(vh).secondText.setVisibility(item.required ? View.VISIBLE : View.GONE);
            BlockViewHolder.getBinding(vh).firstText.setText(item.remarkText);
            BlockViewHolder.getBinding(vh).firstText.setVisibility(TextUtils.isEmpty(item.remarkText) ? View.GONE : View.VISIBLE);
            // Template rows are tagged with this position so that their clicks resolve back to
            // this block.
            setupTemplates(BlockViewHolder.getBinding(vh).buttonRow, item.subBlocks, position);
            BlockViewHolder.getBinding(vh).contentRow.setOnClickListener(itemClickListener);
            BlockViewHolder.getBinding(vh).contentRow.setTag(ResourceIds.ITEM_INDEX, position);
            // The add row is hidden once the block is valid, so new attachments can be added only
            // while it is not.
            BlockViewHolder.getBinding(vh).contentRow.setVisibility(item.valid ? View.GONE : View.VISIBLE);
        } else if (vt == 0) {
            ValidatedItem item = (ValidatedItem) getItem(position);
            AttachmentViewHolder vh = (AttachmentViewHolder) holder;
            AttachmentViewHolder.getBinding(vh).titleView.setText(item.fileName);
            AttachmentViewHolder.getBinding(vh).titleView.setOnClickListener(itemClickListener);
            AttachmentViewHolder.getBinding(vh).titleView.setTag(ResourceIds.ITEM_INDEX, position);
            AttachmentViewHolder.getBinding(vh).helperView.setText(item.remarkText);
            AttachmentViewHolder.getBinding(vh).helperView.setVisibility(TextUtils.isEmpty(item.remarkText) ? View.GONE : View.VISIBLE);
            AttachmentViewHolder.getBinding(vh).titleView.setVisibility(TextUtils.isEmpty(item.fileName) ? View.GONE : View.VISIBLE);
            // Levels other than NEW choose the icon: WARNING gives the error drawable, and any
            // other level gives the success drawable.
            if (item.remarkLevel != FieldStatus.NEW) {
                boolean isWarning = item.remarkLevel == FieldStatus.WARNING;
                AttachmentViewHolder.getBinding(vh).iconView.setImageDrawable(
                        ThemeResources.getThemeDrawable(vh.itemView.getContext(),
                                isWarning ? StringIds.key_attachmentErrorIcon : StringIds.key_attachmentSuccessIcon,
                                isWarning ? Drawables.ic_circle_error : Drawables.ic_circle_success, false, false)
                );
            }
            AttachmentViewHolder.getBinding(vh).inputLayout.setHint(
                    LocalizationUtils.getLocalizedString(vh.itemView.getContext(), StringIds.comment)
            );
            // The comment field is editable only for attachments that have a remark.
            AttachmentViewHolder.getBinding(vh).inputField.setEnabled(item.hasRemark);
            // The watcher from the previous bind is removed before setText. Otherwise setText
            // would fire it and write this item's text into the previously bound item, and
            // watchers would pile up on a recycled field.
            TextWatcher prev = (TextWatcher) AttachmentViewHolder.getBinding(vh).inputField.getTag(ResourceIds.fieldTag);
            if (prev != null) AttachmentViewHolder.getBinding(vh).inputField.removeTextChangedListener(prev);
            // The comment text is kept in the item's tooltipText field.
            AttachmentViewHolder.getBinding(vh).inputField.setText(item.tooltipText);
            // A disabled field gets no watcher. The old tag is left in place, which does no harm
            // because removing a watcher that is no longer attached does nothing.
            if (AttachmentViewHolder.getBinding(vh).inputField.isEnabled()) {
                TextWatcher watcher = new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                    }

                    @Override
                    public void afterTextChanged(Editable edit) {
                        // Each edit is written straight into the item, so typed text survives
                        // recycling and stays in the data list.
                        item.tooltipText = edit.toString();
                    }
                };
                AttachmentViewHolder.getBinding(vh).inputField.addTextChangedListener(watcher);
                // The watcher is stored on the field so the next bind of this holder can remove
                // it.
                AttachmentViewHolder.getBinding(vh).inputField.setTag(ResourceIds.fieldTag, watcher);
            }
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Only the block type inflates the block layout, and every other type gets the attachment
        // layout.
        if (viewType == BLOCK_INFO_ITEM_TYPE) {
            View view = LayoutInflater.from(parent.getContext()).inflate(LayoutIds.list_item_docs_block, parent, false);
            return new BlockViewHolder(view);
        }
        View view = LayoutInflater.from(parent.getContext()).inflate(LayoutIds.list_item_attachment_with_edit_text, parent, false);
        return new AttachmentViewHolder(view);
    }

    /**
     * Sets a {@link DocsBlockActionListener} that receives the click actions of blocks, templates and attachments
     *
     * @param listener a listener implementation
     */
    public void setItemClickListener(DocsBlockActionListener listener) {
        this.listener = listener;
    }

    @Override
    public void updateData(Object data) {
        // The list is created on first use and cleared, so each call replaces the contents instead
        // of appending to them.
        if (this.data == null) this.data = new ArrayList<>();
        this.data.clear();
        if (data instanceof List) {
            for (DocsBlockData item : (List<DocsBlockData>) data) {
                this.data.add(item);
                if (item.attachments != null && !item.attachments.isEmpty()) {
                    this.data.addAll(item.attachments);
                }
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Looks up each required child of the block layout by id, throws a NullPointerException that
     * names the first missing resource, and wraps the views it finds in a LinearButtonRow.
     */
    public static class BlockViewHolder extends RecyclerView.ViewHolder {

        private final LinearButtonRow binding;

        public static LinearButtonRow getBinding(BlockViewHolder holder) {
            return holder.binding;
        }

        public BlockViewHolder(@NonNull View view) {
            super(view);
            int id;
            LinearLayout addAttachmentLayout;
            if ((addAttachmentLayout = (LinearLayout) ViewFinder.findChildViewById(id = ResourceIds.add_attachment_layout, view)) == null) {
                throw new java.lang.NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
            }
            StyledAppCompatTextView fieldError;
            if ((fieldError = (StyledAppCompatTextView) ViewFinder.findChildViewById(id = ResourceIds.fieldError, view)) == null) {
                throw new java.lang.NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
            }
            StyledAppCompatTextView labelRequired;
            if ((labelRequired = (StyledAppCompatTextView) ViewFinder.findChildViewById(id = ResourceIds.labelRequired, view)) == null) {
                throw new java.lang.NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
            }
            LinearLayout templatesList;
            if ((templatesList = (LinearLayout) ViewFinder.findChildViewById(id = ResourceIds.templatesList, view)) == null) {
                throw new java.lang.NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
            }
            StyledAppCompatTextView title;
            if ((title = (StyledAppCompatTextView) ViewFinder.findChildViewById(id = ResourceIds.title, view)) == null) {
                throw new java.lang.NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
            }
            StyledImageButton titleInfoBtn;
            if ((titleInfoBtn = (StyledImageButton) ViewFinder.findChildViewById(id = ResourceIds.titleInfoBtn, view)) == null) {
                throw new java.lang.NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
            }
            this.binding = new LinearButtonRow(
                    (LinearLayout) view, addAttachmentLayout, fieldError, labelRequired, templatesList, title, titleInfoBtn
            );
        }
    }

    /**
     * Resolves the attachment row's required children the same way, failing on the first missing
     * id. It exposes its delete-button and content layouts through SwipeItemLayouts.
     */
    public static class AttachmentViewHolder extends RecyclerView.ViewHolder implements SwipeItemLayouts {

        private final InputFieldBinding binding;

        public static InputFieldBinding getBinding(AttachmentViewHolder holder) {
            return holder.binding;
        }

        public AttachmentViewHolder(@NonNull View view) {
            super(view);
            int id;
            LinearLayout attachmentLayout;
            if ((attachmentLayout = (LinearLayout) ViewFinder.findChildViewById(id = ResourceIds.attachment_layout, view)) == null) {
                throw new java.lang.NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
            }
            StyledAppCompatTextView attachmentName;
            if ((attachmentName = (StyledAppCompatTextView) ViewFinder.findChildViewById(id = ResourceIds.attachment_name, view)) == null) {
                throw new java.lang.NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
            }
            StyledTextInputEditText comment;
            if ((comment = (StyledTextInputEditText) ViewFinder.findChildViewById(id = ResourceIds.comment, view)) == null) {
                throw new java.lang.NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
            }
            StyledLinearLayout deleteBtnContainer;
            if ((deleteBtnContainer = (StyledLinearLayout) ViewFinder.findChildViewById(id = ResourceIds.delete_btn_container, view)) == null) {
                throw new java.lang.NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
            }
            StyledAppCompatTextView fieldError;
            if ((fieldError = (StyledAppCompatTextView) ViewFinder.findChildViewById(id = ResourceIds.fieldError, view)) == null) {
                throw new java.lang.NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
            }
            StyledImageView iconAttachment;
            if ((iconAttachment = (StyledImageView) ViewFinder.findChildViewById(id = ResourceIds.icon_attachment, view)) == null) {
                throw new java.lang.NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
            }
            // The delete icon is only checked for presence and is not kept in the binding.
            if ((StyledImageView) ViewFinder.findChildViewById(id = ResourceIds.icon_delete, view) == null) {
                throw new java.lang.NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
            }
            StyledTextInputLayout inputLayout;
            if ((inputLayout = (StyledTextInputLayout) ViewFinder.findChildViewById(id = ResourceIds.inputLayout, view)) == null) {
                throw new java.lang.NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
            }
            this.binding = new InputFieldBinding(
                    (LinearLayout) view, attachmentLayout, attachmentName, comment,
                    deleteBtnContainer, fieldError, iconAttachment, inputLayout
            );
        }

        @Override
        public View getDeleteBtnLayout() {
            return binding.inputContainer;
        }

        @Override
        public View getItemContentLayout() {
            return binding.contentLayout;
        }

    }

    /**
     * Lets outside code send a view through the same dispatch as the adapter's own listener. The
     * view must carry the same tags and id for the click to resolve.
     */
    public static void onItemViewClick(DocsBlocksFieldWidgetRVAdapter adapter, View view) {
        adapter.handleItemViewClick(view);
    }
}
