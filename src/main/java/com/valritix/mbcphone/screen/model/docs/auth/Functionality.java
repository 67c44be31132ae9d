package com.valritix.mbcphone.screen.model.docs.auth;

import com.valritix.mbcphone.screen.model.BaseDocument;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/**
 * Settings of one functionality: an element holding {@code <i n="name" v="value"/>} items.
 */
@Root(strict = false)
public class Functionality {

    @ElementList(entry = "i", inline = true, required = false)
    public List<BaseDocument.Item> settings = new ArrayList<>();
}
