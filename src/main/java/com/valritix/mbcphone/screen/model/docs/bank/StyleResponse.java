package com.valritix.mbcphone.screen.model.docs.bank;

import com.valritix.mbcphone.screen.model.BaseDocument;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/**
 * Answer to StyleRequest: {@code <R><hash v="md5"/><global><s k v/>...</global><loginPage>...</loginPage>...</R>}.
 * Without "hash" the stored styles are still current and nothing else is sent.
 */
@Root(name = "R", strict = false)
public class StyleResponse extends BaseDocument {

    @Element(name = "hash", required = false)
    public Hash hash;

    @Element(name = "global", required = false)
    public Styles global;

    @Element(name = "loginPage", required = false)
    public Styles loginPage;

    @Element(name = "aboutPage", required = false)
    public Styles aboutPage;

    @Element(name = "atmDepPage", required = false)
    public Styles atmDepPage;

    @Element(name = "menuPage", required = false)
    public Styles menuPage;

    @Element(name = "docCreateEditPage", required = false)
    public Styles docCreateEditPage;

    @Element(name = "corpCardPage", required = false)
    public Styles corpCardPage;

    @Element(name = "chatPage", required = false)
    public Styles chatPage;

    @Element(name = "filterPage", required = false)
    public Styles filterPage;

    @Element(name = "docViewPage", required = false)
    public Styles docViewPage;

    @Element(name = "accountInfo", required = false)
    public Styles accountInfo;

    @Element(name = "depositLightPage", required = false)
    public Styles depositLightPage;

    @Element(name = "sbpPage", required = false)
    public Styles sbpPage;

    @Root(strict = false)
    public static class Hash {
        @Attribute(name = "v")
        public String hashString;
    }

    @Root(strict = false)
    public static class Styles {
        @ElementList(entry = "s", inline = true, required = false)
        public List<Style> styles = new ArrayList<>();
    }
}
