package com.valritix.mbcphone.screen.model.docs.settings;

import com.valritix.mbcphone.screen.model.BaseDocument;

import java.util.List;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/**
 * Answer to SignaturesListForDocsRequest:
 * {@code <R><S u="uid" p="name" n="number" t="1|3|4" d="1|0"/>...</R>}, t being the confirmation
 * type (1 SMS, 3 token, 4 PayControl) and d marking the default profile.
 */
@Root(name = "R", strict = false)
public class SignaturesListForDocsResponse extends BaseDocument {

    @ElementList(entry = "S", inline = true, required = false)
    public List<Signature> signatures;

    @Root(strict = false)
    public static class Signature {
        @Attribute(name = "u")
        public String id;

        @Attribute(name = "p", required = false)
        public String name;

        @Attribute(name = "n", required = false)
        public String number;

        @Attribute(name = "t", required = false)
        public String type = "";

        @Attribute(name = "d", required = false)
        public String defaultFlag;

        public boolean isDefault() {
            return "1".equals(defaultFlag);
        }
    }
}
