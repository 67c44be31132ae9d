/*
 * Form field carrying a list of document attachments. The setter keeps the caller's list itself,
 * so later changes to that list show through the getter, and a clone shares it too.
 */
package com.valritix.mbcphone.widget.fields.model;

import com.valritix.mbcphone.structures.DocumentAttachment;

import java.util.List;

public class AttachmentsField extends FormField {
	private List<DocumentAttachment> attachmentsList;

	public List<DocumentAttachment> getAttachmentsList() {
		return attachmentsList;
	}

	public void setAttachmentsList(List<DocumentAttachment> attachmentsList) {
		this.attachmentsList = attachmentsList;
	}	
}
