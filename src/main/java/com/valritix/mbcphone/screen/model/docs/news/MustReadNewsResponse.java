package com.valritix.mbcphone.screen.model.docs.news;

import com.valritix.mbcphone.screen.model.BaseDocument;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/**
 * Answer to MustReadNewsRequest: {@code <R><d type="News" o="1|0" count="3"/>...</R>}, the same
 * "d" elements ObligatoryToReadHandler reads: per document type, whether some must be read and how
 * many are unread.
 */
@Root(name = "R", strict = false)
public class MustReadNewsResponse extends BaseDocument {

    @ElementList(entry = "d", inline = true, required = false)
    public List<NewsInfo> info = new ArrayList<>();

    @Root(strict = false)
    public static class NewsInfo {
        @Attribute(name = "type", required = false)
        public String docType;

        @Attribute(name = "o", required = false)
        public String mustReadNews;

        @Attribute(name = "count", required = false)
        public String mustReadNewsCount;
    }
}
