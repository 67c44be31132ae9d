/*
 * Describes one attached file by name, type, size and path, with remark fields that the
 * DocsBlocksField validator overwrites.
 */
package com.valritix.mbcphone.widget.fields.model;

public final class ValidatedItem {

    public final String fileName;
    public final String fileType;
    public final double fileSize;
    public final String filePath;
    /** The same path under the name the credit documents form reads it by. */
    public final String path;
    public boolean hasRemark;
    public String remarkText;
    public FieldStatus remarkLevel;

    public String displayName;
    public String tooltipText;
    public String attachmentId;

    public ValidatedItem(String fileName, String fileType, double fileSize, String filePath) {
        this.fileName = fileName;
        this.fileType = fileType;
        this.fileSize = fileSize;
        this.filePath = filePath;
        this.path = filePath;
        // New items start with a remark flagged at level NEW; the DocsBlocksField validator
        // replaces this with SUCCESS or WARNING.
        this.hasRemark = true;
        this.remarkLevel = FieldStatus.NEW;
    }
}
