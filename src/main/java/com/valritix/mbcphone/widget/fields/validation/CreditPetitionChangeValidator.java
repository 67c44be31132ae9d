/*
 * Applies reviewer remarks from a CreditPetitionChangeRequest to form fields, credit document
 * items and document blocks, looking each up in a remark map keyed by field name, BankBic value or
 * block id. A remark counts only when it is non-null and isPresent. Its text is the remark's
 * comment, or a localized check-data string when the comment is empty. The single-argument
 * validate does nothing, so remarks are applied only through the overloads that take a map.
 */
package com.valritix.mbcphone.widget.fields.validation;

import app.resources.StringIds;

import android.content.Context;
import android.text.TextUtils;

import com.valritix.mbcphone.structures.CreditDocs;
import com.valritix.mbcphone.structures.CreditPetitionChangeRequest;
import com.valritix.mbcphone.toolset.LocalizationUtils;
import com.valritix.mbcphone.widget.fields.model.CreditDocsField;
import com.valritix.mbcphone.widget.fields.model.DocsBlockData;
import com.valritix.mbcphone.widget.fields.model.DocsBlocksField;
import com.valritix.mbcphone.widget.fields.model.FieldStatus;
import com.valritix.mbcphone.widget.fields.model.FormField;
import com.valritix.mbcphone.widget.fields.model.ValidatedItem;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import app.validation.CollapsibleError;
import app.validation.ValidationSeverity;
import app.validation.FieldValidator;

public class CreditPetitionChangeValidator implements FieldValidator {

    private final Context context;

    public CreditPetitionChangeValidator(Context context) {
        this.context = context;
    }

    @Override
    public boolean needHighlightLabel() {
        return false;
    }

    @Override
    public boolean needHighlightUnderline() {
        return false;
    }

    @Override
    public boolean needHighlightError() {
        return true;
    }

    @Override
    public void validate(FormField field) {
    }

    /**
     * A present remark enables the field, makes it editable and attaches a non-collapsible error;
     * a missing or absent remark disables it and makes it read-only.
     */
    public void validate(FormField field, Map<String, CreditPetitionChangeRequest.Remark> remarkMap) {
        CreditPetitionChangeRequest.Remark remark = remarkMap.get(field.getName());

        boolean hasRemark = remark != null && remark.isPresent();
        field.setEnabled(hasRemark);
        field.setEditable(hasRemark);

        if (hasRemark) {
            String remarkText = getRemarkText(remark);
            field.setValidationError(new CreditPetitionValidationError(remarkText));
            field.setValidator(this);
        }
    }

    /**
     * TextUtils.isEmpty covers both null and zero-length comments, so either case shows the
     * localized fallback.
     */
    private String getRemarkText(final CreditPetitionChangeRequest.Remark remark) {
        return TextUtils.isEmpty(remark.getComment()) ?
                LocalizationUtils.getLocalizedString(context, StringIds.checkData) : remark.getComment();
    }

    /**
     * Marks each item position that has any present remark and, per position, records the
     * attachment ids with remarks for each block; remark mode is turned on only when the field has
     * items.
     */
    public void validate(CreditDocsField field, Map<String, CreditPetitionChangeRequest.Docs> docsMap) {
        if (field.getData() != null  && !field.getData().isEmpty()) {
            field.setRemarkMode(true);

            for (int i = 0; i < field.getData().size(); i++) {
                CreditDocs item = field.getData().get(i);

                boolean itemHasRemark = false;
                // Each item must have a BankBic meta field, since it is dereferenced directly; an
                // item whose value has no docsMap entry is never marked.
                CreditPetitionChangeRequest.Docs docs = docsMap.get(item.getMetaFieldByName("BankBic").getValueAsString(null));

                if (docs != null) {
                    Map<String, Set<String>> docsAttachmentIdsWithRemark = new HashMap<>();
                    // The per-position map is stored even if no block or attachment later turns
                    // out to have a remark.
                    field.getPositionsAttachmentsIdsWithRemarkMap().put(i, docsAttachmentIdsWithRemark);

                    // Unchecked cast; a null blocks list skips the block scan, but the item can
                    // still be marked by its BIC, account or credit remarks below.
                    List<CreditDocs.Block> blocks = (List<CreditDocs.Block>) item.getMetaFieldByName("BlocksList").getValue();

                    if (blocks != null) {
                        Map<String, CreditPetitionChangeRequest.Docs.Block> blocksRemarkMap = docs.getBlockRemarkMap();

                        for (CreditDocs.Block block : blocks) {
                            CreditPetitionChangeRequest.Docs.Block blockRemark = blocksRemarkMap.get(block.getId());
                            Set<String> ids = new HashSet<>();
                            docsAttachmentIdsWithRemark.put(block.getId(), ids);

                            if (blockRemark != null) {
                                Map<String, CreditPetitionChangeRequest.Remark> attachmentRemarkMap =
                                        blockRemark.getAttachmentRemarkMap();
                                // This loop runs for every block even after the item is already
                                // marked, so each block's id set is complete.
                                for (Map.Entry<String, CreditPetitionChangeRequest.Remark> remarkEntry :
                                        attachmentRemarkMap.entrySet()) {
                                    if (remarkEntry.getValue() != null && remarkEntry.getValue().isPresent()) {
                                        ids.add(remarkEntry.getKey());
                                        itemHasRemark = true;
                                    }
                                }
                            }

                            if (!itemHasRemark && blockRemark != null && blockRemark.getRemark() != null
                                    && blockRemark.getRemark().isPresent()) {
                                itemHasRemark = true;
                            }
                        }
                    }


                    // Item-level remarks are the last check: for example, blocks without present
                    // remarks plus a present account remark still mark position i.
                    if (!itemHasRemark && (docs.getBicRemark() != null && docs.getBicRemark().isPresent() ||
                            docs.getAccountRemark() != null && docs.getAccountRemark().isPresent() ||
                            docs.getCreditRemark() != null && docs.getCreditRemark().isPresent()
                    )) {
                        itemHasRemark = true;
                    }
                }



                if (itemHasRemark) {
                    field.getPositionsWithRemark().add(i);
                }

            }
        }
    }

