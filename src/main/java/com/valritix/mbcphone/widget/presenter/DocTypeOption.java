/*
 * Pairs a display title with a document type code; toString returns only the title, and the code
 * is read through the static getter.
 */
package com.valritix.mbcphone.widget.presenter;

public class DocTypeOption {

    private final String title;
    private final String docType;

    public DocTypeOption(String title, String docType) {
        this.title = title;
        this.docType = docType;
    }

    public static String getDocType(DocTypeOption option) {
        return option.docType;
    }

    @Override
    public String toString() {
        return title;
    }
}
