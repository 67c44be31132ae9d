package com.valritix.mbcphone.screen.model.docs.bank;

import com.valritix.mbcphone.screen.model.BaseDocument;
import com.valritix.mbcphone.screen.model.DocumentName;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

/**
 * List of the bank's ATMs: t="dictionary" n="atm" c="getdict". The answer is AtmResponse.
 */
@Root(name = "R", strict = false)
public class AtmRequest extends BaseDocument {

    @Attribute(name = "v")
    private String version = "1.0";

    @Attribute(name = "t")
    private String documentType = "dictionary";

    @Attribute(name = "n")
    private String name = DocumentName.ATM;

    @Attribute(name = "c")
    private String context = "getdict";

    public AtmRequest() {
        super.name = name;
        super.documentType = documentType;
        super.context = context;
    }
}
