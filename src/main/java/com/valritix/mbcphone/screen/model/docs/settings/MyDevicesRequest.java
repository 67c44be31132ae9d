package com.valritix.mbcphone.screen.model.docs.settings;

import com.valritix.mbcphone.screen.model.docs.BaseAuthDocument;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

/**
 * Devices bound to the user: t="dictionary" n="devices" c="user". The answer is MyDevicesResponse.
 */
@Root(name = "R", strict = false)
public class MyDevicesRequest extends BaseAuthDocument {

    @Attribute(name = "v")
    private String version = "1.0";

    @Attribute(name = "t")
    private String documentType = "dictionary";

    @Attribute(name = "n")
    private String name = "devices";

    @Attribute(name = "c")
    private String context = "user";

    public MyDevicesRequest() {
        super.name = name;
        super.documentType = documentType;
        super.context = context;
    }
}
