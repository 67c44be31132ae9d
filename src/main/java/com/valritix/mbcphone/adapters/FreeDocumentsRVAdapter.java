/*
 * Shows a paged list of BaseDocument free documents, either as load-more rows (view type 1) or as
 * message cards, with optional multi-select through a FreeDocumentItemPicker. Each card takes its
 * title, attachments, conversation link, branch and message from the document's meta fields. A
 * document whose type is "FreeDocFromBank" gets the "from" template and a read indicator and hides
 * its status. Any other document gets the "to" template, a status label and a tinted status dot.
 * updateData and clear keep the picker's selection in step with the loaded data. The pick icons
 * reuse two drawables that are tinted once in onAttachedToRecyclerView, which RecyclerView calls
 * before it binds rows.
 */
package com.valritix.mbcphone.adapters;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.structures.BaseDocument;
import com.valritix.mbcphone.structures.Branch;
import com.valritix.mbcphone.structures.FreeDocumentFromBank;
import com.valritix.mbcphone.toolset.LocalizationUtils;
import com.valritix.mbcphone.toolset.utils.ThemeResources;
import com.valritix.mbcphone.view.TextViewMasked;
import com.valritix.mbcphone.view.styled.StyledAppCompatTextView;
import com.valritix.mbcphone.view.styled.StyledImageView;
import com.valritix.mbcphone.widget.multiaction.model.FreeDocumentItemPicker;

import app.format.DocumentHelper;
import app.format.StatusUtils;
import app.resources.ColorRes;
import app.resources.Drawables;
import app.resources.LayoutIds;
import app.resources.ResourceIds;
import app.resources.StringIds;
import app.ui.binding.MaskedCardBinding;
import viewlookup.ViewLookup;

import java.util.List;

/**
 * Адаптер для списка свободных документов
 */
public class FreeDocumentsRVAdapter extends PagingListRVAdapter<BaseDocument> {

    /**
     * When null, no pick icon is shown on any row.
     */
    private FreeDocumentItemPicker itemPicker;
    /**
     * One instance of each drawable is created per attach and shared by every row's pick icon.
     */
    private Drawable pickedItemDrawable;
    private Drawable unpickedItemDrawable;

    /**
     * After the base class takes the new data, select-all mode extends the selection to the whole
     * of this.data, so newly loaded pages also appear picked.
     */
    @Override
    public void updateData(Object data) {
        super.updateData(data);

        if(itemPicker != null && itemPicker.isSelectAllMode()) {
            itemPicker.pickAll(this.data);
        }
    }

    /**
     * Deselects everything when the list is emptied, so no selection from the old data outlives
     * it.
     */
    @Override
    public void clear() {
        super.clear();
        if(itemPicker != null){
            itemPicker.deselectAll();
        }
    }

