/*
 * Callback contract for the docs-block list, through which the adapter reports tooltip, add-file
 * and download taps. A flag separates template downloads from downloads of uploaded attachments.
 */
package com.valritix.mbcphone.widget.fields.adapter;

import com.valritix.mbcphone.widget.fields.model.DocsBlockData;

public interface DocsBlockActionListener {
    void onShowTooltipClick(String tooltip);

    void onAddFileClick(DocsBlockData docsBlock);

    void onDownloadFileClick(String attachmentId,
                             String fileName,
                             String fileType,
                             boolean isTemplate);
}
