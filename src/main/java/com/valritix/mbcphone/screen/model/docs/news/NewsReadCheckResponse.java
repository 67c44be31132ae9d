package com.valritix.mbcphone.screen.model.docs.news;

import com.valritix.mbcphone.screen.model.BaseDocument;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * Answer to NewsReadCheckRequest: {@code <R><success/></R>} when the item was marked.
 */
@Root(name = "R", strict = false)
public class NewsReadCheckResponse extends BaseDocument {

    @Element(name = "success", required = false)
    public Success success;

    @Root(strict = false)
    public static class Success {
    }
}
