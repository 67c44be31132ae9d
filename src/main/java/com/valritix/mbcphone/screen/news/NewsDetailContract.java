package com.valritix.mbcphone.screen.news;

import com.valritix.mbcphone.structures.DocumentAttachment;

public interface NewsDetailContract {

    /**
     * V is the view type the presenter posts its results to.
     */
    interface Presenter<V> {

    	void onViewAttached(V view);

    	void onViewDetached();

    	void loadAttachment(String documentId, DocumentAttachment attachment);

    }
}
