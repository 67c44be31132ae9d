package com.valritix.mbcphone.xml.parser;

import com.valritix.mbcphone.structures.BaseDictionaryData;

import java.util.List;

/**
 * A dictionary handler for lists the server sends page by page; {@code <p l="1"/>} marks the last
 * page.
 */
public interface LastPageAware {

    List<BaseDictionaryData> getDictionaryData();

    boolean isLastPage();
}
