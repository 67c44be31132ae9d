/*
 * Shows a RecyclerView list of credit document entries, each row giving a bank name, two yes/no
 * answers and the attachments grouped under the entry's blocks. onCreateViewHolder inflates one
 * row layout, whose holder checks that every required child view exists, and onBindViewHolder
 * fills in the text, builds the attachment rows through setupAttachments and sizes the
 * swipe-revealed button area for an item pending deletion. Remark mode is switched on through
 * setters that also supply the positions and attachment IDs carrying remarks. In that mode swiping
 * is limited to flagged rows, those rows show a marker, and each attachment gets an error or
 * success icon. Edit and delete clicks reach their listeners through the item position stored as a
 * view tag.
 */
package com.valritix.mbcphone.widget.fields.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.ui.binding.MultiSectionBinding;

import app.callbacks.ItemEditListener;

import app.resources.Drawables;
import app.resources.LayoutIds;
import app.resources.ResourceIds;
import app.resources.StringIds;

import views.ViewFinder;

import com.valritix.mbcphone.adapters.RemovableItemsListRVAdapter;
import com.valritix.mbcphone.adapters.SwipeItemLayouts;
import com.valritix.mbcphone.structures.CreditDocs;
import com.valritix.mbcphone.structures.DocumentAttachment;
import com.valritix.mbcphone.toolset.LocalizationUtils;
import com.valritix.mbcphone.toolset.utils.ThemeResources;
import com.valritix.mbcphone.view.styled.StyledAppCompatTextView;
import com.valritix.mbcphone.view.styled.StyledImageView;
import com.valritix.mbcphone.view.styled.StyledLinearLayout;

import java.util.List;
import java.util.Map;
import java.util.Set;

public class CreditDocsFieldWidgetRVAdapter extends RemovableItemsListRVAdapter<CreditDocs> {

    /**
     * Off by default; setRemarkMode does not call any notify method, so rows already on screen
     * keep their old look until they are bound again.
     */
    private boolean             remarkMode          = false;

    /**
     * One listener is shared by every attachment name view; it can find the clicked attachment
     * through the listItem tag set in setupAttachments.
     */
    private View.OnClickListener   attachmentClickListener;
    /**
     * Keyed by adapter position. Each value maps a block id to the AttachmentID values in that
     * block that have a remark. It is only read in remark mode.
     */
    private SparseArray<Map<String, Set<String>>> positionsAttachmentsIdsWithRemarkMap;
    /**
     * Adapter positions whose whole entry has a remark; used for the marker view and to decide
     * which rows may be swiped in remark mode.
     */
    private Set<Integer>    positionsWithRemark;
    private ItemEditListener itemEditListener;

    public static class BlockViewHolder extends RecyclerView.ViewHolder implements SwipeItemLayouts {
        private final MultiSectionBinding binding;

