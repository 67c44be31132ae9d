package com.valritix.mbcphone.screen.model.common;

import com.valritix.mbcphone.screen.model.BaseDocument;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * The server's config.xml, read with a plain GET before anything else:
 * {@code <config><url><info value="/service/"/></url><httpHeaders><info name="SID-header"/></httpHeaders></config>}.
 * url.info.value is the service path added to the host; httpHeaders.info.name is the header that
 * carries the session id.
 */
@Root(name = "config", strict = false)
public class SuffixResponse extends BaseDocument {

    @Element(name = "url")
    public Url url;

    @Element(name = "httpHeaders", required = false)
    public HttpHeaders httpHeaders;

    @Root(strict = false)
    public static class Url {
        @Element(name = "info")
        public UrlInfo info;
    }

    @Root(strict = false)
    public static class UrlInfo {
        @Attribute(name = "value")
        public String value;
    }

    @Root(strict = false)
    public static class HttpHeaders {
        @Element(name = "info")
        public HeaderInfo info;
    }

    @Root(strict = false)
    public static class HeaderInfo {
        @Attribute(name = "name")
        public String name;
    }
}
