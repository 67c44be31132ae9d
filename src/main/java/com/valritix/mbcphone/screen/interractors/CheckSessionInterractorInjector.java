/*
 * Static helper that assigns a DocumentTaskExecutor to a CheckSessionInterractorImpl's
 * package-private networkService field.
 */
package com.valritix.mbcphone.screen.interractors;

import com.valritix.mbcphone.screen.modules.DocumentTaskExecutor;

public abstract class CheckSessionInterractorInjector {

	public static void injectNetworkService(CheckSessionInterractorImpl interractor, DocumentTaskExecutor executor) {
		interractor.networkService = executor;
	}

}