        /**
         * Checks each required child in a fixed order, and viewId always holds the id last looked
         * up. When a lookup returns null, the chain falls through to the exception, which names
         * that id. The two icon views are only checked for presence and are not kept. The root
         * view is cast to LinearLayout, so the row layout's root must be one.
         */
        public BlockViewHolder(View itemView) {
            super(itemView);
            // Looks up every required child view; the id of the first missing one is reported
            int viewId = ResourceIds.accountOpened;
            StyledAppCompatTextView accountOpened = (StyledAppCompatTextView) ViewFinder.findChildViewById(viewId, itemView);
            if (accountOpened != null) {
                viewId = ResourceIds.actions_container;
                LinearLayout actionsContainer = (LinearLayout) ViewFinder.findChildViewById(viewId, itemView);
                if (actionsContainer != null) {
                    viewId = ResourceIds.attachmentsList;
                    LinearLayout attachmentsList = (LinearLayout) ViewFinder.findChildViewById(viewId, itemView);
                    if (attachmentsList != null) {
                        viewId = ResourceIds.content_container;
                        LinearLayout contentContainer = (LinearLayout) ViewFinder.findChildViewById(viewId, itemView);
                        if (contentContainer != null) {
                            viewId = ResourceIds.delete_btn_container;
                            StyledLinearLayout deleteBtnContainer = (StyledLinearLayout) ViewFinder.findChildViewById(viewId, itemView);
                            if (deleteBtnContainer != null) {
                                viewId = ResourceIds.edit_btn_layout;
                                StyledLinearLayout editBtnLayout = (StyledLinearLayout) ViewFinder.findChildViewById(viewId, itemView);
                                if (editBtnLayout != null) {
                                    viewId = ResourceIds.fieldError;
                                    StyledAppCompatTextView fieldError = (StyledAppCompatTextView) ViewFinder.findChildViewById(viewId,
                                            itemView);
                                    if (fieldError != null) {
                                        viewId = ResourceIds.hasCredit;
                                        StyledAppCompatTextView hasCredit = (StyledAppCompatTextView) ViewFinder.findChildViewById(viewId,
                                                itemView);
                                        if (hasCredit != null) {
                                            viewId = ResourceIds.icon_delete;
                                            if ((StyledImageView) ViewFinder.findChildViewById(viewId, itemView) != null) {
                                                viewId = ResourceIds.icon_edit;
                                                if ((StyledImageView) ViewFinder.findChildViewById(viewId, itemView) != null) {
                                                    viewId = ResourceIds.title;
                                                    StyledAppCompatTextView title = (StyledAppCompatTextView) ViewFinder.findChildViewById(viewId,
                                                            itemView);
                                                    if (title != null) {
                                                        binding = new MultiSectionBinding((LinearLayout) itemView, accountOpened,
                                                                actionsContainer, attachmentsList, contentContainer,
                                                                deleteBtnContainer, editBtnLayout, fieldError, hasCredit, title);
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
            }
            String resourceName = itemView.getResources().getResourceName(viewId);
            throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
        }

        /**
         * Static accessor so that the adapter reads the holder's private binding through one call.
         */
        public static MultiSectionBinding getBinding(BlockViewHolder holder) {
            return holder.binding;
        }

        /**
         * The swipe logic gets the delete area from firstLayout; onBindViewHolder shows or hides
         * this same view and sets its weight.
         */
        @Override
        public View getDeleteBtnLayout() {
            return binding.firstLayout;
        }

        @Override
        public View getItemContentLayout() {
            return binding.thirdLayout;
        }
    }

    /**
     * A row is swipeable only if the parent allows it. In remark mode, the row must also be listed
     * in positionsWithRemark, which is read here without a null check and must therefore be set
     * before remark mode is turned on.
     */
    @Override
    public boolean isSwipedItem(int position) {
        return super.isSwipedItem(position) && (!remarkMode || positionsWithRemark.contains(position));
    }

    /**
     * Only the exact string "1" counts as yes; null, "0" or any other value gives the localized no
     * text.
     */
    private String getYesNoText(Context context, String yesNo) {
        if ("1".equals(yesNo)) {
            return LocalizationUtils.getLocalizedString(context, StringIds.dictItemYes);
        } else {
            return LocalizationUtils.getLocalizedString(context, StringIds.dictItemNo);
        }
    }

    /**
     * Existing pending deletions are dropped and every row is rebound before the new position is
     * added, so a row that was opened earlier falls back to full-width content.
     */
    @Override
    public void addItemToDeleteList(int position) {
        if (preparedToDeleteItems != null && !preparedToDeleteItems.isEmpty()) {
            preparedToDeleteItems.clear();
            notifyDataSetChanged();
        }
        super.addItemToDeleteList(position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        super.onBindViewHolder(holder, position);

        // The layout is the same for every view type in onCreateViewHolder, but only type 0 is
        // filled here; any other type keeps only what the super call bound.
        int itemType = getItemViewType(position);
        switch (itemType) {
            case 0:
                BlockViewHolder blockViewHolder = (BlockViewHolder) holder;
                CreditDocs item = getItem(position);
                // Each of the three meta fields is dereferenced directly, so every CreditDocs item
                // is expected to contain BankName and both HasAccount/HasCredit fields.
                String bankName = item.getMetaFieldByName("BankName").getValueAsString(null);
                String isOnAccount = getYesNoText(holder.itemView.getContext(),
                        item.getMetaFieldByName("HasAccountInOtherCreditOrg").getValueAsString(null));
                String hasCredit = getYesNoText(holder.itemView.getContext(),
                        item.getMetaFieldByName("HasCreditInOtherCreditOrg").getValueAsString(null));
                BlockViewHolder.getBinding(blockViewHolder).hintView.setText(bankName);
                BlockViewHolder.getBinding(blockViewHolder).titleView.setText(isOnAccount);
                BlockViewHolder.getBinding(blockViewHolder).valueView.setText(hasCredit);
                setupAttachments(BlockViewHolder.getBinding(blockViewHolder).secondLayout, item, position);

                // The marker shows only when remark mode is on and this position is in
                // positionsWithRemark. The null check keeps a missing set from failing here.
                BlockViewHolder.getBinding(blockViewHolder).labelView.setVisibility((remarkMode &&
                        (positionsWithRemark != null && positionsWithRemark.contains(position)))
                        ? View.VISIBLE : View.GONE);
                View deleteBtnContainer = BlockViewHolder.getBinding(blockViewHolder).fifthLayout;
                View infoBtnContainerl = BlockViewHolder.getBinding(blockViewHolder).fourthLayout;
                View itemContentLayout = blockViewHolder.getItemContentLayout();
                // For an item pending deletion, the content and the button area split the row's
                // weight. Outside remark mode it is 0.6 and 0.4, and in remark mode it is 0.7 and
                // 0.3, so the pair always sums to 1. In remark mode fourthLayout is hidden, so the
                // narrower area holds only the remaining button.
                if (preparedToDeleteItems != null && preparedToDeleteItems.contains(item)) {
                    ((LinearLayout.LayoutParams) itemContentLayout.getLayoutParams()).weight = remarkMode ? 0.7f : 0.6f;
                    ((LinearLayout.LayoutParams) BlockViewHolder.getBinding(blockViewHolder).firstLayout.getLayoutParams()).weight = remarkMode ? 0.3f : 0.4f;
                    BlockViewHolder.getBinding(blockViewHolder).firstLayout.setVisibility(View.VISIBLE);
                    infoBtnContainerl.setVisibility(remarkMode ? View.GONE : View.VISIBLE);
                } else {
                    ((LinearLayout.LayoutParams) itemContentLayout.getLayoutParams()).weight = 1.f;
                    BlockViewHolder.getBinding(blockViewHolder).firstLayout.setVisibility(View.GONE);
                }

                if (onItemRemoveListener != null) {
                    // The position tag is what the click listener reads back to know which item
                    // was tapped, so it must be refreshed on each bind for recycled views.
                    infoBtnContainerl.setTag(ResourceIds.ITEM_INDEX, position);
                    infoBtnContainerl.setOnClickListener(onDeleteItemBtnClickListener);
                }

                if (itemEditListener != null) {
                    // The edit handler reads this ITEM_INDEX tag; fifthLayout is the view that
                    // triggers editing.
                    deleteBtnContainer.setTag(ResourceIds.ITEM_INDEX, position);
                    deleteBtnContainer.setOnClickListener(editItemBtnClickListener);
                }

                break;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Every view type gets the same row layout and the same holder class.
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(LayoutIds.list_item_credit_docs, parent, false);
        return new BlockViewHolder(view);
    }

    private void setupAttachments(ViewGroup attachmentsList, CreditDocs attachment, int itemPosition) {
        // Clearing first is needed because a recycled holder still contains the attachment rows of
        // the item it showed before.
        attachmentsList.removeAllViews();

        // Unchecked cast: BlocksList's value is assumed to be a list of CreditDocs.Block or null.
        List<CreditDocs.Block> blocksList = (List<CreditDocs.Block>) attachment.getMetaFieldByName("BlocksList").getValue();
        if (blocksList == null || blocksList.isEmpty()) {
            return;
        }

        final LayoutInflater li = LayoutInflater.from(attachmentsList.getContext());

        Map<String, Set<String>> blockAttachmentRemarksMap;
        // The per-position map is looked up only in remark mode. Otherwise it stays null, and no
        // attachment is treated as having a remark.
        if (remarkMode && positionsAttachmentsIdsWithRemarkMap != null) {
            blockAttachmentRemarksMap = positionsAttachmentsIdsWithRemarkMap.get(itemPosition);
        } else {
            blockAttachmentRemarksMap = null;
        }

        Set<String> attachmentsWithRemarkIdsSet;
        for (CreditDocs.Block block : blocksList) {
            // Blocks with a null or empty attachment list add no rows.
            if (block.getAttachments() == null || block.getAttachments().isEmpty()) {
                continue;
            }

            if (blockAttachmentRemarksMap != null) {
                // Remarks are grouped by block id, so the same AttachmentID can have a remark in
                // one block and not in another.
                attachmentsWithRemarkIdsSet = blockAttachmentRemarksMap.get(block.getId());
            } else {
                attachmentsWithRemarkIdsSet = null;
            }

            for (DocumentAttachment documentAttachment : block.getAttachments()) {
                // Inflated without attaching, so the layout params come from attachmentsList; the
                // view is added explicitly once it is filled in.
                final View view = li.inflate(LayoutIds.list_item_attachment_view_layout, attachmentsList, false);
                final ImageView icon = view.findViewById(ResourceIds.icon_attachment);
                final TextView name = view.findViewById(ResourceIds.attachment_name);
                final View comment = view.findViewById(ResourceIds.comment);
                name.setText(documentAttachment.getMetaFieldByName("FileName").getValueAsString(null));
                name.setOnClickListener(attachmentClickListener);
                // The attachment object is stored under listItem so the shared
                // attachmentClickListener can identify it.
                name.setTag(ResourceIds.listItem, documentAttachment);
                // The comment view starts hidden on every row, and nothing in this method shows it
                // again.
                comment.setVisibility(View.GONE);
                // Outside remark mode the icon keeps whatever the attachment layout defines.
                if (remarkMode) {
                    String documentId = documentAttachment.getMetaFieldByName("AttachmentID").getValueAsString(null);
                    boolean hasRemark = attachmentsWithRemarkIdsSet != null && attachmentsWithRemarkIdsSet.contains(documentId);

                    // The themed icon is picked by key, with the bundled drawable as fallback. For
                    // example, an attachment whose AttachmentID is in the block's remark set gets
                    // the error key and ic_circle_error; any other attachment gets the success
                    // pair.
                    icon.setImageDrawable(ThemeResources.loadThemeDrawable(attachmentsList.getContext(),
                            hasRemark ? StringIds.key_attachmentErrorIcon : StringIds.key_attachmentSuccessIcon,
                            hasRemark ? Drawables.ic_circle_error : Drawables.ic_circle_success,
                            false, false
                    ));
                }
                attachmentsList.addView(view);
            }

        }
    }

    public void setOnItemEditListener(ItemEditListener itemEditListener) {
        this.itemEditListener = itemEditListener;
    }

    public void setAttachmentClickListener(View.OnClickListener attachmentClickListener) {
        this.attachmentClickListener = attachmentClickListener;
    }

    /**
     * Shared by all rows. The null check on the tag skips views that were never tagged, and the
     * listener is checked again at click time.
     */
    private final View.OnClickListener editItemBtnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Integer position = (Integer) view.getTag(ResourceIds.ITEM_INDEX);
            if (position != null && itemEditListener != null) {
                itemEditListener.onItemEdit(position);
            }
        }
    };

    /**
     * The set is used by reference; later changes to it affect binding and swiping without a new
     * setter call, though visible rows still need a refresh.
     */
    public void setPositionsWithRemark(Set<Integer> positionsWithRemark) {
        this.positionsWithRemark = positionsWithRemark;
    }

    /**
     * Must map positions the same way the adapter numbers its items, because setupAttachments
     * looks it up by the bound position.
     */
    public void setPositionsAttachmentsIdsWithRemarkMap(SparseArray<Map<String, Set<String>>> positionsAttachmentsIdsWithRemarkMap) {
        this.positionsAttachmentsIdsWithRemarkMap = positionsAttachmentsIdsWithRemarkMap;
    }

    public void setRemarkMode(boolean remarkMode) {
        this.remarkMode = remarkMode;
    }
}