    /**
     * Sets each attachment's remark state and each block's validity: a block is valid only when
     * none of its attachments and not the block itself carries a present remark. A block whose id
     * is absent from data ends valid with every attachment at SUCCESS.
     */
    public void validate(DocsBlocksField field, Map<String, CreditPetitionChangeRequest.Docs.Block> data) {
        if (field.getData() != null && !field.getData().isEmpty()) {
            for (DocsBlockData blockData : field.getData()) {
                CreditPetitionChangeRequest.Docs.Block docsBlock = data.get(blockData.blockId);

                boolean hasRemark = false;

                // attachments must not be null here, as it is iterated without a check.
                for (ValidatedItem validatedItem : blockData.attachments) {
                    boolean itemHasRemark = false;
                    String remarkText = null;

                    if (docsBlock != null) {
                        CreditPetitionChangeRequest.Remark remark = docsBlock.getAttachmentRemarkMap().get(validatedItem.attachmentId);

                        itemHasRemark = remark != null && remark.isPresent();

                        if (itemHasRemark) {
                            remarkText = getRemarkText(remark);
                            hasRemark = true;
                        }
                    }

                    // All three remark fields are overwritten on every run, clearing text left
                    // from an earlier run.
                    validatedItem.hasRemark = itemHasRemark;
                    validatedItem.remarkLevel = itemHasRemark ? FieldStatus.WARNING : FieldStatus.SUCCESS;
                    validatedItem.remarkText = remarkText;
                }

                if (docsBlock != null) {
                    // The rescan covers every entry in the block's attachment remark map, so it
                    // also catches remarks keyed by ids that match none of this block's
                    // attachments.
                    if (!hasRemark) {
                        hasRemark = checkDocsBlocksByRemark(docsBlock);
                    }

                    // blockData.remarkText is set only here, so without a present block remark it
                    // keeps its previous value.
                    if (docsBlock.getRemark() != null && docsBlock.getRemark().isPresent()) {
                        blockData.remarkText = getRemarkText(docsBlock.getRemark());
                        hasRemark = true;
                    }
                }

                blockData.valid = !hasRemark;
            }
        }
    }

    private boolean checkDocsBlocksByRemark(CreditPetitionChangeRequest.Docs.Block docsBlock) {
        for (CreditPetitionChangeRequest.Remark remark : docsBlock.getAttachmentRemarkMap().values()) {
            if (remark != null && remark.isPresent()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Always reports ERROR severity and is never collapsed; setCollapsed ignores its argument.
     */
    public static class CreditPetitionValidationError implements CollapsibleError {

        private final String errorText;

        public CreditPetitionValidationError(String errorText) {
            this.errorText = errorText;
        }

        @Override
        public ValidationSeverity getErrorLevel() {
            return ValidationSeverity.ERROR;
        }

        @Override
        public String getErrorText() {
            return errorText;
        }

        @Override
        public boolean isCollapsed() {
            return false;
        }

        @Override
        public void setCollapsed(boolean collapsed) {
        }
    }
}
