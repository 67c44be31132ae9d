package com.valritix.mbcphone.screen.model.docs.news;

import com.valritix.mbcphone.screen.model.BaseDocument;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/**
 * Answer to NewsRequest:
 * {@code <R><news id="" title="" created="millis" read="0|1" priority="0|1" url=""><content>text</content><a id="" name=""/>...</news>...</R>}.
 */
@Root(name = "R", strict = false)
public class NewsResponse extends BaseDocument {

    @ElementList(entry = "news", inline = true, required = false)
    public List<News> news = new ArrayList<>();

    @Root(strict = false)
    public static class News {

        public enum Priority {
            NORMAL,
            URGENT
        }

        @Attribute(name = "id")
        public String id;

        @Attribute(name = "title", required = false)
        public String title;

        /** Publication time, milliseconds. */
        @Attribute(name = "created", required = false)
        public long created;

        /** "1" once the user has read the item. */
        @Attribute(name = "read", required = false)
        public String read;

        /** "1" for news that must be read. */
        @Attribute(name = "priority", required = false)
        public String priority;

        @Attribute(name = "url", required = false)
        public String url;

        @Element(name = "content", required = false, data = true)
        public String content;

        @ElementList(entry = "a", inline = true, required = false)
        public List<Attachment> attachments;

        public boolean isRead() {
            return "1".equals(read);
        }

        public Priority getPriority() {
            return "1".equals(priority) ? Priority.URGENT : Priority.NORMAL;
        }

        @Root(strict = false)
        public static class Attachment {
            @Attribute(name = "id")
            public String id;

            @Attribute(name = "name", required = false)
            public String name;
        }
    }
}
