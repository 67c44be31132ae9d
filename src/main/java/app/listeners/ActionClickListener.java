package app.listeners;

import com.valritix.mbcphone.structures.DocumentAction;

/**
 * Receives a click on one of the document actions shown under a document preview.
 */
public interface ActionClickListener {

    void onActionClick(DocumentAction action);
}
