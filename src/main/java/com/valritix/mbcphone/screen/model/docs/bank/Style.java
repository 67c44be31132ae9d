package com.valritix.mbcphone.screen.model.docs.bank;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

/**
 * One style value: {@code <s k="key" v="value"/>}; the value is a colour, a size or a picture
 * (data URI or bare base64).
 */
@Root(name = "s", strict = false)
public class Style {

    @Attribute(name = "k")
    public String key;

    @Attribute(name = "v", required = false)
    public String value;
}
