package com.valritix.mbcphone.screen.model.docs.init;

import com.valritix.mbcphone.screen.model.BaseDocument;
import com.valritix.mbcphone.screen.model.DocumentName;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

/**
 * Versions of the documents the server speaks: t="dictionary" n="versionsinfo" c="getdict". The
 * answer is VersionsResponse; DBUtility stores it and DocumentTaskRunnable sends each document with
 * its stored version.
 */
@Root(name = "R", strict = false)
public class VersionsRequest extends BaseDocument {

    @Attribute(name = "v")
    private String version = "1.0";

    @Attribute(name = "t")
    private String documentType = "dictionary";

    @Attribute(name = "n")
    private String name = DocumentName.VERSION;

    @Attribute(name = "c")
    private String context = "getdict";

    public VersionsRequest() {
        super.name = name;
        super.documentType = documentType;
        super.context = context;
    }
}
