package com.valritix.mbcphone.widget.forms;

/**
 * Holds the document an edit form works on.
 */
public interface IDocumentHolder<T> {

    T getDocument();

    void setDocument(T document);
}
