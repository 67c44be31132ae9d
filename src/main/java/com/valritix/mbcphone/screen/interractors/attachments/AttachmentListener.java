/*
 * Callback that receives the written attachment File, or the DocumentError when loading fails.
 */
package com.valritix.mbcphone.screen.interractors.attachments;

import com.valritix.mbcphone.screen.model.common.DocumentError;

import java.io.File;

public interface AttachmentListener {

	void onAttachmentLoadSuccess(File file);

	void onAttachmentLoadFailed(DocumentError error);

}
