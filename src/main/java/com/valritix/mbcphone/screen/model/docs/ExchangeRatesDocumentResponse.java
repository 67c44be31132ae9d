package com.valritix.mbcphone.screen.model.docs;

import com.valritix.mbcphone.screen.model.BaseDocument;
import com.valritix.mbcphone.screen.model.common.DocumentCurrency;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/**
 * Answer to ExchangeRatesDocumentRequest: {@code <R><cur b s db ds c i l r t w/>...</R>}, each
 * element read by DocumentCurrencyConverter.
 */
@Root(name = "R", strict = false)
public class ExchangeRatesDocumentResponse extends BaseDocument {

    @ElementList(entry = "cur", inline = true, required = false)
    public List<DocumentCurrency> items = new ArrayList<>();
}
