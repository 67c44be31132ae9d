package com.valritix.mbcphone.screen.model.docs;

import com.valritix.mbcphone.screen.model.BaseDocument;
import com.valritix.mbcphone.screen.model.DocumentName;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

/**
 * Exchange rates, asked also before sign-in: t="dictionary" n="currency" c="getdict". The answer is
 * ExchangeRatesDocumentResponse.
 */
@Root(name = "R", strict = false)
public class ExchangeRatesDocumentRequest extends BaseDocument {

    @Attribute(name = "v")
    private String version = "1.0";

    @Attribute(name = "t")
    private String documentType = "dictionary";

    @Attribute(name = "n")
    private String name = DocumentName.EXCHANGE_RATES_DOCUMENT;

    @Attribute(name = "c")
    private String context = "getdict";

    public ExchangeRatesDocumentRequest() {
        super.name = name;
        super.documentType = documentType;
        super.context = context;
    }
}
