package com.valritix.mbcphone.screen.news;

import com.valritix.mbcphone.structures.DocumentAttachment;

/**
 * V is the view type the presenter posts its results to.
 */
public interface NewsDetailContract$Presenter<V> {

	void onViewAttached(V view);

	void onViewDetached();

	void loadAttachment(String documentId, DocumentAttachment attachment);

}
