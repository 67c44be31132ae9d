/*
 * Holds one document block: its attachments and sub-blocks, plus the valid flag and remark text
 * that the DocsBlocksField validator writes.
 */
package com.valritix.mbcphone.widget.fields.model;

import java.util.ArrayList;

public final class DocsBlockData {

    public boolean required;
    public String title;
    public String subtitle;
    public String description;
    public long timestamp;
    public String blockId;
    /**
     * The block's files.
     */
    public ArrayList<ValidatedItem> attachments;
    public ArrayList subBlocks;

    public boolean valid;
    public String remarkText;
}
