/*
 * Static helper that assigns a DocumentTaskExecutor to an AttachmentInterractorImpl's
 * package-private service field.
 */
package com.valritix.mbcphone.screen.interractors.attachments;

import com.valritix.mbcphone.screen.modules.DocumentTaskExecutor;

public abstract class AttachmentInterractorInjector {

	public static void injectService(AttachmentInterractorImpl interractor, DocumentTaskExecutor executor) {
		interractor.service = executor;
	}

}
