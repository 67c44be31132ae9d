package com.valritix.mbcphone.screen.model.docs.bank;

import com.valritix.mbcphone.screen.model.BaseDocument;
import com.valritix.mbcphone.screen.model.DocumentName;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

/**
 * Details and settings of the bank, asked before sign-in: t="dictionary" n="bank" c="getdict". The
 * answer is MyBankResponse.
 */
@Root(name = "R", strict = false)
public class MyBankRequest extends BaseDocument {

    @Attribute(name = "v")
    private String version = "1.0";

    @Attribute(name = "t")
    private String documentType = "dictionary";

    @Attribute(name = "n")
    private String name = DocumentName.BANK;

    @Attribute(name = "c")
    private String context = "getdict";

    public MyBankRequest() {
        super.name = name;
        super.documentType = documentType;
        super.context = context;
    }
}
