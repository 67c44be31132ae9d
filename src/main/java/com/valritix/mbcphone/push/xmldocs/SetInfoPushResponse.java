package com.valritix.mbcphone.push.xmldocs;

import com.valritix.mbcphone.screen.model.BaseDocument;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * Answer to SetInfoPushRequest: {@code <R><sign mode="0"/></R>}; mode "0" means the change was
 * made without a signature.
 */
@Root(name = "R", strict = false)
public class SetInfoPushResponse extends BaseDocument {

    @Element(name = "sign")
    public SignModeInfo signModeInfo;

    @Root(strict = false)
    public static class SignModeInfo {
        @Attribute(name = "mode", required = false)
        public String signMode;
    }
}
