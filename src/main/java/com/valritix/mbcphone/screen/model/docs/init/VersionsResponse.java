package com.valritix.mbcphone.screen.model.docs.init;

import com.valritix.mbcphone.screen.model.BaseDocument;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/**
 * Answer to VersionsRequest: {@code <R><request><doc t="type" n="name" c="context" v="1.0"/>...</request></R>}.
 */
@Root(name = "R", strict = false)
public class VersionsResponse extends BaseDocument {

    @Element(name = "request", required = false)
    public Request request = new Request();

    @Root(strict = false)
    public static class Request {
        @ElementList(entry = "doc", inline = true, required = false)
        public List<Version> versions = new ArrayList<>();
    }

    /**
     * Version of one document; two entries for the same document and version are equal.
     */
    @Root(strict = false)
    public static class Version {
        @Attribute(name = "t", required = false)
        public String documentType;

        @Attribute(name = "n", required = false)
        public String name;

        @Attribute(name = "c", required = false)
        public String context;

        @Attribute(name = "v", required = false)
        public String version;

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (!(o instanceof Version)) {
                return false;
            }
            Version other = (Version) o;
            return Objects.equals(documentType, other.documentType)
                    && Objects.equals(name, other.name)
                    && Objects.equals(context, other.context)
                    && Objects.equals(version, other.version);
        }

        @Override
        public int hashCode() {
            return Objects.hash(documentType, name, context, version);
        }
    }
}
