package com.valritix.mbcphone.screen.model.docs.bank;

import com.valritix.mbcphone.screen.model.BaseDocument;
import com.valritix.mbcphone.screen.model.DocumentName;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * List of the bank's offices: t="dictionary" n="department" c="getdict" with
 * {@code <p count="locationCount"/>}. The answer is OfficeResponse.
 */
@Root(name = "R", strict = false)
public class OfficeRequest extends BaseDocument {

    @Attribute(name = "v")
    private String version = "1.0";

    @Attribute(name = "t")
    private String documentType = "dictionary";

    @Attribute(name = "n")
    private String name = DocumentName.DEPARTMENT;

    @Attribute(name = "c")
    private String context = "getdict";

    @Element(name = "p")
    public Params params = new Params();

    public OfficeRequest(int locationCount) {
        super.name = name;
        super.documentType = documentType;
        super.context = context;
        params.locationCount = locationCount;
    }

    @Root(strict = false)
    public static class Params {
        @Attribute(name = "count")
        public int locationCount;
    }
}
