package com.valritix.mbcphone.widget.presenter;

/**
 * A document type offered in the "new document" dialog: the shown name and the document type.
 */
public final class ActionTypeOption {
    public final String title;
    public final String type;

    public ActionTypeOption(String title, String type) {
        this.title = title;
        this.type = type;
    }

    @Override
    public String toString() {
        // The actions dialog shows this text as the row label.
        return title;
    }
}
