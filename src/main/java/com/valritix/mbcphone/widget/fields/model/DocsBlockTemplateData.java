package com.valritix.mbcphone.widget.fields.model;

/**
 * A document template offered in a documents block: tapping its name downloads the template file
 * by its id, and the comment is shown as its tooltip.
 */
public final class DocsBlockTemplateData {

    public final String id;
    public final String name;
    public final String comment;
    /** id and comment under the names the documents block's list reads them by. */
    public final String attachmentId, tooltipText;

    public DocsBlockTemplateData(String id, String name, String comment) {
        this.id = id;
        this.name = name;
        this.comment = comment;
        this.attachmentId = id;
        this.tooltipText = comment;
    }
}