    /**
     * Loads the checked and unchecked icons and tints them from theme keys. Each key falls back to
     * a radio-button color resource when the theme does not define it.
     */
    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);

        pickedItemDrawable = ContextCompat.getDrawable(recyclerView.getContext(), Drawables.ic_item_check);
        unpickedItemDrawable = ContextCompat.getDrawable(recyclerView.getContext(), Drawables.ic_ring);

        int initColor = ThemeResources.getThemeColor(recyclerView.getContext(), StringIds.key_controlButtonFirstColor, ColorRes.radio_button_checked_bg_color);
        int uncheckedColor = ThemeResources.getThemeColor(recyclerView.getContext(), StringIds.key_controlButtonColorDisabled, ColorRes.radio_button_unchecked_bg_color);

        pickedItemDrawable.setTint(initColor);
        unpickedItemDrawable.setTint(uncheckedColor);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {


        // View type 1 is the load-more row; every other type gets a document card.
        switch (viewType){
            case 1:
                // создаем вью для новых элементов
                View view = LayoutInflater.from(parent.getContext()).inflate(LayoutIds.list_item_load_more, parent, false);
                return new LoadMoreViewHolder(view);
            default:
                view = LayoutInflater.from(parent.getContext()).inflate(LayoutIds.free_documents_list_item, parent, false);
                return new FreeDocumentsViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {

        int itemType = getItemViewType(position);
        // Load-more rows have no document and a holder of a different class, so binding stops
        // before the cast.
        if (itemType == 1) {
            return;
        }

        BaseDocument baseDocument = getItem(position);
        // The document type must be non-null here, because equals is called on it.
        boolean isFromBank = baseDocument.getDocumentType().equals("FreeDocFromBank");
        FreeDocumentsViewHolder holder = (FreeDocumentsViewHolder)viewHolder;

        // Short-circuit evaluation means the cast to FreeDocumentFromBank happens only for bank
        // documents; any other document counts as not read.
        boolean isRead = isFromBank && ((FreeDocumentFromBank)baseDocument).isRead();


        String documentTitle = baseDocument.getMetaFieldByName("Title").getValueAsString("");
        List attachments = (List) baseDocument.getMetaFieldByName("Attachments").getValue();
        // A null or empty Attachments list hides the attachment icon.
        boolean hasAttachments = (attachments != null) && (attachments.size() > 0);
        // A null or empty ConversationID hides the conversation icon.
        boolean hasConversationAttached = !TextUtils.isEmpty(baseDocument.getMetaFieldByName("ConversationID").getValueAsString(null));

        String branchName;
        // In this mode the branch is resolved from the bank data by BranchBankRecordID, and an
        // unknown ID gives an empty name. Otherwise the document's own BranchName field is used,
        // with "" as the default.
        if (DocumentHelper.isDbOx64Mode()) {
            String key = baseDocument.getMetaFieldByName("BranchBankRecordID").getValueAsString(null);
            Branch branch = MBSClient.getAppContext().getMainDataManager().bankData.findBranch(key);
            if (branch != null) {
                branchName = branch.getNameShort();
            } else {
                branchName = "";
            }
        }
        else{
            branchName = baseDocument.getMetaFieldByName("BranchName").getValueAsString("");
        }
        // Bank documents read as coming from the branch; the user's own documents read as sent to
        // it.
        String fromToText = isFromBank?
                LocalizationUtils.formatString(viewHolder.itemView.getContext(), StringIds.freeDocumentFromTmpl, branchName):
                LocalizationUtils.formatString(viewHolder.itemView.getContext(), StringIds.freeDocumentToTmpl, branchName);

        String messageText = baseDocument.getMetaFieldByName("Message").getValueAsString("");

        FreeDocumentsViewHolder.getBinding(holder).date.setTextMasked(baseDocument.getDocumentDate());
        // Only unread bank documents show the indicator; an outgoing document hides it whatever
        // its state.
        FreeDocumentsViewHolder.getBinding(holder).readIndicator.setVisibility(isFromBank && !isRead ? View.VISIBLE : View.GONE);
        FreeDocumentsViewHolder.getBinding(holder).subject.setText(documentTitle);
        FreeDocumentsViewHolder.getBinding(holder).iconAttachment.setVisibility(hasAttachments? View.VISIBLE : View.GONE);
        FreeDocumentsViewHolder.getBinding(holder).iconConversation.setVisibility(hasConversationAttached? View.VISIBLE : View.GONE);
        FreeDocumentsViewHolder.getBinding(holder).fromToBranchName.setText(fromToText);
        FreeDocumentsViewHolder.getBinding(holder).message.setText(messageText);
        // Status text and tint are written only for the user's own documents. For bank documents
        // the views are hidden just below, so values left from a recycled holder are never
        // visible.
        if(!isFromBank) {
            String status = StatusUtils.statusLabel(baseDocument.getStatus(), baseDocument.getDocumentType());
            int statusColor = StatusUtils.docStatusAlternateColor(holder.itemView.getContext(), baseDocument.getStatus());
            FreeDocumentsViewHolder.getBinding(holder).status.setText(status);
            // This tints the drawable the indicator currently holds, mutated first so other views
            // that share its state keep their own color.
            FreeDocumentsViewHolder.getBinding(holder).statusIndicator.getDrawable().mutate().setTint(statusColor);
        }
        // Visibility is set on every bind rather than inside the branch above, because recycled
        // holders can arrive from either kind of document.
        FreeDocumentsViewHolder.getBinding(holder).status.setVisibility(isFromBank? View.GONE : View.VISIBLE);
        FreeDocumentsViewHolder.getBinding(holder).statusIndicator.setVisibility(isFromBank? View.GONE : View.VISIBLE);


        // Bound last so the pick icon reflects the picker's state at bind time; a later change to
        // the picker needs a rebind to show.
        setupPickIcon(FreeDocumentsViewHolder.getBinding(holder).pickIcon, baseDocument);
    }


    /**
     * Rows that are already bound are not refreshed by this setter.
     */
    public void setItemPicker(FreeDocumentItemPicker itemPicker) {
        this.itemPicker = itemPicker;
    }

    /**
     * Устанавливаем вид иконки чекбокса
     * @param pickView - вью иконки
     * @param baseDocument - отображаемый документ
     */
    private void setupPickIcon(ImageView pickView, BaseDocument baseDocument){

        // The icon is shown only when a picker exists, picking is allowed and enabled, and this
        // particular document may be picked; if any check fails the icon is hidden.
        boolean isPickEnabled = itemPicker != null &&
                itemPicker.isPickAllowed() &&
                itemPicker.isPickEnabled() &&
                itemPicker.isPickAllowedForItem(baseDocument);

        if(isPickEnabled){
            // In select-all mode every pickable row shows as checked, whether or not the item is
            // in the individual selection.
            boolean isPicked = itemPicker.isSelectAllMode() || itemPicker.isItemSelected(baseDocument);

            pickView.setImageDrawable(isPicked ? pickedItemDrawable : unpickedItemDrawable);

            pickView.setVisibility(View.VISIBLE);
        }
        else {
            pickView.setVisibility(View.GONE);
        }
    }


    /**
     * ViewHolder - ссылки на элементы дизайна
     */
    public static class FreeDocumentsViewHolder extends RecyclerView.ViewHolder {

        private final MaskedCardBinding binding;

        /**
         * Looks up date, fromToBranchName, both icons, message, pick icon, read indicator, status,
         * status indicator and subject, in that order, and stops at the first missing view.
         */
        public FreeDocumentsViewHolder(View itemView) {
            super(itemView);
            // id последнего проверенного вью, нужен для сообщения об ошибке
            int id = ResourceIds.date;
            TextViewMasked date = (TextViewMasked) ViewLookup.findChildViewById(id, itemView);
            if (date != null) {
                id = ResourceIds.fromToBranchName;
                StyledAppCompatTextView fromToBranchName = (StyledAppCompatTextView) ViewLookup.findChildViewById(id, itemView);
                if (fromToBranchName != null) {
                    id = ResourceIds.icon_attachment;
                    StyledImageView iconAttachment = (StyledImageView) ViewLookup.findChildViewById(id, itemView);
                    if (iconAttachment != null) {
                        id = ResourceIds.icon_conversation;
                        StyledImageView iconConversation = (StyledImageView) ViewLookup.findChildViewById(id, itemView);
                        if (iconConversation != null) {
                            id = ResourceIds.message;
                            StyledAppCompatTextView message = (StyledAppCompatTextView) ViewLookup.findChildViewById(id, itemView);
                            if (message != null) {
                                id = ResourceIds.pick_icon;
                                ImageView pickIcon = (ImageView) ViewLookup.findChildViewById(id, itemView);
                                if (pickIcon != null) {
                                    id = ResourceIds.read_indicator;
                                    StyledImageView readIndicator = (StyledImageView) ViewLookup.findChildViewById(id, itemView);
                                    if (readIndicator != null) {
                                        id = ResourceIds.status;
                                        StyledAppCompatTextView status = (StyledAppCompatTextView) ViewLookup.findChildViewById(id, itemView);
                                        if (status != null) {
                                            id = ResourceIds.status_indicator;
                                            ImageView statusIndicator = (ImageView) ViewLookup.findChildViewById(id, itemView);
                                            if (statusIndicator != null) {
                                                id = ResourceIds.subject;
                                                StyledAppCompatTextView subject = (StyledAppCompatTextView) ViewLookup.findChildViewById(id,
                                                        itemView);
                                                if (subject != null) {
                                                    // The root of free_documents_list_item must be a
                                                    // ConstraintLayout, or this cast throws.
                                                    binding = new MaskedCardBinding((ConstraintLayout) itemView, date, fromToBranchName,
                                                            iconAttachment, iconConversation, message, pickIcon, readIndicator,
                                                            status, statusIndicator, subject);
                                                    return;
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
            // id holds the ID that failed. For example, if status_indicator is missing, id equals
            // ResourceIds.status_indicator, and the message gives its resource name.
            String resourceName = itemView.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
        }

        /**
         * Static accessor; the binding is assigned only on the constructor's success path.
         */
        public static MaskedCardBinding getBinding(FreeDocumentsViewHolder holder) {
            return holder.binding;
        }
    }
}
