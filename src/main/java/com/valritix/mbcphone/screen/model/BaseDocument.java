package com.valritix.mbcphone.screen.model;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

/**
 * Base of every document sent to or read from the server. The four fields below are not
 * serialized: each request declares its own "t", "n", "c" and "v" attributes and copies the same
 * values here, where DocumentTaskRunnable reads them to look up the stored document version.
 */
public class BaseDocument {

    /** Document name, the "n" attribute of the root element. */
    public String name;

    /** Document type, the "t" attribute of the root element. */
    public String documentType;

    /** Document context, the "c" attribute of the root element. */
    public String context;

    /** Document version, the "v" attribute of the root element. */
    public String version = "1.0";

    /**
     * One named setting of a functionality: {@code <i n="name" v="value"/>}.
     */
    @Root(name = "i", strict = false)
    public static class Item {
        @Attribute(name = "n")
        public String name;

        @Attribute(name = "v", required = false)
        public String value;
    }
}
