/*
 * Describes an XML request that Simple XML writes as an R root with fixed v, c, n and t attributes
 * and a p element holding a t element whose n attribute is News, so callers set nothing.
 */
package com.valritix.mbcphone.screen.model.docs.news;

import com.valritix.mbcphone.screen.model.docs.BaseAuthDocument;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "R", strict = false)
public class MustReadNewsRequest extends BaseAuthDocument {

    @Attribute(name = "v")
    public String version = "1.0";

    @Attribute(name = "c")
    private String context = "notification";

    @Attribute(name = "n")
    private String name = "mandatory";

    @Attribute(name = "t")
    private String documentType = "count";

    @Element(name = "p")
    private Body body = new Body();

    @Root(strict = false)
    public static class Body {

        @Element(name = "t")
        private DocType type = new DocType();

        /**
         * The private constructors mean only the outer class creates these nested parts.
         */
        private Body() {
        }

    }

    @Root(strict = false)
    public static class DocType {

        @Attribute(name = "n")
        private String type = "News";

        private DocType() {
        }

    }
}
