/*
 * Builds a DocumentCurrency from one XML element by reading ten attributes by name, turning the
 * numeric ones into boxed values through three lenient parse helpers; writing back to XML is not
 * supported, so write does nothing.
 */
package com.valritix.mbcphone.screen.model.common.converters;

import com.valritix.mbcphone.screen.model.common.DocumentCurrency;

import org.simpleframework.xml.convert.Converter;
import org.simpleframework.xml.stream.InputNode;
import org.simpleframework.xml.stream.OutputNode;

public class DocumentCurrencyConverter implements Converter<DocumentCurrency> {

    @Override
    public void write(OutputNode node, DocumentCurrency value) {
        // Not needed
    }

    @Override
    public DocumentCurrency read(InputNode node) throws Exception {
        DocumentCurrency currency = new DocumentCurrency();
        // A value that is present but not numeric ends up null instead of failing the read, so
        // callers should expect null in any numeric field.
        currency.buyPrice = parseFloat(node.getAttribute("b").getValue());
        currency.currencyCode = node.getAttribute("c").getValue();
        currency.relativeBuy = parseFloat(node.getAttribute("db").getValue());
        currency.relativeSale  = parseFloat(node.getAttribute("ds").getValue());
        currency.isoCode  = parseInt(node.getAttribute("i").getValue());
        currency.scaleCurrency  = parseInt(node.getAttribute("l").getValue());
        currency.dependOfCurrencyIsoCode  = node.getAttribute("r").getValue();
        currency.salePrice  = parseFloat(node.getAttribute("s").getValue());
        currency.date2  = parseLong(node.getAttribute("t").getValue());
        currency.dependOfCurrencyCode  = parseInt(node.getAttribute("w").getValue());
        return currency;
    }


    /**
     * Returns null when the text is not a valid long, for example "12x" gives null while "1700"
     * gives 1700; the float and int helpers below follow the same pattern.
     */
    private Long parseLong(final String inputValue) {
        Long ret = null;
        try {
            ret = Long.parseLong(inputValue);
        } catch (NumberFormatException exception){

        }
        return ret;

    }
    /**
     * Accepts forms such as "3.25" or "1e2", which gives 100.0; anything Float.parseFloat rejects
     * with a NumberFormatException yields null.
     */
    private Float parseFloat(final String inputValue) {
        Float ret = null;
        try {
            ret = Float.parseFloat(inputValue);
        } catch (NumberFormatException exception){

        }
        return ret;

    }
    private Integer parseInt(final String inputValue) {
        Integer ret = null;
        try {
            ret = Integer.parseInt(inputValue);
        } catch (NumberFormatException exception){

        }
        return ret;

    }
}
